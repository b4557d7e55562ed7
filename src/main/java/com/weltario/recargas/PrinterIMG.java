/*
 * Base for drawing a receipt as an image and sharing it. Subclasses create a bitmap of w by h, set
 * canvas and printer, then call blanquear(), title(), leftRight() and feed(). Each drawing call
 * draws at the shared cursor y and moves it down a line. sendImg() writes the bitmap as a PNG and
 * opens the system share chooser with a FileProvider URI.
 */
package com.weltario.recargas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.StrictMode;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.weltario.util.App;
import com.weltario.util.Notify;
import com.weltario.util.Path;

import java.io.File;
import java.io.FileOutputStream;

abstract public class PrinterIMG{

    public Canvas canvas;
    public Paint printer;

    public int x=10,y=30,w=300,h=10;

    public void blanquear(){
        Paint blank = new Paint();
        blank.setColor(Color.WHITE);
        // A new ARGB_8888 bitmap starts fully transparent, so this white fill gives the shared PNG
        // a solid background.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blank);
    }

    public void title(String texto){
        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        printer.setTextAlign(Paint.Align.CENTER);
        printer.setTextSize(18);
        int medio = canvas.getWidth()/2;
        canvas.drawText(texto, medio, y, printer);
        // ascent() is negative, so descent() minus ascent() is the full line height at size 18.
        // The next line starts that far below.
        y+= (int) (printer.descent() - printer.ascent());
    }

    public void leftRight(String izq, String der,int size){

        printer.setTextSize(size);
        printer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        printer.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(izq,x,y,printer);

        printer.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(der,canvas.getWidth()-10,y,printer);
        feed();
    }

    public void feed(){
        printer.setTextSize(18);
        canvas.drawText("",x,y,printer);
        // The size is reset to 18 before measuring. Every feed, including the one that ends
        // leftRight(), therefore advances by the size-18 line height, whatever size the text
        // itself used.
        y+= (int) (printer.descent() - printer.ascent());
    }



    /*****************************************************************************************
     * COMPARTIR IMAGEN
     */
    public void sendImg( Bitmap bm, String filename ) {
        File imagePath = new File( Path.app(), filename +".png");
        FileOutputStream fos;

        try {
            fos = new FileOutputStream( imagePath );
            bm.compress( Bitmap.CompressFormat.PNG, 100, fos );
            // The bitmap is recycled right after compressing, so a caller must not draw on or read
            // it afterwards.
            bm.recycle();
            fos.close();

            if ( imagePath.exists() ) {

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // The authority is the package name plus .provider and must match a FileProvider
                // the app declares. Otherwise getUriForFile throws, and the catch below reports
                // the message.
                Uri imageUri = FileProvider.getUriForFile( App.getContext(), App.getActivity().getPackageName() + ".provider",imagePath);

                Intent shareIntent = new ShareCompat.IntentBuilder( App.getContext() )
                        .setType("image/png")
                        .setSubject("Shared using..")
                        .addStream( imageUri )
                        .setChooserTitle("Shared Document")
                        .createChooserIntent()
                        .addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

                App.getActivity().startActivity(shareIntent);
            }

        } catch ( Exception e ) {
            Notify.error(e.getMessage());
        }
    }
}
