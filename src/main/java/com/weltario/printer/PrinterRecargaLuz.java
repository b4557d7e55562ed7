/*
 * Prints an electricity top-up receipt from a Response and a RecargaProvider. The constructor
 * copies customer, contract, meter, tariff, kWh, breakdown and token fields and fixes the payment
 * method to cash. print() writes a title, the bold client name wrapped to lines of up to 30
 * characters, 32-character label/value rows, an optional batch line, the multi-line breakdown and
 * the top-up token. It then sends the static Printer buffer to App.Bluetooth().
 */
package com.weltario.printer;

import com.weltario.fmlib.blutu.printer.Printer;
import com.weltario.recargas.RecargaProvider;
import com.weltario.util.App;
import com.weltario.util.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterRecargaLuz {

    public String cliente;
    public String fecha;
    public String monto;
    public String transaccion;
    public String contrato;
    public String medidor;
    public String tarifa;
    public String recargames;
    public String recarga;
    public String metodo;
    public String lote;
    public String desgloce;
    public String token;

    public String provider;

    public String divisor, divisor2;

    public PrinterRecargaLuz(Response response, RecargaProvider provider){
        this.provider = provider.getName().toUpperCase();

        cliente = response.get("cliente");
        fecha = response.get("fecha");
        monto = response.get("monto");
        transaccion = response.get("transaccion");
        contrato = response.get("contrato");
        medidor = response.get("medidor");
        tarifa = response.get("tarifa");
        // recargames comes from "total_mes", recarga from "kwh_recargados" and desgloce from
        // "kwh_precio"; these field names differ from the keys.
        recargames = response.get("total_mes");
        recarga = response.get("kwh_recargados");
        // The payment method is not read from the response, so every receipt prints "Efectivo".
        metodo = "Efectivo";
        lote = response.get("lote");
        desgloce = response.get("kwh_precio");
        token = response.get("token");

        // 32 '\0' characters replaced give 32 dashes here and 32 asterisks on the next line.
        divisor = new String(new char[32]).replace('\0', '-');
        divisor2 = new String(new char[32]).replace('\0', '*');
    }

    public void print(){
        Printer.reset();

        Printer.line();
        Printer.line();

        Printer.center();
        Printer.setFontA();
        Printer.addLine(String.format("%s", "RECARGA " + provider));
        Printer.line();

        Printer.setFontB();
        Printer.addLine(String.format("%s", divisor));

        Printer.boldOn();
        // Wrap the client name into lines of at most 30 characters
        Pattern p = Pattern.compile( "(?s)(.{1,30}(\\s|$)|\\S{31}|\\S+$)" );
        // Lines are up to 30 characters ending at whitespace or the end, else a 31-character
        // unbroken run; a 35-letter name with no spaces prints 31 then 4 characters, and a null
        // cliente throws NullPointerException.
        Matcher m = p.matcher( cliente );
        while ( m.find() ) Printer.addLine( String.format( "%s", m.group(1) ) );
        Printer.boldOff();

        Printer.line();

        Printer.left();
        Printer.addLine(String.format("%-10s %21s", "Fecha:", fecha));
        Printer.addLine(String.format("%-10s %21s", "Trans #:", transaccion));
        Printer.addLine(String.format("%-10s %21s", "Contrato:", contrato));
        Printer.addLine(String.format("%-10s %21s", "Medidor:", medidor));
        Printer.addLine(String.format("%-10s %21s", "Tarifa:", tarifa));
        // Longer labels move the split, e.g. 21 + 1 + 10 here and 20 + 1 + 11 below, so every row
        // stays 32 characters wide.
        Printer.addLine(String.format("%-21s %10s", "Recargado este mes:", recargames));
        Printer.addLine(String.format("%-10s %21s", "Monto:", monto));
        Printer.addLine(String.format("%-20s %11s", "Energia recargada:", recarga));
        Printer.addLine(String.format("%-20s %11s", "Medio de pago:", metodo));

        // The batch row is skipped entirely when lote is null.
        if(lote != null){
            Printer.addLine(String.format("%-10s %21s", "Lote:", lote));
        }

        Printer.line();
        Printer.center();
        Printer.addLine(String.format("%s", "DESGLOCE ESCALONADO"));

        // The breakdown arrives as newline-separated text and each piece gets its own line, still
        // centred from the call above. A null desgloce throws here, and split drops trailing empty
        // pieces.
        String[] arr = desgloce.split("\n");
        for(int i = 0; i < arr.length; i++){
            Printer.addLine(String.format("%s", arr[i]));
        }

        Printer.line();
        // The token is printed unchanged under its heading, still centred, and is followed by the
        // asterisk divider.
        Printer.addLine(String.format("%s", "TOKEN DE RECARGA"));
        Printer.addLine(String.format("%s", token));
        Printer.addLine(String.format("%s", divisor2));

        Printer.line();
        Printer.addLine(String.format("%s", "Gracias por preferirnos!"));

        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
