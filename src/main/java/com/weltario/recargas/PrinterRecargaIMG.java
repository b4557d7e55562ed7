/*
 * Uses the same two-pass drawing as the data receipt, for a phone top-up. The constructor's draw()
 * measures the height into h, and send() redraws at that height and shares the PNG named after the
 * reference.
 */
package com.weltario.recargas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.weltario.util.Response;

public class PrinterRecargaIMG extends PrinterIMG {

    public String fecha,monto,operador,telefono,referencia;


    public PrinterRecargaIMG( Response response ) {
        fecha = response.get("fecha");
        monto = response.get("monto");
        // The operator comes from the company key. It also picks the title through
        // SvMaster.getProviderTipo with the phone type.
        operador = response.get("company");
        telefono = response.get("telefono");
        referencia = response.get("reference");

        draw();
    }

    public void send(){
        Bitmap bitmap = draw();
        sendImg( bitmap, referencia );
    }

    public Bitmap draw(){

        x = 10;
        y = 30;

        Bitmap bitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        bitmap = bitmap.copy(bitmap.getConfig(), true);
        canvas = new Canvas(bitmap);
        printer = new Paint(Paint.ANTI_ALIAS_FLAG);
        printer.setColor(Color.BLACK);

        blanquear();
        title(SvMaster.getProviderTipo("phone",operador));
        feed();
        leftRight("Fecha"      ,fecha,18);
        leftRight("Proveedor"  ,operador,18);
        leftRight("Telefono"   ,telefono,18);
        leftRight("Monto"      ,monto,18);
        feed();

        // Storing y here lets the next draw() size the bitmap to exactly the drawn content.
        h = y;

        return bitmap;
    }
}
