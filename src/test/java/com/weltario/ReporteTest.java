/*
 * Records sales by posting straight to the test server with the seller's token, then checks what
 * the report, balance and cuadre screens show. The report test reads the three totals and opens
 * each row's details. It voids the Claro top-up through the confirm alert and expects both the
 * server balance and the totals to drop. It then moves the date range with the picker until no
 * sale matches.
 */
package com.weltario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltario.recargas.RecargaReporteDialogFragment;
import com.weltario.util.App;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReporteTest extends AppTest {

    @Test
    public void reportListsSalesOpensDetailsVoidsATopUpAndQueriesByDate() throws Exception {
        MainActivity main = login("demo", "demo123");
        sell(App.urlRecargaNew(), "provider=Claro&number=8095551234&amount=100");
        sell(App.urlRecargaDataNew(), "provider=altice&number=8095550000&plan_id=1&price=50");

        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.op_reportes);
        idle();
        RecargaReporteDialogFragment report = (RecargaReporteDialogFragment) main.getSupportFragmentManager().getFragments().get(0);
        loaded(report);
        // totals() joins sales, commission and balance; the 100 and 50 sales give 150.00, and
        // after the 100 Claro sale is voided these become 50.00, 2.50 and 4950.00.
        assertEquals("150.00 7.50 4850.00", totals(report));
        assertEquals(2, report.recyclerView.getAdapter().getItemCount());
        // Rows are found by their type text; icon() then reads the provider drawable by position,
        // with Altice at 0 and Claro at 1.
        clickRow(report.recyclerView, R.id.txv_tipo, "Paquetito Altice");
        assertEquals("1 GB - 1 dia", text(dialog(), R.id.txv_plan));
        assertEquals(R.drawable.provider_altice, icon(report, 0));
        dialog().dismiss();

        clickRow(report.recyclerView, R.id.txv_tipo, "Recarga Claro");
        assertEquals(R.drawable.provider_claro, icon(report, 1));
        assertEquals("8095551234", text(dialog(), R.id.txv_number));
        // The void section is visible for the sale before it is voided; after the void the same
        // row shows it hidden.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.lyt_void).getVisibility());
        // The void button opens a confirm alert, and its confirm_button sends the request.
        click(dialog(), R.id.btn_void);
        click(dialog(), R.id.confirm_button);
        waitForServer();
        assertEquals(App.getString(R.string.sv_recarga_void_success), text(dialog(), R.id.content_text));
        loaded(report);
        assertEquals(4950.0, server.seller("demo").balance, 0.001);
        assertEquals("50.00 2.50 4950.00", totals(report));
        clickRow(report.recyclerView, R.id.txv_tipo, "Recarga Claro");
        assertEquals(View.GONE, dialog().findViewById(R.id.lyt_void).getVisibility());
        dialog().dismiss();

        // A start date in 2100 leaves no sale in range and 2000 brings both back; an end date of
        // 2000-01-01 then excludes them, zeroing sales and commission while the balance stays at
        // 4950.00.
        pick(report, report.input_fecha_desde, 2100);
        assertEquals(0, report.recyclerView.getAdapter().getItemCount());
        pick(report, report.input_fecha_desde, 2000);
        assertEquals(2, report.recyclerView.getAdapter().getItemCount());
        pick(report, report.input_fecha_hasta, 2000);
        assertEquals("2000-01-01", report.input_fecha_hasta.getText().toString());
        assertEquals("0.00 0.00 4950.00", totals(report));
    }

    @Test
    public void balanceShowsTheSellersBalance() throws Exception {
        MainActivity main = login("demo", "demo123");
        sell(App.urlRecargaNew(), "provider=Claro&number=8095551234&amount=100");
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.op_balance);
        waitForServer();
        assertEquals("4900.00", text(dialog(), R.id.edt_balance));
    }

    @Test
    public void cuadreShowsPreviousBalanceSalesCommissionAndBalance() throws Exception {
        MainActivity main = login("demo", "demo123");
        sell(App.urlRecargaNew(), "provider=Claro&number=8095551234&amount=100");
        shadowOf(main).clickMenuItem(R.id.op_cuadre);
        waitForServer();
        Dialog cuadre = dialog();
        // For one 100 sale, the four values joined by spaces are previous balance, sales,
        // commission and balance.
        assertEquals("4995.00 100.00 5.00 4900.00", text(cuadre, R.id.txv_anterior) + " " + text(cuadre, R.id.txv_ventas)
                + " " + text(cuadre, R.id.txv_comision) + " " + text(cuadre, R.id.txv_balance));
    }

    /** Records a sale at the stand-in, as the seller's top-up screens do. */
    void sell(String url, String form) throws Exception {
        // Posts the form with the seller's token appended, and the test fails unless the server
        // answers 200.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((form + "&token=" + server.seller("demo").token).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Waits for the report's answer and the end of its loading animation. */
    static void loaded(RecargaReporteDialogFragment report) {
        // idle() also runs inside the condition, so the loading animation's delayed steps keep
        // advancing between checks until the list is visible.
        waitFor(() -> {
            idle();
            return report.recyclerView.getVisibility() == View.VISIBLE;
        });
    }

    static void pick(RecargaReporteDialogFragment report, TextView field, int year) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Month 0 is January, so each pick sets January 1 of that year; the positive button
        // applies it and the report reloads.
        picker.getDatePicker().updateDate(year, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(report);
    }

    static int icon(RecargaReporteDialogFragment report, int position) {
        ImageView icon = row(report.recyclerView, position).findViewById(R.id.image_provider);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static String totals(RecargaReporteDialogFragment report) {
        return report.txv_ventas.getText() + " " + report.txv_comision.getText() + " " + report.txv_balance.getText();
    }
}
