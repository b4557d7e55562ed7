package com.weltario.fmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import com.weltario.fmlib.pdf.PDF;
import com.weltario.fmlib.util.FMFilter;
import com.weltario.fmlib.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Map;

/** The fmlib helpers as the app's code calls them. */
@RunWith(RobolectricTestRunner.class)
public class FmlibTest {

    /** Robolectric has no native PDF writer: pages draw on a bitmap canvas instead. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void pdfPageHoldsItsLines() {
        PDF pdf = new PDF();
        pdf.init();
        pdf.title("RECIBO");
        pdf.left("Cliente");
        pdf.right("Total 100.00");
        pdf.finish();

        ShadowLegacyCanvas canvas = Shadow.extract(pdf.canvas);
        assertEquals("RECIBO", canvas.getDrawnTextEvent(0).text);
        assertEquals(150f, canvas.getDrawnTextEvent(0).x, 0f);
        assertEquals(10f, canvas.getDrawnTextEvent(1).x, 0f);
        assertEquals("Total 100.00", canvas.getDrawnTextEvent(2).text);
        assertEquals(290f, canvas.getDrawnTextEvent(2).x, 0f);
    }

    @Test
    public void gsonUtilsReadsAndWritesMapLists() {
        List<Map<String, String>> rows = GsonUtils.toMapList("[{\"id\":\"1\",\"monto\":150.5}]");
        assertEquals("150.5", rows.get(0).get("monto"));
        assertEquals("[{\"id\":\"1\",\"monto\":\"150.5\"}]", GsonUtils.mapListToJsonArray(rows));
        assertNull(GsonUtils.toMapList("{\"id\":1"));
        assertFalse(GsonUtils.isValidJson("{\"id\":"));
    }

    @Test
    public void fmFilterChecksAmounts() {
        assertTrue(FMFilter.isValidMonto("150.25"));
        assertFalse(FMFilter.isValidMonto("150.255"));
        assertFalse(FMFilter.isValidMonto(""));
        assertTrue(FMFilter.isValidMontoNoDecimal("150"));
        assertFalse(FMFilter.isValidMontoNoDecimal("150.5"));
        assertEquals(1250.5, FMFilter.getDouble("RD$ 1,250.50"), 0.001);
        assertFalse(FMFilter.isNumeric("1.2.3"));
    }
}
