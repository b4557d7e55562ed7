/*
 * Prints a money transfer receipt on the Bluetooth printer. The constructor copies the code, date,
 * sender, receiver and amount values out of a server Response and builds two 32-character divider
 * strings. print() then drives the static Printer in a fixed order: reset, the centered business
 * name and heading, left-aligned label and value rows, the two amounts, and a centered thank-you
 * footer, before sending the job through App.Bluetooth().
 */
package com.weltario.printer;

import com.weltario.fmlib.blutu.printer.Printer;
import com.weltario.model.Vendedor;
import com.weltario.recargas.RecargaProvider;
import com.weltario.util.App;
import com.weltario.util.Response;

public class PrinterRecargaMoney {

    public String fecha;
    public String codigo;
    public String provider;

    public String envia_nombre,envia_apellido,envia_pais,envia_monto;
    public String recibe_nombre,recibe_apellido,recibe_telefono,recibe_pais,recibe_monto;
    public String divisor,divisor2;


    public PrinterRecargaMoney(Response response, RecargaProvider provider){
        // The provider name is stored upper-cased, so a provider whose getName() returns null
        // throws here before any response value is read.
        this.provider = provider.getName().toUpperCase();

        // The receipt code is taken from the response's authcode key.
        codigo     = response.get("authcode");
        fecha      = response.get("fecha");

        envia_nombre   = response.get("envia_nombre");
        envia_apellido = response.get("envia_apellido");
        envia_pais     = response.get("envia_pais");
        envia_monto     = response.get("envia_monto");

        recibe_nombre   = response.get("recibe_nombre");
        recibe_apellido = response.get("recibe_apellido");
        recibe_telefono = response.get("recibe_telefono");
        recibe_pais     = response.get("recibe_pais");
        recibe_monto    = response.get("recibe_monto");

        // A new char array holds 32 '\0' characters, so replacing them gives exactly 32 dashes,
        // the width every formatted row below is built to fill.
        divisor  = new String(new char[32]).replace('\0', '-');
        divisor2 = new String(new char[32]).replace('\0', '*');
    }

    public void print(){

        Printer.reset();
        Printer.line();
        Printer.line();

        Printer.center();
        Printer.setFontA();
        Printer.addLine(String.format("%s",Vendedor.empresa));
        Printer.line();

        Printer.setFontB();
        Printer.boldOn();
        Printer.addLine(String.format("%s",divisor));
        Printer.addLine(String.format("%s","ENVIO REMESAS"));
        Printer.addLine(String.format("%s",divisor));
        Printer.boldOff();
        Printer.line();

        Printer.left();
        // %-10s %21s pads the label to 10 columns, adds one space and right-aligns the value in 21
        // columns, so 10+1+21 = 32 columns match the divider. For example, "Codigo:" is padded
        // with three spaces and the code sits flush right. A value longer than 21 characters is
        // not cut and pushes the row past 32, and a missing value prints as null.
        Printer.addLine(String.format("%-10s %21s","Codigo:",codigo));
        Printer.addLine(String.format("%-10s %21s","Fecha:",fecha));
        Printer.line();

        Printer.boldOn();
        Printer.addLine(String.format("%s","QUIEN ENVIA"));
        Printer.boldOff();
        Printer.addLine(String.format("%-10s %21s","Nombre:"  , envia_nombre));
        Printer.addLine(String.format("%-10s %21s","Apellido:", envia_apellido));
        Printer.addLine(String.format("%-10s %21s","Pais:"    , envia_pais));
        Printer.line();

        Printer.boldOn();
        Printer.addLine(String.format("%s","QUIEN RECIBE"));
        Printer.boldOff();
        Printer.addLine(String.format("%-10s %21s","Nombre:"   , recibe_nombre));
        Printer.addLine(String.format("%-10s %21s","Apellido:" , recibe_apellido));
        Printer.addLine(String.format("%-10s %21s","Telefono:" , recibe_telefono));
        Printer.addLine(String.format("%-10s %21s","Pais:"     , recibe_pais));
        Printer.line();

        Printer.boldOn();
        Printer.addLine(String.format("%s","IMPORTE ENVIO"));
        Printer.boldOff();
        // The amount stands alone, right-aligned in 31 columns.
        Printer.addLine(String.format("%31s",envia_monto));
        Printer.line();

        Printer.boldOn();
        Printer.addLine(String.format("%s","IMPORTE RECEPCION"));
        Printer.boldOff();
        Printer.addLine(String.format("%31s", recibe_monto));
        Printer.center();


        Printer.line();
        Printer.addLine(String.format("%s",divisor2));
        Printer.line();
        Printer.addLine(String.format("%s","Gracias por preferirnos!"));
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
