/*
 * Prints an insurance policy receipt. The constructor only stores the eight values it is given,
 * and print() lays them out as 32-column label and value rows under a centered heading, adds a
 * footer and sends the job through App.Bluetooth().
 */
package com.weltario.printer;

import com.weltario.fmlib.blutu.printer.Printer;
import com.weltario.util.App;

public class PrinterRecargaSeguro {

    public String marbete,precio,fecha_desde,fecha_hasta,telefono,cedula,chasis,auth;
    public String divisor,divisor2;

    /**
     * auth comes first here although it prints last. All eight parameters are plain Strings, so a
     * caller that swaps two of them still compiles and prints the wrong rows.
     */
    public PrinterRecargaSeguro(String auth, String marbete,String precio,String desde,String hasta,String telefono,String cedula, String chasis){
        this.marbete = marbete;
        this.precio = precio;
        this.fecha_desde = desde;
        this.fecha_hasta = hasta;
        this.telefono = telefono;
        this.cedula = cedula;
        this.chasis = chasis;
        this.auth = auth;

        divisor  = new String(new char[32]).replace('\0', '-');
        divisor2 = new String(new char[32]).replace('\0', '*');
    }

    public void print(){

        Printer.reset();
        Printer.line();
        Printer.line();

        Printer.center();
        Printer.setFontA();
        Printer.addLine(String.format("%s","* POLIZAS DE SEGUROS *"));

        Printer.setFontB();
        Printer.addLine(String.format("%s","Seguros de Ley"));
        Printer.line();


        Printer.setFontB();
        Printer.addLine(String.format("%s",divisor));

        Printer.left();
        Printer.addLine(String.format("%-10s %21s","MARBETE:"    , marbete));
        // RD$ is added to the price before padding, so the 21 value columns include that prefix.
        Printer.addLine(String.format("%-10s %21s","PRECIO:"     , "RD$ "+precio));
        // From here the label column widens to 15 and the value column narrows to 16, still
        // 15+1+16 = 32 columns. Values longer than 16 characters are not cut and lengthen the row.
        Printer.addLine(String.format("%-15s %16s","VIG. DESDE:" , fecha_desde));
        Printer.addLine(String.format("%-15s %16s","VIG. HASTA:" , fecha_hasta));
        Printer.addLine(String.format("%-15s %16s","TELEFONO:"   , telefono));
        Printer.addLine(String.format("%-15s %16s","CEDULA:"     , cedula));
        Printer.addLine(String.format("%-15s %16s","CHASIS:"     , chasis));
        Printer.addLine(String.format("%-15s %16s","COD. AUTH:"  , auth));


        Printer.center();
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
