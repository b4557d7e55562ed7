/*
 * Prints a payment receipt. The constructor reads date, amount, auth code and contract from a
 * Response, upper-cases the RecargaProvider's name and builds two 32-character divider strings.
 * print() then lays out a title, the client name wrapped in bold, label/value rows and a closing
 * thanks, and sends the static Printer buffer to App.Bluetooth().
 */
package com.weltario.printer;

import com.weltario.fmlib.blutu.printer.Printer;
import com.weltario.recargas.RecargaProvider;
import com.weltario.util.App;
import com.weltario.util.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterRecargaFactura {

    public String fecha;
    public String monto;
    public String auth;
    public String contrato;

    public String provider;
    public String cliente;

    public String divisor, divisor2;

    public PrinterRecargaFactura(Response response, RecargaProvider provider, String cliente){
        this.provider = provider.getName().toUpperCase();
        this.cliente = cliente;

        fecha = response.get("fecha");
        monto = response.get("monto");
        auth = response.get("auth_code");
        contrato = response.get("contrato");

        // new char[32] starts as 32 '\0' characters, so replacing them gives 32 dashes; the next
        // line gives 32 asterisks.
        divisor = new String(new char[32]).replace('\0', '-');
        divisor2 = new String(new char[32]).replace('\0', '*');
    }

    public void print(){
        Printer.reset();

        Printer.line();
        Printer.line();

        Printer.center();
        Printer.setFontA();
        Printer.addLine(String.format("%s", "* PAGO " + provider + " *"));
        Printer.line();

        Printer.setFontB();
        Printer.addLine(String.format("%s", divisor));

        Printer.boldOn();
        // Wrap the client name into lines of at most 30 characters
        Pattern p = Pattern.compile( "(?s)(.{1,30}(\\s|$)|\\S{31}|\\S+$)" );
        // A match is up to 30 characters ending at whitespace or the end, else a 31-character
        // unbroken run, else the rest. A 35-letter name with no spaces therefore prints 31 then 4
        // characters, and a null cliente throws NullPointerException.
        Matcher m = p.matcher( cliente );
        while ( m.find() ) Printer.addLine( String.format( "%s", m.group(1) ) );
        Printer.boldOff();

        Printer.line();

        Printer.left();
        // Rows here are 10 + 1 + 21 = 32 characters, the same width as the dividers.
        Printer.addLine(String.format("%-10s %21s", "Contrato:", contrato));
        Printer.addLine(String.format("%-10s %21s", "Monto:", monto));
        // "Autorización:" is 13 characters, so this row splits 15 + 1 + 16 for the same 32.
        Printer.addLine(String.format("%-15s %16s", "Autorización:", auth));
        Printer.addLine(String.format("%-10s %21s", "Fecha:", fecha));

        Printer.line();

        Printer.center();
        Printer.addLine(String.format("%s", divisor2));

        Printer.line();
        Printer.addLine(String.format("%s", "¡Gracias por preferirnos!"));

        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
