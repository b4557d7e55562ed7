/*
 * Static helpers that strip strings down to digits or amount characters, parse amounts and check
 * for emptiness or numeric shape. Nothing here holds state, and most methods throw
 * NullPointerException on a null string.
 */
package com.weltario.fmlib.util;

import android.widget.EditText;

public class FMFilter {

    public static String number(String str ) {
        return str.replaceAll( "[^\\d]", "" );
    }

    public static String number(EditText edt ) {
        String str = edt.getText().toString();
        return number( str );
    }

    /**
     * Keeps digits, dots and minus signs wherever they appear, so "$1,234.50" becomes "1234.50"
     * and "1-2" stays "1-2".
     */
    public static String monto(String str ) {
        return str.replaceAll( "[^\\d.-]", "" );
    }

    /**
     * Throws NumberFormatException when the cleaned text is empty or malformed, e.g. "abc" cleans
     * to "" and "1.2.3" stays unparsable.
     */
    public static double getDouble(String str ) {
        return Double.parseDouble(monto( str ) );
    }

    public static String numero(String str ) {
        return str.replaceAll( "[^\\d.+/-]", "" );
    }

    public static boolean isEmpty( String str ) {
        return str == null || str.length() == 0;
    }

    public static boolean isTrimEmpty( String str ) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNumeric( String str )
    {
        if( str.length() == 0 )
            return false;

        // The regex already rejects signs and exponents; parseDouble still rejects shapes like "."
        // or "1..2".
        if( !str.matches( "^[0-9.]+$" ) )
            return false;

        try
        {
            Double.parseDouble( str );
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }

        return true;
    }

    public static boolean isValidMonto(String monto){
        // Both groups are optional, so the length check is what rejects ""; "12", "12.5" and ".50"
        // pass, "12." and "1.234" fail.
        return monto.matches("(\\d+)?(\\.\\d{1,2})?") && monto.length() > 0;
    }

    public static boolean isValidMontoNoDecimal(String monto){
        return monto.matches("[0-9]+") && monto.length() > 0;
    }
}
