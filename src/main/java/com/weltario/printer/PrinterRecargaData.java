/*
 * Captures plan top-up receipt fields from a Response and prints them through the static Printer
 * buffer to App.Bluetooth(). print() resets the buffer, then prints a localized heading from
 * App.getString, the provider name in upper case, fixed-width label/value rows and a closing
 * thanks line.
 */
package com.weltario.printer;

import com.weltario.R;
import com.weltario.fmlib.blutu.printer.Printer;
import com.weltario.util.App;
import com.weltario.util.Response;

public class PrinterRecargaData {
    public String date;
    public String plan;
    public String monto;
    public String number;
    public String provider;

    public String authcode;
    public String reference;

    public PrinterRecargaData(Response response){
        date = response.get("date");
        plan = response.get("plan");
        // monto is read from the "price" key, and the other fields keep their own key names.
        monto = response.get("price");
        number = response.get("number");
        provider = response.get("provider");

        authcode = response.get("authcode");
        reference = response.get("reference");
    }

    public void print(){
        Printer.reset();

        Printer.center();
        Printer.setFontA();
        Printer.line();
        Printer.addLine(String.format("%s", App.getString(R.string.recarga_realizada)));
        Printer.line();

        // Font B is switched on here, so the provider line and everything after it use it.
        Printer.setFontB();
        Printer.center();
        // If provider is null, toUpperCase() throws NullPointerException before anything is sent
        // to the printer.
        Printer.addLine(String.format("%s", "Paquetito de " + provider.toUpperCase()));
        Printer.line();

        Printer.left();

        Printer.addLine(String.format("%-10s %20s", "Numero:", number));
        Printer.addLine(String.format("%-10s %20s", "Plan:", plan));
        Printer.addLine(String.format("%-10s %20s", "Monto:", monto));
        // The "Autorizacion:" label is 13 characters, so this row splits 15 + 1 + 15 to keep the
        // 31-character width of the other rows.
        Printer.addLine(String.format("%-15s %15s", "Autorizacion:", authcode));
        Printer.addLine(String.format("%-10s %20s", "Fecha:", date));
        Printer.addLine(String.format("%-5s %25s", "ID:", reference));

        Printer.line();
        Printer.center();
        Printer.addLine(String.format("%s", "¡Gracias por preferirnos!"));
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
