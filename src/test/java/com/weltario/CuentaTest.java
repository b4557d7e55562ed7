/*
 * Walks the change-password dialog of the account tab. Empty fields are refused one at a time
 * without a request. A wrong current password keeps the form open with the server's refusal. The
 * right one closes the form, updates the password the test server stores and lets the new password
 * log in.
 */
package com.weltario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class CuentaTest extends AppTest {

    @Test
    public void changePasswordChecksFieldsAndCurrentPasswordThenTheNewOneLogsIn() {
        MainActivity main = login("demo", "demo123");
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.op_cuenta);
        idle();
        Dialog form = dialog();
        int[] fields = {R.id.edt_clave_actual, R.id.edt_clave_nueva, R.id.edt_clave_confirm};
        // Each pass presses OK while field i is still empty, expects the focus to move there, and
        // then fills it: the current password gets the wrong "mala" and both new-password fields
        // get "nueva1".
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.btn_ok);
            assertTrue(form.findViewById(fields[i]).isFocused());
            assertSame(form, dialog()); // no request: no loading HUD
            type(form, fields[i], i == 0 ? "mala" : "nueva1");
        }

        click(form, R.id.btn_ok);
        waitForServer();
        assertEquals("La clave actual es incorrecta", text(dialog(), R.id.content_text));
        assertTrue(form.isShowing());

        type(form, R.id.edt_clave_actual, "demo123");
        click(form, R.id.btn_ok);
        waitForServer();
        assertEquals("Clave cambiada correctamente", text(dialog(), R.id.content_text));
        assertFalse(form.isShowing());
        assertEquals("nueva1", server.seller("demo").password);
        login("demo", "nueva1");
    }
}
