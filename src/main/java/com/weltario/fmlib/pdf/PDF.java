/*
 * Lays out a single-page PDF as stacked lines of text, using a shared `canvas`, a shared `paint`
 * and a vertical cursor `y`. Call `init` first to create the document and a `w`×`h` page with a
 * white background. Each drawing method then draws at the current `y` and usually advances it by
 * one line height. Alignment, typeface and size changes stay on `paint` for later calls. `finish`
 * copies `y` into `h`, so a later `init` makes a page as tall as the previous content.
 */
package com.weltario.fmlib.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import java.io.File;

public class PDF {

    public PdfDocument document;
    public PdfDocument.Page page;
    public Canvas canvas;
    public Paint paint;

    /**
     * `x` is the left margin for left-aligned text, and `y` is the baseline of the next line;
     * `init` resets both.
     */
    public int x =10, y=30;

    /**
     * These are the page size used by `init`; `h` starts at 10 and is replaced with the final `y`
     * by `finish`.
     */
    public int w =300;
    public int h =10 ;

    public void init(){
        x =10;
        y=30;
        document = new PdfDocument();

        PdfDocument.PageInfo mypageInfo = new PdfDocument.PageInfo.Builder(w, h, 1).create();
        page = document.startPage(mypageInfo);
        canvas = page.getCanvas();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        // Fills the whole page with white.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint2);

    }

    public void finish(){
        h=y;
        document.finishPage(page);
    }



    public void logo(File filepath){
        if (filepath.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(filepath.getAbsolutePath());
            // The logo is scaled to 60×60 and centred at the top (with `w`=300, its left edge is
            // at 120). `y` advances 70 only when the file exists.
            bmp = Bitmap.createScaledBitmap(bmp, 60, 60, true);
            int cx = canvas.getWidth()/2;
            canvas.drawBitmap(bmp, cx - 30, 20, null);
            y=y+70;
        }

    }

    public void title(String title){
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        int cx = canvas.getWidth()/2;
        canvas.drawText(title,cx,y,paint);

        // One line height is `descent` − `ascent` at the current text size, truncated to an int.
        y += (int)(paint.descent() - paint.ascent());
    }


    public void subtitle(String subtitle){
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15);
        int cx = canvas.getWidth()/2;
        canvas.drawText(subtitle,cx,y,paint);

        y += (int)(paint.descent() - paint.ascent());
    }


    public void alignLeft(){
        paint.setTextAlign(Paint.Align.LEFT);
    }



    public void alignRight(){
        paint.setTextAlign(Paint.Align.RIGHT);
    }



    public void alignCenter(){
        paint.setTextAlign(Paint.Align.CENTER);
    }


    public void left(String txt){
        alignLeft();
        canvas.drawText(txt, x, y, paint);
        y += (int)(paint.descent() - paint.ascent());
    }


    public void right(String txt){
        alignRight();
        // Right-aligned text ends 10 units from the right edge, mirroring the default `x` of 10.
        canvas.drawText(txt, canvas.getWidth()-10, y, paint);
        y += (int)(paint.descent() - paint.ascent());
    }


    public void center(String txt){
        alignCenter();
        int cx = canvas.getWidth()/2;
        canvas.drawText(txt, cx, y, paint);
        y += (int)(paint.descent() - paint.ascent());
    }


    public void leftRight(String left, String right){
        paint.setTextAlign(Paint.Align.LEFT); //left
        canvas.drawText(left, x, y, paint);
        paint.setTextAlign(Paint.Align.RIGHT); //right
        canvas.drawText(right, canvas.getWidth()-10, y, paint);
        // Only `right`'s alignment is left on `paint` afterwards.
        feed();
    }

    public void ticketsLine(String p1, String p2, String p3){
        alignLeft();
        canvas.drawText(p1, x, y, paint);
        alignRight();
        // `p2` is right-aligned to end at `x`+200 (210 by default), and `p3` at width−10 (290 with
        // `w`=300).
        canvas.drawText(p2, x+200, y, paint);
        canvas.drawText(p3, canvas.getWidth()-10, y, paint);
        feed();
    }


    public void fontItalic(){
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
    }



    public void fontBold(){
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }


    public void fontNormal(){
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    }


    public void fontSize(int size){
        paint.setTextSize(size);
    }

    public void feed(){
        // Drawing an empty string shows nothing; the call only advances `y` by one line height.
        canvas.drawText("", x, y, paint);
        y += (int)(paint.descent() - paint.ascent());
    }
}
