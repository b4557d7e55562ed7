package com.weltario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import stubs.WeltarioServer;

/** The sales jobs, from the home grid's category to the success dialog (seller demo: every provider, balance 5000.00). */
public class SalesTest extends AppTest {

    /**
     * The demo seller starts every test with a balance of 5000.00.
     */
    public WeltarioServer.Seller demo;
    public MainActivity main;
    public RecyclerView grid;

    @Before
    public void home() {
        main = login("demo", "demo123");
        grid = main.findViewById(R.id.recyclerView);
        demo = server.seller("demo");
    }

    /**
     * A negative provider skips the provider pick and returns the first dialog the category opens.
     */
    public Dialog open(String category, int provider) {
        clickRow(grid, R.id.name, category);
        if (provider >= 0) clickRow(dialog(), provider);
        return dialog();
    }

    public Dialog submit(Dialog dialog, int button) {
        click(dialog, button);
        waitForServer();
        return dialog();
    }

    @Test
    public void phoneTopUp() {
        // Claro is picked by its title rather than by position.
        clickRow(open("RECARGA TELEFONICA", -1).findViewById(R.id.recyclerView), R.id.title, "Claro");
        Dialog form = dialog();
        type(form, R.id.edt_phone, "8095551234");
        type(form, R.id.edt_name, "100");
        click(form, R.id.btn_ok);
        assertEquals("$100.00", text(dialog(), R.id.monto));
        assertEquals("Claro", text(dialog(), R.id.provider));

        Dialog done = submit(dialog(), R.id.btn_ok);
        assertEquals("8095551234", text(done, R.id.txv_number));
        assertEquals("100.00", text(done, R.id.txv_monto));
        // 5000 - 100 = 4900.
        assertEquals(4900.0, demo.balance, 0.001);
        assertEquals("phone", demo.sales.get(0).tipo);
    }

    @Test
    public void dataPackage() {
        // Provider 3 shows the extra field. Its value, not the phone, is what the plan
        // confirmation shows as the number.
        Dialog form = open("RECARGA DE INTERNET", 3);
        assertEquals(View.VISIBLE, form.findViewById(R.id.lyt_extra).getVisibility());
        type(form, R.id.edt_phone, "8095551234");
        type(form, R.id.edt_extra, "W-7788");
        Dialog plans = submit(form, R.id.btn_ok);
        // Plan 1 is "3 GB - 7 dias" at 150.00, so the balance becomes 5000 - 150 = 4850.
        clickRow(plans, 1);
        assertEquals("W-7788", text(dialog(), R.id.telefono));
        assertEquals("$150.00", text(dialog(), R.id.precio));

        Dialog done = submit(dialog(), R.id.btn_ok);
        assertEquals("3 GB - 7 dias", text(done, R.id.plan));
        assertEquals("150.00", text(done, R.id.monto));
        assertEquals(4850.0, demo.balance, 0.001);
    }

    @Test
    public void billPayment() {
        Dialog form = open("PLANES POSTPAGO", 0);
        type(form, R.id.edt_numero, "C-1001");
        Dialog confirm = submit(form, R.id.btn_ok);
        String cliente = text(confirm, R.id.txv_cliente);
        // The first two characters are dropped so that the rest parses as a number.
        String monto = text(confirm, R.id.txv_monto).substring(2);

        Dialog done = submit(confirm, R.id.btn_ok);
        assertEquals(cliente, text(done, R.id.txv_cliente));
        assertEquals("C-1001", text(done, R.id.txv_number));
        // The balance falls by exactly the bill amount the server quoted.
        assertEquals(5000.0 - Double.parseDouble(monto), demo.balance, 0.001);
    }

    @Test
    public void prepaidElectricity() {
        Dialog form = open("RECARGAR LUZ PREPAGO", 0);
        type(form, R.id.edt_numero, "L-2002");
        type(form, R.id.edt_monto, "210");
        Dialog confirm = submit(form, R.id.btn_ok);
        // The amount is shown here without decimals, unlike "$100.00" in phoneTopUp.
        assertEquals("$210", text(confirm, R.id.monto));

        Dialog done = submit(confirm, R.id.btn_ok);
        assertEquals("20.00 kWh", text(done, R.id.txv_recarga));
        assertEquals("L-2002", text(done, R.id.txv_contrato));
        // 5000 - 210 = 4790.
        assertEquals(4790.0, demo.balance, 0.001);
    }

