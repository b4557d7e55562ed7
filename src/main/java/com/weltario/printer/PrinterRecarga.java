/*
 * Captures phone top-up receipt fields from a Response and prints them through the static Printer
 * buffer to the device from App.Bluetooth(). print() resets the buffer first, then writes a
 * centred heading looked up through SvMaster for the operator, and left-aligned label/value rows.
 */
package com.weltario.printer;

import com.weltario.fmlib.blutu.printer.Printer;
import com.weltario.model.Vendedor;
import com.weltario.recargas.SvMaster;
import com.weltario.util.App;
import com.weltario.util.Response;

public class PrinterRecarga {

    public String fecha;
    public String monto;
    public String operador;
    public String telefono;
    public String referencia;

    public PrinterRecarga(Response response){
        fecha = response.get("fecha");
        monto = response.get("monto");
        // operador comes from the "company" key and referencia from "reference"; the field names
        // differ from the keys.
        operador = response.get("company");
        telefono = response.get("telefono");
        referencia = response.get("reference");
    }

    public void print(){
        Printer.reset();

        Printer.center();
        Printer.setFontA();
        Printer.line();
        Printer.addLine(String.format("%s", SvMaster.getProviderTipo("phone", operador)));
        Printer.line();

        Printer.left();
        Printer.setFontB();
        // Each row pads the label to 10 characters on the left and the value to 20 on the right,
        // 31 characters in all; String.format never truncates, so longer values widen the row.
        Printer.addLine(String.format("%-10s %20s", "Agente:", Vendedor.nombre));
        Printer.addLine(String.format("%-10s %20s", "Fecha:", fecha));
        Printer.addLine(String.format("%-10s %20s", "Operador:", operador));
        Printer.addLine(String.format("%-10s %20s", "Telefono:", telefono));
        Printer.addLine(String.format("%-10s %20s", "Monto:", monto));
        // The short "ID:" label splits the same 31 characters as 5 + 1 + 25.
        Printer.addLine(String.format("%-5s %25s", "ID:", referencia));
        Printer.line();
        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
