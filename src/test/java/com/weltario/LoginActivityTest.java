/*
 * Checks the login screen against the test server. A good login opens MainActivity and refills the
 * fields on the next launch. A wrong password and a stopped server each leave the screen without
 * starting an activity. The home grid lists only the categories of the seller who logged in.
 */
package com.weltario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginOpensMainAndRemembersCredentials() {
        login("basico", "basico123");

        // A fresh LoginActivity holds these values only if the previous login stored them.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("basico", again.edt_user.getText().toString());
        assertEquals("basico123", again.edt_pass.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edt_user.setText("basico");
        login.edt_pass.setText("mala");
        login.btn_login.performClick();
        waitForServer();

        assertEquals("Usuario o clave incorrectos", text(dialog(), R.id.content_text));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noAnswerShowsErrorProcessingData() {
        // Stopping the server before the click leaves the request unanswered, which is reported in
        // a toast instead of an alert dialog.
        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edt_user.setText("basico");
        login.edt_pass.setText("basico123");
        login.btn_login.performClick();
        waitForServer();

        assertEquals(login.getString(R.string.error_processing_data), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void homeShowsOnlyTheSellersCategories() {
        MainActivity main = login("basico", "basico123");
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // Only the grid's attached children are read, so the list holds the rows that were laid
        // out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(List.of("RECARGA TELEFONICA", "RECARGA DE INTERNET"), names);
    }
}
