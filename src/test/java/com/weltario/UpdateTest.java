package com.weltario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.weltario.server.Update;
import com.weltario.util.App;
import com.weltario.util.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The menu's update downloads the apk from the stand-in's socket and starts its install. */
public class UpdateTest extends AppTest {

    @Test
    public void updateDownloadsTheApkAndStartsItsInstall() throws Exception {
        MainActivity main = login("demo", "demo123");
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        shadowOf(cm).getNetworkCallbacks().forEach(callback -> callback.onAvailable(cm.getActiveNetwork()));

        update(main);
        assertTrue(Update.hud.isShowing());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(Update.hud.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.weltario.provider/files/weltario.apk", install.getData().toString());
        assertArrayEquals(server.apk, Files.readAllBytes(new File(Path.app(), "weltario.apk").toPath()));

        server.stop(); // nothing arrives: no server, then one that closes without a byte
        update(main);
        waitFor(() -> { idle(); return ShadowToast.shownToastCount() == 1; }); // the toast comes 100 ms late
        try (ServerSocket mute = new ServerSocket(14000, 1, InetAddress.getByName(App.host))) {
            new Thread(() -> { try { mute.accept().close(); } catch (IOException ignored) { } }).start();
            update(main);
            waitFor(() -> { idle(); return ShadowToast.shownToastCount() == 2; }); // the toast comes 100 ms late
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.update_bad_apk), toast());
    }

    static void update(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.op_update);
        idle();
        Update.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
    }
}
