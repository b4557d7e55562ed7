/*
 * Shows long-duration custom toasts. Each method inflates a layout from the app's resources, fills
 * its title, text or message views and hands it to Toast.setView before show(). The floating
 * variants hide the layout's undo button and separator so only the text, and in one variant an
 * icon, remains. The three icon variants share one layout and differ only in the icon drawable and
 * the card background colour: red for error, green for success, blue for info. The Toast is built
 * on the application context, while the activity supplies the layout inflater and resources.
 */
package com.weltario.fmlib.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.weltario.R;

public class FMToast {

    // floating
    public static void floating(Activity act, String title, String text){
        Toast toast = new Toast( act.getApplicationContext() );
        toast.setDuration( Toast.LENGTH_LONG );
        // Inflated with a null parent because no view hierarchy hosts it yet, so root layout
        // params from the XML are not applied.
        View custom_view = act.getLayoutInflater().inflate( R.layout.snackbar_toast_floating, null );
        ((TextView) custom_view.findViewById( R.id.tv_title )).setText(title);
        ((TextView) custom_view.findViewById( R.id.tv_text )).setText(text);
        // The undo button and separator belong to a snackbar-style layout; hiding both leaves only
        // title and text visible.
        custom_view.findViewById( R.id.tv_undo ).setVisibility(View.GONE);
        custom_view.findViewById( R.id.separator ).setVisibility(View.GONE);
        // setView replaces the default toast text layout with the inflated view.
        toast.setView( custom_view );
        toast.show();
    }

    /**
     * Same flow as floating() but with the dark layout, whose view IDs are title, text and undo
     * rather than tv_title, tv_text and tv_undo.
     */
    public static void floatingDark(Activity act, String title, String text){
        Toast toast = new Toast( act.getApplicationContext() );
        toast.setDuration( Toast.LENGTH_LONG );
        View custom_view = act.getLayoutInflater().inflate( R.layout.snackbar_toast_floating_dark, null );
        ((TextView) custom_view.findViewById( R.id.title )).setText(title);
        ((TextView) custom_view.findViewById( R.id.text )).setText(text);
        custom_view.findViewById( R.id.undo ).setVisibility(View.GONE);
        custom_view.findViewById( R.id.separator ).setVisibility(View.GONE);
        toast.setView( custom_view );
        toast.show();
    }

    /**
     * icon must be a drawable resource ID; it is set with setImageResource before the title and
     * text are filled.
     */
    public static void floatingImage(Activity act, String title, String text, int icon){
        Toast toast = new Toast( act.getApplicationContext() );
        toast.setDuration( Toast.LENGTH_LONG );
        View custom_view = act.getLayoutInflater().inflate( R.layout.snackbar_toast_floating_image, null );
        ((ImageView) custom_view.findViewById( R.id.icon )).setImageResource(icon);
        ((TextView) custom_view.findViewById( R.id.title )).setText(title);
        ((TextView) custom_view.findViewById( R.id.text )).setText(text);
        custom_view.findViewById( R.id.undo ).setVisibility(View.GONE);
        custom_view.findViewById( R.id.separator ).setVisibility(View.GONE);
        toast.setView( custom_view );
        toast.show();
    }

    public static void iconError(Activity act, String message){
        Toast toast = new Toast( act.getApplicationContext() );
        toast.setDuration( Toast.LENGTH_LONG );
        View custom_view = act.getLayoutInflater().inflate( R.layout.toast_icon_text, null );
        ((TextView) custom_view.findViewById( R.id.message )).setText(message);
        ((ImageView) custom_view.findViewById( R.id.icon )).setImageResource(R.drawable.ic_close);
        ((CardView) custom_view.findViewById( R.id.parent_view )).setCardBackgroundColor(act.getResources().getColor(R.color.red_600));
        toast.setView( custom_view );
        toast.show();
    }

    public static void iconSuccess(Activity act, String message){
        Toast toast = new Toast( act.getApplicationContext() );
        toast.setDuration( Toast.LENGTH_LONG );
        View custom_view = act.getLayoutInflater().inflate( R.layout.toast_icon_text, null );
        ((TextView) custom_view.findViewById( R.id.message )).setText(message);
        ((ImageView) custom_view.findViewById( R.id.icon )).setImageResource(R.drawable.ic_done);
        ((CardView) custom_view.findViewById( R.id.parent_view )).setCardBackgroundColor(act.getResources().getColor(R.color.green_500));
        toast.setView( custom_view );
        toast.show();
    }

    public static void iconInfo(Activity act, String message){
        Toast toast = new Toast( act.getApplicationContext() );
        toast.setDuration( Toast.LENGTH_LONG );
        View custom_view = act.getLayoutInflater().inflate( R.layout.toast_icon_text, null );
        ((TextView) custom_view.findViewById( R.id.message )).setText(message);
        ((ImageView) custom_view.findViewById( R.id.icon )).setImageResource(R.drawable.ic_error_outline);
        ((CardView) custom_view.findViewById( R.id.parent_view )).setCardBackgroundColor(act.getResources().getColor(R.color.blue_500));
        toast.setView( custom_view );
        toast.show();
    }
}
