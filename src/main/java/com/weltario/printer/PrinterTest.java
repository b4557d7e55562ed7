/*
 * Sends a centered one-line "Printer conectado!" slip, followed by four blank lines, to the
 * printer returned by App.Bluetooth().
 */
package com.weltario.printer;

import com.weltario.fmlib.blutu.printer.Printer;
import com.weltario.util.App;

public class PrinterTest {

    public void print(){
        Printer.reset();
        Printer.center();
        Printer.setFontA();
        Printer.line();
        Printer.addLine(String.format("%s","Printer conectado!"));
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.print(App.Bluetooth());
    }
}
