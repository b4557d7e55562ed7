/*
 * Buys electricity for a provider chosen from the inherited adapter. The entry dialog collects a
 * number and an amount. showDialogConfirm looks the number up on the info endpoint and shows the
 * returned customer next to the typed amount. request then posts the purchase, and
 * showDialogSuccess shows the receipt with a print button. Unlike the bill flow, the amount is
 * typed by the user and passed unchanged from the entry dialog to the purchase request. The entry
 * dialog stays in dialogNew and closes only when the purchase succeeds, so a rejected lookup or
 * purchase leaves the typed values in place.
 */
package com.weltario.recargas;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.weltario.R;
import com.weltario.printer.PrinterRecargaLuz;
import com.weltario.server.HttpTask;
import com.weltario.util.App;
import com.weltario.util.Loading;
import com.weltario.util.Notify;
import com.weltario.util.Response;
import com.weltario.util.Sound;

import java.util.HashMap;
import java.util.Map;

public class RecargaLuzpreDialogFragment extends RecargaDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Each provider click stores the provider and builds a fresh entry dialog for it.
        providerAdapter.setOnItemClickListener((v, obj, position) -> {
            provider = obj;
            showDialogNew();
        });
    }

    public final void showDialogNew() {
        dialogNew = new Dialog(getContext());
        dialogNew.setCancelable(true);
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.setContentView(R.layout.recarga_luz_dialog_new);
        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextInputEditText edt_numero = dialogNew.findViewById(R.id.edt_numero);
        TextInputEditText edt_monto = dialogNew.findViewById(R.id.edt_monto);
        dialogNew.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String monto = edt_monto.getText().toString();
            String numero = edt_numero.getText().toString();
            // The number is checked before the amount, so with both fields empty the focus goes to
            // the number. The amount is sent as typed, with no numeric check.
            if (numero.isEmpty()) {
                edt_numero.requestFocus();
                return;
            }
            if (monto.isEmpty()) {
                edt_monto.requestFocus();
                return;
            }
            showDialogConfirm(numero, monto);
        });

        ((CircularImageView) dialogNew.findViewById(R.id.img_provider)).setImageResource(provider.getIcon());
        dialogNew.findViewById(R.id.edt_numero).requestFocus();
        dialogNew.show();
    }

    public void showDialogConfirm(String numero, String monto) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        // The lookup sends only the provider and the number; the typed amount is held in the
        // closure for the confirm button.
        params.put("numero", numero);

        new HttpTask(App.urlRecargaLuzInfo(), params, new HttpTask.Callback() {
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
                    // A null response gets the generic processing error string, read through the
                    // inherited act.
                    Notify.error(act.getString(R.string.error_processing_data));
                    return;
                }
                if (response.isSuccess()) {
                    // The confirm dialog is local, not stored in a field, so only its own buttons
                    // or a cancel close it. It shows the typed amount with a bare dollar prefix,
                    // e.g. "20" is displayed as "$20".
                    Dialog dialog = new Dialog(act);
                    dialog.setCancelable(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_luz_dialog_confirm);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
                    dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                        // The confirm dialog closes before the purchase request is sent, while the
                        // entry dialog stays open behind it until the purchase succeeds.
                        dialog.dismiss();
                        request(numero, monto);
                    });

                    ((TextView) dialog.findViewById(R.id.cliente)).setText(response.get("customer"));
                    ((TextView) dialog.findViewById(R.id.provider)).setText(provider.getName());
                    ((TextView) dialog.findViewById(R.id.numero)).setText(numero);
                    ((TextView) dialog.findViewById(R.id.monto)).setText("$" + monto);
                    dialog.show();
                } else {
                    // A failed lookup is reported with Notify.error rather than an error dialog,
                    // and no confirm dialog is shown.
                    Notify.error(response.getError());
                }
            }
        }).start();
    }

    public final void request(String numero, String monto) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("numero", numero);
        // Here monto is the value the user typed, not one returned by the lookup.
        params.put("monto", monto);

        new HttpTask(App.urlRecargaLuzNew(), params, new HttpTask.Callback() {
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
                    Notify.error(act.getString(R.string.error_processing_data));
                    return;
                }
                if (response.isSuccess()) {
                    // Closing the entry dialog only on success lets the user correct the values
                    // and send again after a failure.
                    dialogNew.dismiss();
                    Sound.recargaSuccess();
                    showDialogSuccess(response);
                } else {
                    Notify.error(response.getError());
                }
            }
        }).start();
    }

    public final void showDialogSuccess(Response response) {
        // Every receipt field, including the customer under the key "cliente", is read from the
        // purchase response, not from the lookup.
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_luz_dialog_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.txv_cliente)).setText(response.get("cliente"));
        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(response.get("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_contrato)).setText(response.get("contrato"));
        ((TextView) dialog.findViewById(R.id.txv_medidor)).setText(response.get("medidor"));
        ((TextView) dialog.findViewById(R.id.txv_tarifa)).setText(response.get("tarifa"));
        ((TextView) dialog.findViewById(R.id.txv_mes)).setText(response.get("total_mes"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(response.get("monto"));
        ((TextView) dialog.findViewById(R.id.txv_recarga)).setText(response.get("kwh_recargados"));

        dialog.findViewById(R.id.btn_print).setOnClickListener(view -> {
            if (!App.isPrinterReady()) return;
            // The printer gets the whole response and the provider; no customer name is passed to
            // it separately.
            new PrinterRecargaLuz(response, provider).print();
        });

        dialog.show();
    }

}
