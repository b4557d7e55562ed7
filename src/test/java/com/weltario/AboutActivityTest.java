/*
 * Logs in first, then builds AboutActivity from the intent the click recorded, because the test
 * reads started activities from the shadow instead of having them launched.
 */
package com.weltario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The toolbar's navigation icon opens the about screen with the version. */
public class AboutActivityTest extends AppTest {

    @Test
    public void navigationIconOpensAboutWithTheVersion() {
        MainActivity main = login("basico", "basico123");
        // Each ImageButton child of the toolbar gets a click; the test relies on the navigation
        // icon being one of them.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) main.toolbar.getChildAt(i).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
    }
}
