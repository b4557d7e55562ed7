/*
 * Sends money through a chosen provider using three dialogs. The amount dialog collects how much
 * to send. showDialogMontoConfirm gets a quote from the info endpoint and shows the send and
 * receive amounts with their currencies. showDialogFormNew collects sender and receiver details
 * and posts them to the new-transfer endpoint. The quote Response object goes from the confirm
 * button into the form. The provider, country, amount and receive amount sent with the transfer
 * are read from that quote, not from what the user typed. A successful transfer closes the form
 * and opens showDialogSuccess, which has print and close buttons.
 */
package com.weltario.recargas;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.weltario.R;
import com.weltario.printer.PrinterRecargaMoney;
import com.weltario.server.HttpTask;
import com.weltario.util.App;
import com.weltario.util.Loading;
import com.weltario.util.Notify;
import com.weltario.util.Response;
import com.weltario.util.Sound;

import java.util.HashMap;
import java.util.Map;

public class RecargaMoncashDialogFragment extends RecargaDialogFragment {

    @Override
    public void onStart() {
        super.onStart();

        // Picking a provider starts the flow with the amount dialog.
        providerAdapter.setOnItemClickListener((v, obj, position) -> {
            provider = obj;
            showDialogInfo();
        });
    }

    public final void showDialogInfo() {
        // The amount dialog is local, not kept in dialogNew. It is dismissed before the quote
        // request, so a failed quote leaves no dialog open.
        Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_money_dialog_new);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextInputEditText edt_monto = dialog.findViewById(R.id.edt_monto);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String monto = edt_monto.getText().toString();
            // An empty amount returns focus to the field; any non-empty text is sent as is.
            if (monto.isEmpty()) {
                edt_monto.requestFocus();
                return;
            }
            dialog.dismiss();
            showDialogMontoConfirm(monto);
        });

        ((CircularImageView) dialog.findViewById(R.id.img_provider)).setImageResource(provider.getIcon());
        dialog.findViewById(R.id.edt_monto).requestFocus();
        dialog.show();
    }

    public void showDialogMontoConfirm(String monto) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("monto", monto);
        // Every quote request sends the country as the fixed string "4".
        params.put("pais", "4");
        new HttpTask(App.urlMoneyInfo(), params, new HttpTask.Callback() {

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
                    // Built on the inherited act and kept local; its OK button passes the whole
                    // quote response on to the form.
                    Dialog dialog = new Dialog(act);
                    dialog.setCancelable(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_money_monto_confirm);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
                    dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                        dialog.dismiss();
                        showDialogFormNew(response);
                    });

                    // Joins each amount and its currency with a space, e.g. "100" and "USD" give
                    // "100 USD".
                    String monto_enviar = response.get("monto_inicial") + " " + response.get("moneda_enviar");
                    String monto_recibir = response.get("monto_recibir") + " " + response.get("moneda_recibir");
                    ((TextView) dialog.findViewById(R.id.txv_monto_enviar)).setText(monto_enviar);
                    ((TextView) dialog.findViewById(R.id.monto_recibir)).setText(monto_recibir);
                    dialog.show();
                } else {
                    Notify.error(response.getError());
                }
            }
        }).start();
    }

    public final void showDialogFormNew(Response response) {
        // The form dialog is kept in dialogNew so the transfer's success callback can close it
        // after the network round trip.
        dialogNew = new Dialog(getContext());
        dialogNew.setCancelable(true);
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.setContentView(R.layout.recarga_money_form_dialog_new);
        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialogNew.findViewById(R.id.btn_procesar).setOnClickListener(v -> {

            // All eight fields are read when the process button is pressed. None is checked for
            // emptiness, so a blank field is sent as an empty string.
            String envia_nombre = ((EditText) dialogNew.findViewById(R.id.edt_envia_nombre)).getText().toString();
            String envia_apellido = ((EditText) dialogNew.findViewById(R.id.edt_envia_apellido)).getText().toString();
            String envia_cedula = ((EditText) dialogNew.findViewById(R.id.edt_envia_cedula)).getText().toString();
            String envia_telefono = ((EditText) dialogNew.findViewById(R.id.edt_envia_telefono)).getText().toString();
            String recibe_nombre = ((EditText) dialogNew.findViewById(R.id.edt_recibe_nombre)).getText().toString();
            String recibe_apellido = ((EditText) dialogNew.findViewById(R.id.edt_recibe_apellido)).getText().toString();
            String recibe_telefono = ((EditText) dialogNew.findViewById(R.id.edt_recibe_telefono)).getText().toString();
            String recibe_ciudad = ((EditText) dialogNew.findViewById(R.id.edt_recibe_ciudad)).getText().toString();

            Map<String, String> params = new HashMap<>();
            // These four values come from the quote the form was built with, so the amount cannot
            // change between quote and transfer. Every press of the button reuses that same quote.
            params.put("provider", response.get("provider"));
            params.put("pais", response.get("pais"));
            params.put("monto", response.get("monto"));
            params.put("monto_recibir", response.get("monto_recibir"));
            params.put("envia_nombre", envia_nombre);
            params.put("envia_apellido", envia_apellido);
            params.put("envia_cedula", envia_cedula);
            params.put("envia_telefono", envia_telefono);
            params.put("recibe_nombre", recibe_nombre);
            params.put("recibe_apellido", recibe_apellido);
            params.put("recibe_telefono", recibe_telefono);
            params.put("recibe_ciudad", recibe_ciudad);

            // Each press sends a new request; the form stays open until one succeeds.
            new HttpTask(App.urlMoneyNew(), params, new HttpTask.Callback() {
                @Override
                public void onBefore() {
                    Loading.start();
                }

                @Override
                public void onComplete() {
                    Loading.stop();
                }

                // This response parameter hides the quote of the enclosing method, so
                // showDialogSuccess receives the transfer result.
                @Override
                public void onSuccess(Response response) {
                    if (response.isNull()) {
                        Notify.error(act.getString(R.string.error_processing_data));
                        return;
                    }
                    if (response.isSuccess()) {
                        dialogNew.dismiss();
                        Sound.recargaSuccess();
                        showDialogSuccess(response);
                    } else {
                        Notify.error(response.getError());
                    }
                }
            }).start();

        });

        dialogNew.show();
    }

    public final void showDialogSuccess(Response response) {
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_money_dialog_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // A copy of the window's current attributes, set to full width and content height,
        // prepared here but applied only after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) dialog.findViewById(R.id.txv_code)).setText(response.get("authcode"));
        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(response.get("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_envia_nombre)).setText(response.get("envia_nombre"));
        ((TextView) dialog.findViewById(R.id.txv_envia_apellido)).setText(response.get("envia_apellido"));
        ((TextView) dialog.findViewById(R.id.txv_envia_pais)).setText(response.get("envia_pais"));
        ((TextView) dialog.findViewById(R.id.txv_envia_monto)).setText(response.get("envia_monto"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_nombre)).setText(response.get("recibe_nombre"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_apellido)).setText(response.get("recibe_apellido"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_telefono)).setText(response.get("recibe_telefono"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_pais)).setText(response.get("recibe_pais"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_monto)).setText(response.get("recibe_monto"));
        dialog.findViewById(R.id.btn_print).setOnClickListener(view -> {
            if (!App.isPrinterReady()) return;
            new PrinterRecargaMoney(response, provider).print();
        });
        // Besides being cancelable, the receipt has its own close button.
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> dialog.dismiss());

        dialog.show();

        // Applied after show() so that the receipt takes the full width; the copied attributes
        // keep every other window setting.
        dialog.getWindow().setAttributes(lp);
    }
}
