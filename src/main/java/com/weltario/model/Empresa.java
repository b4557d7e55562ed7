/*
 * Holds one process-wide integer id in a static field.
 */
package com.weltario.model;

public abstract class Empresa {

    public static int id;

    public static int getId(){
        return id;
    }
}