    @Test
    public void vehicleInsurance() {
        Dialog types = open("COMPRA DE SEGUROS", -1);
        // Insurance types are loaded from the server before they can be clicked. The vehicle list
        // after them is loaded too, and position 1 there is "Automovil".
        waitForServer();
        clickRow(types, 0);
        waitForServer();
        clickRow(dialog(), 1);
        Dialog form = dialog();
        assertEquals("Automovil", text(form, R.id.txv_vehiculo));
        type(form, R.id.edt_telefono, "8095551234");
        type(form, R.id.edt_cedula, "00112345678");
        type(form, R.id.edt_chasis, "JH4KA3140");
        // The fields format while typing: a phone becomes (809) 555-1234, and the cedula is
        // grouped as 3-7-1 digits.
        assertEquals("(809) 555-1234", text(form, R.id.edt_telefono));
        assertEquals("001-1234567-8", text(form, R.id.edt_cedula));

        Dialog done = submit(form, R.id.btn_ok);
        assertTrue(text(done, R.id.txv_marbete).startsWith("MB"));
        assertEquals("2100.00", text(done, R.id.txv_precio));
        assertEquals("JH4KA3140", text(done, R.id.txv_chasis));
        assertFalse("the entry form stays open for a second purchase", form.isShowing());
        // 5000 - 2100 = 2900.
        assertEquals(2900.0, demo.balance, 0.001);
    }

    public Dialog sellRemittance() {
        Dialog form = open("ENVIO DE REMESAS", 0);
        type(form, R.id.edt_monto, "1000");
        Dialog confirm = submit(form, R.id.btn_ok);
        assertEquals("1000.00 DOP", text(confirm, R.id.txv_monto_enviar));
        // 1000 DOP is quoted as 2150.00 HTG, a rate of 2.15.
        assertEquals("2150.00 HTG", text(confirm, R.id.monto_recibir));

        click(confirm, R.id.btn_ok);
        Dialog people = dialog();
        type(people, R.id.edt_envia_nombre, "Ana");
        type(people, R.id.edt_recibe_nombre, "Jean");
        type(people, R.id.edt_recibe_telefono, "50937001122");
        return submit(people, R.id.btn_procesar);
    }

    @Test
    public void remittance() {
        Dialog done = sellRemittance();
        assertEquals("Jean", text(done, R.id.txv_recibe_nombre));
        assertEquals("2150.00 HTG", text(done, R.id.txv_recibe_monto));
        // 5000 - 1000 = 4000; nothing beyond the amount sent is charged.
        assertEquals(4000.0, demo.balance, 0.001);
    }

    @Test
    public void emptyFieldKeepsTheFormAndRefusalShowsTheServersMessage() {
        Dialog form = open("RECARGA TELEFONICA", 0);
        type(form, R.id.edt_name, "100");
        // The phone field is empty, so the form stays, the phone takes focus and no sale is
        // recorded.
        click(form, R.id.btn_ok);
        assertSame(form, dialog());
        assertTrue(form.findViewById(R.id.edt_phone).isFocused());
        assertTrue(demo.sales.isEmpty());

        type(form, R.id.edt_phone, "8095551234");
        // 9000 is more than the 5000 balance. The server refuses, and the balance is unchanged.
        type(form, R.id.edt_name, "9000");
        click(form, R.id.btn_ok);
        submit(dialog(), R.id.btn_ok);
        assertEquals("Balance insuficiente", text(dialog(), R.id.content_text));
        assertEquals(5000.0, demo.balance, 0.001);
    }

    @Test
    public void statusMenuShowsARemittancesState() {
        String code = text(sellRemittance(), R.id.txv_code);
        shadowOf(main).clickMenuItem(R.id.op_estatus);
        idle();
        clickRow(dialog().findViewById(R.id.recyclerView), R.id.text, "Remesa");
        Dialog estatus = dialog();
        // An empty code sends nothing; the form stays and the code field takes focus.
        click(estatus, R.id.btn_ok);
        waitForServer();
        assertSame(estatus, dialog());
        assertTrue(estatus.findViewById(R.id.edt_codigo).isFocused());

        type(estatus, R.id.edt_codigo, "X-1");
        // An unknown code is refused, and the form stays open.
        submit(estatus, R.id.btn_ok);
        assertEquals("Remesa no encontrada", text(dialog(), R.id.content_text));
        assertTrue(estatus.isShowing());

        type(estatus, R.id.edt_codigo, code);
        // A found code reports the receiver's name, phone and amount, and closes the form.
        String message = text(submit(estatus, R.id.btn_ok), R.id.content_text);
        assertTrue(message, message.contains("Jean") && message.contains("50937001122") && message.contains("2150.00 HTG"));
        assertFalse(estatus.isShowing());
    }
}
