/*
 * String helpers: number keeps only digits; isEmpty treats null and zero length alike.
 */
package com.weltario.util;

abstract public class Filter {

    static public String number(final String arg){
        return arg.replaceAll("[^\\d]","");
    }

    static public boolean isEmpty(final String arg){
        return arg == null || arg.length() == 0;
    }

}
