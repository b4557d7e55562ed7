/*
 * Draws a data-plan top-up receipt as an image from a server Response and shares it. The
 * constructor copies the fields and runs draw() once so that h holds the measured height. send()
 * then draws again on a bitmap of that height and passes it to sendImg(), named after the
 * reference.
 */
package com.weltario.recargas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.weltario.util.Response;

public class PrinterRecargaDataIMG extends PrinterIMG {

    public String date, plan, monto, number, provider,authcode,reference;


    public PrinterRecargaDataIMG(Response response){
        date      = response.get("date");
        plan      = response.get("plan");
        monto     = response.get("monto");
        number    = response.get("number");
        provider  = response.get("provider");
        authcode  = response.get("authcode");
        reference = response.get("reference");

        draw();
    }

    public void send(){
        Bitmap bitmap = draw();
        sendImg( bitmap, reference );
    }

    public Bitmap draw(){

        x = 10;
        y = 30;

        // On the constructor's first pass h is still 10, so the rows, starting at y = 30, fall
        // below the bitmap. That pass only serves to leave the final y in h.
        Bitmap bitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        bitmap = bitmap.copy(bitmap.getConfig(), true);
        canvas = new Canvas(bitmap);
        printer = new Paint(Paint.ANTI_ALIAS_FLAG);
        printer.setColor(Color.BLACK);

        blanquear();
        title(SvMaster.getProviderTipo("data", provider));
        feed();
        leftRight( "Fecha", date, 18);
        leftRight( "Proveedor", provider, 18);
        leftRight( "Telefono", number, 18 );
        leftRight( "Plan", plan, 18 );
        leftRight( "Monto", monto, 18 );
        feed();

        h = y;

        return bitmap;
    }
}
