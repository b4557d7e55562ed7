/*
 * Pays a bill for a chosen provider in three steps. Picking a provider opens an entry dialog for
 * the number. showDialogConfirm looks that number up on the info endpoint and shows the customer,
 * amount and pending count. request then posts the payment, and showDialogSuccess shows the
 * receipt with a print button. The user never types the amount: it comes from the info response
 * and is handed through the confirm button to request. The cliente field carries the customer name
 * from the lookup to the receipt and the printer, so a lookup must succeed before a receipt is
 * shown.
 */
package com.weltario.recargas;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.weltario.R;
import com.weltario.printer.PrinterRecargaFactura;
import com.weltario.server.HttpTask;
import com.weltario.util.App;
import com.weltario.util.Loading;
import com.weltario.util.Notify;
import com.weltario.util.Response;
import com.weltario.util.Sound;

import java.util.HashMap;
import java.util.Map;

public class RecargaFacturaDialogFragment extends RecargaDialogFragment {

    /**
     * Customer name from the latest successful lookup. It is overwritten on each lookup and read
     * by the receipt dialog and the printer. It stays null until a lookup succeeds.
     */
    public String cliente;

    @Override
    public void onStart() {
        super.onStart();
        // Binds the inherited provider adapter to the inherited list before its click listener is
        // set, on every start of the fragment.
        recyclerViewCompany.setAdapter(providerAdapter);
        providerAdapter.setOnItemClickListener((v, obj, position) -> {
            // The clicked provider is kept in the inherited field because every later step reads
            // its id, name or icon from it.
            provider = obj;
            showDialogNew();
        });
    }

    public final void showDialogNew() {
        // A fresh entry dialog is built on each provider click and kept in dialogNew, so the
        // confirm button can close it later.
        dialogNew = new Dialog(getContext());
        dialogNew.setCancelable(true);
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.setContentView(R.layout.recarga_factura_dialog_new);
        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Asks for the soft keyboard when the dialog opens, matching the focus request on the
        // number field below.
        dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextInputEditText edt_numero = dialogNew.findViewById(R.id.edt_numero);
        dialogNew.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String numero = edt_numero.getText().toString();
            // An empty number keeps the dialog open and returns focus to the field instead of
            // querying the server.
            if (numero.isEmpty()) {
                edt_numero.requestFocus();
                return;
            }
            showDialogConfirm(numero);
        });
        ((TextView) dialogNew.findViewById(R.id.edt_numero)).setText("");
        ((CircularImageView) dialogNew.findViewById(R.id.img_provider)).setImageResource(provider.getIcon());
        dialogNew.findViewById(R.id.edt_numero).requestFocus();
        dialogNew.show();
    }

    public final void showDialogConfirm(String numero) {
        // Only the provider id and the number are sent; the amount comes back in the response.
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("numero", numero);

        new HttpTask(App.urlRecargaFacturaInfo(), params, new HttpTask.Callback() {
            @Override
            public void onBefore() {
                Loading.start();
            }

            @Override
            public void onComplete() {
                Loading.stop();
            }

            @Override
            public void onSuccess(Response response) {
                // A null response gets a generic processing error and no dialog.
                if (response.isNull()) {
                    Notify.error(App.getString(R.string.error_processing_data));
                    return;
                }
                if (response.isSuccess()) {
                    // Stored in the field rather than a local so the receipt dialog and the
                    // printer can still read it after the payment request.
                    cliente = response.get("customer");
                    // Kept as an unparsed string, passed unchanged to request and shown with a
                    // prefix, e.g. "150" is displayed as "$ 150".
                    String monto = response.get("monto");
                    int pendientes = response.getInt("pending");

                    // Kept in dialogConfirm so that request's success path can dismiss it.
                    dialogConfirm = new Dialog(App.getActivity());
                    dialogConfirm.setCancelable(true);
                    dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogConfirm.setContentView(R.layout.recarga_factura_dialog_confirm);
                    dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialogConfirm.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialogConfirm.dismiss());
                    dialogConfirm.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                        // The entry dialog closes as soon as the user confirms. The confirm dialog
                        // stays open until the payment succeeds, so after a failed payment the
                        // user is still on it.
                        dialogNew.dismiss();
                        request(numero, monto);
                    });

                    ((TextView) dialogConfirm.findViewById(R.id.txv_cliente)).setText(cliente);
                    ((TextView) dialogConfirm.findViewById(R.id.txv_provider)).setText(provider.getName());
                    ((TextView) dialogConfirm.findViewById(R.id.txv_numero)).setText(numero);
                    ((TextView) dialogConfirm.findViewById(R.id.txv_monto)).setText("$ " + monto);
                    dialogConfirm.show();

                    // With a pending count of 0 or below, the OK button is removed after show, so
                    // no payment can be sent, and an error dialog says there are no pending bills.
                    // With 1 or more, the button stays.
                    if (pendientes < 1) {
                        dialogConfirm.findViewById(R.id.btn_ok).setVisibility(View.GONE);
                        Notify.dialogError("No tiene facturas pendientes");
                    }
                } else {
                    // A failed lookup shows the server's message in an error dialog; no confirm
                    // dialog is built.
                    Notify.dialogError(response.getError());
                }
            }
        }).start();
    }

    /**
     * Posts the provider id, the number and the server-given amount; the user cannot edit monto at
     * this step.
     */
    public final void request(String numero, String monto) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("numero", numero);
        params.put("monto", monto);

        new HttpTask(App.urlRecargaFacturaNew(), params, new HttpTask.Callback() {
            @Override
            public void onBefore() {
                Loading.start();
            }

            @Override
            public void onComplete() {
                Loading.stop();
            }

            @Override
            public void onSuccess(Response response) {
                if (response.isNull()) {
                    Notify.error(App.getString(R.string.error_processing_data));
                    return;
                }
                if (response.isSuccess()) {
                    // Closing the confirm dialog only on success keeps it open for another try
                    // after an error.
                    dialogConfirm.dismiss();
                    Sound.recargaSuccess();
                    showDialogSuccess(response);
                } else {
                    Notify.dialogError(response.getError());
                }
            }
        }).start();
    }

    public final void showDialogSuccess(Response response) {
        // Receipt dialog: contract, amount, auth code and date come from the payment response, but
        // the customer name comes from the earlier lookup.
        Dialog dialog = new Dialog(App.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_factura_dialog_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.txv_cliente)).setText(cliente);
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(response.get("contrato"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(response.get("monto"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(response.get("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_date)).setText(response.get("fecha"));

        dialog.findViewById(R.id.btn_print).setOnClickListener(view -> {
            // Does nothing when the printer is not ready; the dialog stays open, so printing can
            // be tried again.
            if (!App.isPrinterReady()) return;
            new PrinterRecargaFactura(response, provider, cliente).print();
        });

        dialog.show();
    }

}
