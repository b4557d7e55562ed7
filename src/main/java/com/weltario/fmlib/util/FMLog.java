/*
 * Wraps Android Logcat under one fixed tag, silently dropping null messages. d() splits long text
 * into 4000-character pieces, and the list helpers log a list's bracketed form.
 * printStackTrace(Exception) logs the first frame's line number through d(), then each frame whose
 * class name lacks "android.", "java." and "sun.", one error entry per frame.
 */
package com.weltario.fmlib.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FMLog
{
    /**
     * Shared by every method here, so filtering Logcat on this tag shows all of this class's
     * output.
     */
    private static String tag = "fmliblog";

    // Splits long messages into chunks of 4000 characters
    public static void d(String msg)
    {
        if ( msg == null )
            return;

        int maxLogSize = 4000;
        // Runs length/4000 + 1 passes: a 9000-character message logs 0–4000, 4000–8000 and
        // 8000–end, while a message of exactly 4000 characters logs everything in the first pass
        // and an empty string in the second.
        for (int i = 0; i <= msg.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            // The last piece uses substring(start) so the end index never runs past the string.
            if ( end >= msg.length() )
                Log.d(tag, msg.substring(start));
            else
                Log.d(tag, msg.substring(start, end));
        }
    }

    public static void i(String msg)
    {
        if ( msg == null )
            return;

        Log.i(tag , msg);
    }


    public static void w(String msg)
    {
        if ( msg == null )
            return;

        Log.w(tag, msg);
    }

    public static void e(String msg)
    {
        if ( msg == null )
            return;

        Log.e(tag, msg);
    }

    /**
     * Logs at warn level; a null list throws NullPointerException before anything is logged.
     */
    public static void r(List<String> list)
    {
        w( Arrays.toString( list.toArray() ) );
    }

    public static void ri(List<Integer> list)
    {
        i( Arrays.toString( list.toArray() ) );
    }

    public static void printStackTrace( Exception e )
    {
        if( e == null )
            return;

        // Reads element 0 directly, so an exception with an empty stack trace throws
        // ArrayIndexOutOfBoundsException here.
        d( "line:" + e.getStackTrace()[0].getLineNumber() );

        StringBuilder builder = new StringBuilder();
        for ( StackTraceElement element : e.getStackTrace() ) {
            if( !element.getClassName().contains( "android." ) && !element.getClassName().contains( "java." ) && !element.getClassName().contains( "sun." ) ) {
                builder.append( element.getClassName() + " - " + element.getMethodName() + " - " + element.getLineNumber() + "\n" );
            }
        }

        e( "---" );
        e( "printStackTrace:" );
        e( e.getMessage() );
        for ( StackTraceElement element : e.getStackTrace() ) {
            // contains() matches anywhere in the class name, so a class whose package merely
            // includes one of these segments is skipped as well.
            if( !element.getClassName().contains( "android." ) && !element.getClassName().contains( "java." ) && !element.getClassName().contains( "sun." ) ) {
                e( element.getClassName() + " - " + element.getMethodName() + " - " + element.getLineNumber() );
            }
        }
        e( "---" );

        Writer writer = new StringWriter();

        e.printStackTrace(new PrintWriter(writer));
    }

    /**
     * Chosen over the Exception overload whenever the argument's static type is JSONException.
     */
    public static void printStackTrace( JSONException e )
    {
        if( e == null )
            return;

        e( e.getMessage() );
        // Unlike the Exception overload, the whole unfiltered trace is written into a StringWriter
        // and logged as one error entry, without 4000-character splitting.
        Writer writer = new StringWriter();
        e.printStackTrace( new PrintWriter( writer ) );
        Log.e( tag, writer.toString() );
    }
}
