package com.weltario;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startsWithItsFields() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.edt_user));
        assertNotNull(activity.findViewById(R.id.edt_pass));
        assertNotNull(activity.findViewById(R.id.btn_login));
    }
}
