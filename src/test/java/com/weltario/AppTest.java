package com.weltario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.weltario.util.App;
import com.weltario.util.Loading;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.WeltarioServer;

/** Base of the tests: the server's stand-in on the host the tests set (127.0.0.1), and what a user does on screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public WeltarioServer server;

    @Before
    public void startServer() throws Exception {
        // The server listens on App.host at port 9090, so the app's URLs reach it.
        server = new WeltarioServer(App.host, 9090, 14000);
        server.start();
        // FileProvider caches each authority's roots in a static map, but every test has its own files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private to FileProvider. If it is renamed, getDeclaredField throws and
        // every test fails at setup.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through LoginActivity and opens the MainActivity it starts. */
    public MainActivity login(String user, String pass) {
        // setup() runs create, start and resume.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edt_user.setText(user);
        login.edt_pass.setText(pass);
        login.btn_login.performClick();
        // The login request is answered off the main thread, so the looper has to run until the
        // HUD is gone.
        waitForServer();
        Intent next = shadowOf(login).getNextStartedActivity();
        // A refused login starts nothing, and next is null. This check then fails with a message
        // instead of a NullPointerException.
        assertTrue("MainActivity not started", next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()));
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper until the request that showed the loading HUD has been answered. */
    public static void waitForServer() {
        // A HUD that was never created also counts as done.
        waitFor(() -> Loading.lprogress == null || !Loading.lprogress.isShowing());
    }

    public static void waitFor(BooleanSupplier done) {
        // The limit is 10 s of wall-clock time. Answers arrive on other threads and are posted to
        // the main looper, so each round idles it and then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) break;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // This runs what the answer posted with a short delay, such as the dialog that follows.
        idle();
    }

    /** Runs what is posted, including Notify's short delays. */
    public static void idle() {
        // idleFor advances the paused looper's clock by 200 ms, so posts delayed up to 200 ms run
        // as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * This sets the text directly; no key events are sent.
     */
    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The message of the latest toast (Notify.error) */
    public static String toast() {
        // This expects the latest toast to have a custom view holding R.id.message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** Clicks the row of a RecyclerView whose view holds the text. */
    public static void clickRow(RecyclerView list, int rowId, String text) {
        // RecyclerView binds only the rows that are laid out, so each position is brought in
        // through row() before its text is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(rowId)).getText().toString().equals(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the row at that position of the RecyclerView in the dialog. */
    public static void clickRow(Dialog dialog, int position) {
        row(dialog.findViewById(R.id.recyclerView), position).performClick();
        idle();
    }

    public static View row(RecyclerView list, int position) {
        // This scrolls to the position and forces a 1000x1000 layout, so a holder exists for it.
        // Otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
