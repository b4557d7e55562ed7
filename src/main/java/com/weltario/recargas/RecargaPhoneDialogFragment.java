/*
 * Runs the phone top-up flow: the user picks a provider, enters a number and an amount, confirms,
 * and the request is sent over HTTP, with a receipt dialog offering print and share on success.
 * Tapping a provider stores it in the inherited provider field and opens the entry dialog. The
 * entry dialog opens the confirmation, and the confirmation calls request. A successful response
 * closes the entry dialog and opens the receipt. The provider and dialogNew fields are shared
 * between these steps, so each must be set before the later step that reads it.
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
import com.weltario.printer.PrinterRecarga;
import com.weltario.server.HttpTask;
import com.weltario.util.App;
import com.weltario.util.Loading;
import com.weltario.util.Notify;
import com.weltario.util.Response;
import com.weltario.util.Sound;
import com.weltario.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RecargaPhoneDialogFragment extends RecargaDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart, so each tap replaces provider before the entry dialog reads its
        // icon and the confirmation and request read its name and id.
        providerAdapter.setOnItemClickListener((view, obj, position) -> {
            provider = obj;
            showDialogNew();
        });
    }

    public final void showDialogNew() {
        // Kept in the dialogNew field rather than a local so request can close it after a
        // successful response; opening the dialog again overwrites the reference.
        dialogNew = new Dialog(getContext());
        dialogNew.setCancelable(true);
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.setContentView(R.layout.recarga_dialog_new);
        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Asks for the soft keyboard on open, together with the focus request on the phone field
        // below, so the user can type at once.
        dialogNew.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextInputEditText edt_monto = dialogNew.findViewById(R.id.edt_name);
        TextInputEditText edt_phone = dialogNew.findViewById(R.id.edt_phone);

        dialogNew.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String monto = edt_monto.getText().toString();
            String telefono = edt_phone.getText().toString();

            // The phone is checked before the amount, so with both fields empty the focus lands on
            // the phone; any non-empty text passes, with no format or numeric check.
            if (telefono.isEmpty()) {
                edt_phone.requestFocus();
                return;
            }

            if (monto.isEmpty()) {
                edt_monto.requestFocus();
                return;
            }

            showDialogConfirm(telefono, monto);
        });

        CircularImageView img_provider = dialogNew.findViewById(R.id.img_provider);
        img_provider.setImageResource(provider.getIcon());

        dialogNew.findViewById(R.id.edt_phone).requestFocus();
        dialogNew.show();
    }

    public final void showDialogConfirm(String phone, String monto) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_dialog_confirm);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        // The confirmation closes before the request starts, while the entry dialog stays open
        // until the server reports success.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
            request(phone, monto);
        });

        ((TextView) dialog.findViewById(R.id.telefono)).setText(phone);
        ((TextView) dialog.findViewById(R.id.provider)).setText(provider.getName());
        ((TextView) dialog.findViewById(R.id.monto)).setText(Utils.money(monto));
        dialog.show();
    }

    public final void showDialogSuccess(Response response) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_phone_dialog_success);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(response.get("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_id)).setText(response.get("reference"));
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(response.get("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(response.get("authcode"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(response.get("monto"));

        dialog.findViewById(R.id.btn_print).setOnClickListener(view -> {
            // When App.isPrinterReady returns false the tap does nothing and the receipt stays
            // open, so the user can try again.
            if (!App.isPrinterReady())
                return;

            new PrinterRecarga(response).print();
        });

        dialog.findViewById(R.id.ico_ws).setOnClickListener(view -> {
            new PrinterRecargaIMG(response).send();
        });

        dialog.show();
    }

    /**
     * Sends the provider id, the number and the amount exactly as typed, under the keys provider,
     * number and amount.
     */
    public final void request(String numero, String monto) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("number", numero);
        params.put("amount", monto);

        // The loading indicator starts in onBefore and stops in onComplete, so it is not left on
        // screen in either outcome.
        new HttpTask(App.urlRecargaNew(), params, new HttpTask.Callback() {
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
                // There are three outcomes: a null response shows a generic error from resources,
                // success closes the entry dialog, plays a sound and shows the receipt, and any
                // other response shows the server's error. On failure the entry dialog stays open
                // for correction.
                if (response.isNull()) {
                    Notify.error(act.getString(R.string.error_processing_data));
                } else if (response.isSuccess()) {
                    dialogNew.dismiss();
                    Sound.recargaSuccess();
                    showDialogSuccess(response);
                } else {
                    Notify.dialogError(response.getError());
                }
            }
        }).start();
    }

}
