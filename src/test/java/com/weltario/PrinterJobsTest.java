/*
 * Runs the printer flows against Robolectric's Bluetooth shadows, with one bonded device named
 * POS-58 set before each test. The printer tab asks for BLUETOOTH_CONNECT; once it is granted the
 * tab lists the device, and a tap connects and swaps the print icon. Bytes written to the shadow
 * socket are read back from its sink to check the test page and a top-up receipt. Other tests
 * check the toast for each refused print and that the share icon sends the receipt PNG through the
 * FileProvider.
 */
package com.weltario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.ListView;

import com.weltario.util.App;
import com.weltario.util.Path;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

/** The Bluetooth printer and the receipt image; Robolectric's Bluetooth shadows are the printer. */
public class PrinterJobsTest extends AppTest {

    static final String MAC = "00:11:22:33:44:55";
    BluetoothDevice printer;

    /**
     * Runs before each test, so the default adapter is on and reports exactly one bonded device
     * with this address.
     */
    @Before
    public void pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("POS-58");
        shadowOf(adapter).setBondedDevices(Set.of(printer));
    }

    @Test
    public void printerTabConnectsAndPrintsTestPageAndReceipt() throws Exception {
        MainActivity main = login("demo", "demo123");
        main.findViewById(R.id.op_printer).performClick();
        idle();
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The permission is granted on the shadow application, and the result is then delivered by
        // calling onRequestPermissionsResult directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        main.onRequestPermissionsResult(102, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        ListView list = dialog().findViewById(R.id.pairedList);
        assertEquals("POS-58\n" + MAC, list.getAdapter().getItem(0));
        MenuItem print = main.toolbar.getMenu().findItem(R.id.op_print);
        // The icon is kept before the tap so that the check below can see it was replaced once
        // connected.
        Drawable icon = print.getIcon();
        list.performItemClick(null, 0, 0);
        // Connecting runs on a background thread, so the main looper runs until App records the
        // printer.
        waitFor(App::hasPrinter);
        assertEquals(MAC, App.getPrinter());
        assertTrue(App.Bluetooth().isDeviceConnected());
        assertNotSame(icon, print.getIcon());
        assertEquals(R.drawable.ic_printer, shadowOf(print.getIcon()).getCreatedFromResId());

        // The sink is fetched once and read after each print; read() takes only the available
        // bytes, so each read sees what was written since the previous one.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        shadowOf(main).clickMenuItem(R.id.op_print);
        String page = read(sink);
        assertTrue(page, page.startsWith("\u001b@") && page.contains("Printer conectado!"));

        click(topUpSuccess(), R.id.btn_print);
        String receipt = read(sink);
        // (?s) lets .* span lines; the receipt must hold the provider line, then the phone and
        // then the amount, each after one or more spaces and ending in a newline.
        assertTrue(receipt, receipt.matches("(?s)\u001b@.*Recarga Claro\n.*Telefono: +8095551234\n.*Monto: +100.00\n.*"));
    }

    @Test
    public void printRefusalsShowTheirMessages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // the printer is off: reconnecting fails
        MainActivity main = login("demo", "demo123");
        // Print is refused three ways in turn: with no saved printer, then with Bluetooth off,
        // then with Bluetooth on but the connection failing.
        shadowOf(main).clickMenuItem(R.id.op_print);
        idle();
        assertEquals(main.getString(R.string.printer_not_paired), toast());

        App.setPrinter(MAC);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(main).clickMenuItem(R.id.op_print);
        idle();
        assertEquals(main.getString(R.string.printer_bluetooth_disabled), toast());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(main).clickMenuItem(R.id.op_print);
        idle();
        assertEquals(main.getString(R.string.printer_not_connected), toast());
    }

    @Test
    public void shareIconSendsTheReceiptImage() {
        MainActivity main = login("demo", "demo123");
        Dialog success = topUpSuccess();
        click(success, R.id.ico_ws);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose EXTRA_STREAM is the content URI of the
        // receipt.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.weltario.provider", uri.getAuthority());
        File png = new File(Path.app(), text(success, R.id.txv_id) + ".png");
        // The URI path must be /files/ plus the PNG named after the id shown in the dialog, and
        // that file must not be empty.
        assertEquals("/files/" + png.getName(), uri.getPath());
        assertTrue(png.length() > 0);
    }

    /** Sells a Claro top-up through the home grid and returns its success dialog. */
    Dialog topUpSuccess() {
        // The activity comes from App, so this helper works after login() without being passed
        // MainActivity.
        MainActivity main = (MainActivity) App.getActivity();
        clickRow(main.findViewById(R.id.recyclerView), R.id.name, "RECARGA TELEFONICA");
        clickRow(dialog(), 0);
        type(dialog(), R.id.edt_phone, "8095551234");
        type(dialog(), R.id.edt_name, "100");
        // The second click acts on whichever dialog the first one left on top.
        click(dialog(), R.id.btn_ok);
        click(dialog(), R.id.btn_ok);
        waitForServer();
        return dialog();
    }

    static String read(InputStream sink) throws Exception {
        byte[] b = new byte[sink.available()];
        sink.read(b);
        return new String(b, StandardCharsets.ISO_8859_1);
    }
}
