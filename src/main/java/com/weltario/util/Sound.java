/*
 * Plays the ding once per call on its own MediaPlayer, which is released when playback completes;
 * when create() returns null, nothing plays.
 */
package com.weltario.util;

import android.media.MediaPlayer;

import com.weltario.R;

/** Sounds the app plays. */
abstract public class Sound {

    static public void recargaSuccess() {
        MediaPlayer player = MediaPlayer.create(App.getContext(), R.raw.ding);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

}
