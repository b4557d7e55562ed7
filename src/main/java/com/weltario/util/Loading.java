/*
 * Shows and hides one app-wide spinner on the activity's UI thread, kept in lprogress.
 */
package com.weltario.util;

import com.weltario.fmlib.progress.FMProgress;

abstract public class Loading {

    static public FMProgress lprogress;

    static public void start(){
        start(false);
    }

    /**
     * The no-argument start is not cancellable; color 0 gives a transparent background, with the
     * screen behind dimmed by half.
     */
    static public void start(boolean cancelable){
        App.getActivity().runOnUiThread(() -> {
                if (lprogress != null) lprogress.dismiss(); //an earlier spinner is not left showing
                lprogress = FMProgress.create(App.getActivity())
                    .setStyle(FMProgress.Style.SPIN_INDETERMINATE)
                    .setBackgroundColor(0)
                    .setDimAmount(0.5f)
                    .setCancellable(cancelable)
                    .setSize(75, 75)
                    .show();
        });
    }

    /**
     * Only a spinner already created and showing is dismissed; the check runs on the calling
     * thread.
     */
    static public void stop(){
        if(lprogress!=null){
            if(lprogress.isShowing()){
                App.getActivity().runOnUiThread(() -> lprogress.dismiss());
            }
        }
    }

}
