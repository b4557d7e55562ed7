/*
 * Holds one top-up record built from a raw map, keeping the map and exposing its values as
 * strings.
 */
package com.weltario.recargas;

import java.util.Map;

public class Recarga {

    public Map data;

    public int id;
    public String compania,monto,numero,fecha,tipo;


    public Recarga(Map data){
        this.data = data;

        // Every value is cast to String, and provider is stored as compania. A missing or
        // non-numeric id makes parseInt throw NumberFormatException. getId() turns the int back
        // into a string.
        this.id       = Integer.parseInt((String) data.get("id"));
        this.monto    = (String)data.get("monto");
        this.compania = (String)data.get("provider");
        this.numero   = (String) data.get("numero");
        this.fecha    = (String) data.get("fecha");
        this.tipo     = (String) data.get("tipo");
    }

    public String getId() {
        return String.valueOf(id);
    }

    public String getCompania() {
        return compania;
    }

    public String getMonto(){
        return monto;
    }

    public String getNumero() {
        return numero;
    }

    public String getFecha() {
        return fecha;
    }

    public String getTipo() {
        return tipo;
    }
}
