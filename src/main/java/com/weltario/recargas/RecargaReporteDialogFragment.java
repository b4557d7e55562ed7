/*
 * Shows a sales report inside a dialog fragment. The report is fetched when the fragment opens,
 * when either date field fires its listener and when the search icon is tapped: the two date
 * strings are posted to the report URL, three total labels are filled, and the list rows are
 * replaced with Recarga objects built from the response's item maps. Tapping a row opens a detail
 * dialog chosen by the row's tipo, and each detail dialog copies fields from the row's data map
 * into its own layout. Only the phone-recharge detail can offer a void; confirming it posts the
 * row id and, on success, reruns the report. The progress panel and the list swap visibility
 * around each report request, and the list comes back after a delay.
 */
package com.weltario.recargas;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltario.R;
import com.weltario.dialog.InputDialog;
import com.weltario.server.HttpTask;
import com.weltario.util.App;
import com.weltario.util.LineItemDecoration;
import com.weltario.util.Loading;
import com.weltario.util.Notify;
import com.weltario.util.Response;
import com.weltario.util.UI;
import com.weltario.util.UMap;
import com.weltario.util.ViewAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecargaReporteDialogFragment extends DialogFragment {

    /**
     * Root view from onCreateView; onViewCreated looks up every child through this field.
     */
    public View layout;

    /**
     * Totals labels, filled from the response keys ventas, comision and balance on each successful
     * report.
     */
    public TextView txv_ventas;
    public TextView txv_comision;
    public TextView txv_balance;

    public RecyclerView recyclerView;
    /**
     * Raw list of Recarga rows handed to the adapter; request() clears and refills this same
     * instance instead of replacing it, then notifies the adapter built on it.
     */
    public List items;
    public RecargaReporteAdapter adapter;

    /**
     * Progress panel, made visible in onViewCreated so the dialog is not blank before the first
     * report arrives.
     */
    public LinearLayout lytProgress;

    /**
     * Date range fields whose current text is sent as-is as fecha_desde and fecha_hasta; an
     * untouched field sends an empty string.
     */
    public EditText input_fecha_desde;
    public EditText input_fecha_hasta;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style applies before onCreateDialog builds the dialog;
        // STYLE_NO_TITLE drops the title bar.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Transparent window background so only the inflated layout's own shape is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Back press and taps outside both dismiss the fragment.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.recarga_reporte_dialog, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txv_ventas = layout.findViewById(R.id.txv_ventas);
        txv_comision = layout.findViewById(R.id.txv_comision);
        txv_balance = layout.findViewById(R.id.txv_balance);

        layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        TextView title = layout.findViewById(R.id.txv_title);
        title.setText("Reporte de Ventas");

        lytProgress = layout.findViewById(R.id.lytProgress);
        // Shown before request() runs so the first load already displays the panel.
        lytProgress.setVisibility(View.VISIBLE);

        recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getActivity()));
        recyclerView.addItemDecoration(new LineItemDecoration(App.getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);

        // The list must exist before the adapter is built on it and before request() can fill it.
        items = new ArrayList();
        adapter = new RecargaReporteAdapter(items);
        recyclerView.setAdapter(adapter);

        // Routes a tapped row by its tipo, for example "phone" and "recarga" both open
        // showDialogRecarga, while "data" and "paquetito" both open showDialogRecargaPaquetito; a
        // tipo not listed opens nothing, and putting the literal first keeps a null tipo from
        // throwing.
        adapter.setOnClickListener((view1, obj, position) -> {

            if ("seguro".equals(obj.getTipo())) {
                showDialogSeguro(obj);
            } else if("luzprepago".equals(obj.getTipo())) {
                showDialogLuzPrepago(obj);
            } else if("recarga".equals(obj.getTipo()) || "phone".equals(obj.getTipo())) {
                showDialogRecarga(obj);
            } else if("paquetito".equals(obj.getTipo()) || "data".equals(obj.getTipo())) {
                showDialogRecargaPaquetito(obj);
            } else if("factura".equals(obj.getTipo())) {
                showDialogRecargaFactura(obj);
            }else if("money".equals(obj.getTipo())) {
                showDialogMoney(obj);
            }

        });

        input_fecha_desde = layout.findViewById(R.id.txv_fecha_desde);
        input_fecha_hasta = layout.findViewById(R.id.txv_fecha_hasta);

        // TYPE_NULL stops the soft keyboard from editing the dates by typing.
        input_fecha_desde.setInputType(InputType.TYPE_NULL);
        input_fecha_hasta.setInputType(InputType.TYPE_NULL);

        ImageView btn_consultar = layout.findViewById(R.id.img_consultar);
        btn_consultar.setOnClickListener(view1 -> {
            request();
        });

        // Each date listener simulates a tap on the search icon, so a change to either date reruns
        // the same request() as a manual tap.
        UI.inputDateListener(input_fecha_desde, date -> btn_consultar.callOnClick());
        UI.inputDateListener(input_fecha_hasta, date -> btn_consultar.callOnClick());

        // Initial load with whatever the date fields hold at this point.
        request();

    }

    /**
     * Builds the two date parameters from the fields and starts a new HttpTask; onBefore and
     * onComplete drive the progress panel, and onSuccess refreshes totals and rows.
     */
    public final void request() {
        Map<String, String> params = new HashMap<>();
        params.put("fecha_desde", input_fecha_desde.getText().toString());
        params.put("fecha_hasta", input_fecha_hasta.getText().toString());
        new HttpTask(App.urlReporte(), params, new HttpTask.Callback() {
            @Override
            public void onBefore() {
                startLoading();
            }

            @Override
            public void onComplete() {
                stopLoading();
            }

            @Override
            public void onSuccess(Response response) {

                // A null response and a server error both return early, so the totals and rows
                // from the previous load stay on screen.
                if (response.isNull()) {
                    Notify.error(App.getString(R.string.error_processing_data));
                    return;
                }

                if (!response.isSuccess()) {
                    Notify.error(response.getError());
                    return;
                }

                // Totals are shown as the response strings, with no formatting applied here.
                txv_ventas.setText(response.get("ventas"));
                txv_comision.setText(response.get("comision"));
                txv_balance.setText(response.get("balance"));

                List<Map<String,String>> items_rs = response.listMap("items");

                // Cleared before refilling, so an empty items array leaves an empty list rather
                // than stale rows.
                items.clear();
                for(Object obj : items_rs) {
                    // Each item map is wrapped in a Recarga; the detail dialogs later read their
                    // fields from that object's data map.
                    Recarga item = new Recarga((Map) obj);
                    items.add(item);
                }

                adapter.notifyChaned();

            }
        }).start();
    }

    /**
     * Opens a plain Dialog on App.getActivity(), not one managed by the fragment manager, showing
     * date, reference, phone, auth code and amount, with the title from SvMaster.getProviderTipo.
     */
    public final void showDialogRecarga(Recarga item) {

        UMap data = new UMap(item.data);

        final Dialog dialog = new Dialog(App.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());

        TextView title = dialog.findViewById(R.id.txv_title);
        title.setText(SvMaster.getProviderTipo(item.tipo, item.compania));

        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_id)).setText(data.getString("reference"));
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(data.getString("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(data.getString("monto"));

        // The void section is only made visible when the data's void value equals 1; for any other
        // value lyt_void keeps the visibility its layout gives it.
        if (data.getInt("void") == 1) {
            dialog.findViewById(R.id.lyt_void).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.btn_void).setOnClickListener( x -> {
                // The detail closes first so only the confirmation is on screen; requestVoidItem
                // runs only if the user confirms.
                dialog.dismiss();
                InputDialog.confirm(getActivity(), () -> {
                        requestVoidItem(item);
                    },
                    App.getString(R.string.sv_recarga_void_confirm),
                    null,
                    App.getString(R.string.proceder_yes)
                );
            });
        }

        dialog.show();

    }

    /**
     * Detail for data packages: the same fields as a phone recharge plus the plan, and no void
     * option.
     */
    public final void showDialogRecargaPaquetito(Recarga item) {

        UMap data = new UMap(item.data);

        final Dialog dialog = new Dialog(App.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_data_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());

        TextView title = dialog.findViewById(R.id.txv_title);
        title.setText(SvMaster.getProviderTipo(item.tipo, item.compania));

        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_id)).setText(data.getString("reference"));
        ((TextView) dialog.findViewById(R.id.txv_plan)).setText(data.getString("plan"));
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(data.getString("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(data.getString("monto"));

        dialog.show();

    }

    /**
     * Detail for bill payments, with the same fields as a phone recharge, in its own layout and
     * with no void option.
     */
    public final void showDialogRecargaFactura(Recarga item) {

        UMap data = new UMap(item.data);

        final Dialog dialog = new Dialog(App.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_factura_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());

        TextView title = dialog.findViewById(R.id.txv_title);
        title.setText(SvMaster.getProviderTipo(item.tipo, item.compania));

        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_id)).setText(data.getString("reference"));
        ((TextView) dialog.findViewById(R.id.txv_number)).setText(data.getString("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(data.getString("monto"));

        dialog.show();

    }

    /**
     * Detail for prepaid electricity, where the telefono value is shown as the contract number and
     * kwh fills the recharge field.
     */
    public final void showDialogLuzPrepago(Recarga item) {

        UMap data = new UMap(item.data);

        final Dialog dialog = new Dialog(App.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_luzprepago_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());

        TextView title = dialog.findViewById(R.id.txv_title);
        title.setText(SvMaster.getProviderTipo(item.tipo, item.compania));

        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));
        ((TextView) dialog.findViewById(R.id.txv_contrato)).setText(data.getString("telefono"));
        ((TextView) dialog.findViewById(R.id.txv_medidor)).setText(data.getString("medidor"));
        ((TextView) dialog.findViewById(R.id.txv_tarifa)).setText(data.getString("tarifa"));
        ((TextView) dialog.findViewById(R.id.txv_recarga)).setText(data.getString("kwh"));
        ((TextView) dialog.findViewById(R.id.txv_monto)).setText(data.getString("monto"));

        dialog.show();

    }

    /**
     * Insurance detail; unlike the other recharge details it sets no title, and the plan code is
     * turned into a label below.
     */
    public final void showDialogSeguro(Recarga item) {

        UMap data = new UMap(item.data);

        final Dialog dialog = new Dialog(App.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_seguro_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());

        ((TextView) dialog.findViewById(R.id.txv_marbete)).setText(data.getString("marbete"));
        ((TextView) dialog.findViewById(R.id.txv_precio)).setText(data.getString("monto"));
        ((TextView) dialog.findViewById(R.id.txv_auth)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_desde)).setText(data.getString("vig_desde"));
        ((TextView) dialog.findViewById(R.id.txv_hasta)).setText(data.getString("vig_hasta"));
        ((TextView) dialog.findViewById(R.id.txv_chasis)).setText(data.getString("chasis"));

        // Plan codes to display labels
        Map<String,String> planes = new HashMap<>();
        // Maps a plan code to its label, for example "6m" gives "6 meses"; a code not in the map
        // gives null, which the TextView shows as empty text.
        planes.put("3m", "3 meses");
        planes.put("6m", "6 meses");
        planes.put("12m", "12 meses");

        ((TextView) dialog.findViewById(R.id.txv_plan)).setText(planes.get(data.getString("plan")));

        dialog.show();

    }

    /**
     * Money-transfer detail showing provider (upper-cased), auth code and date, then the sender
     * and receiver blocks with each side's amount.
     */
    public final void showDialogMoney(Recarga item) {

        UMap data = new UMap(item.data);

        final Dialog dialog = new Dialog(App.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_money_dialog_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        ((TextView) dialog.findViewById(R.id.txv_provider)).setText(data.getString("provider").toUpperCase());
        ((TextView) dialog.findViewById(R.id.txv_code)).setText(data.getString("auth_code"));
        ((TextView) dialog.findViewById(R.id.txv_fecha)).setText(data.getString("fecha"));

        ((TextView) dialog.findViewById(R.id.txv_envia_nombre)).setText(data.getString("envia_nombre"));
        ((TextView) dialog.findViewById(R.id.txv_envia_apellido)).setText(data.getString("envia_apellido"));
        ((TextView) dialog.findViewById(R.id.txv_envia_pais)).setText(data.getString("envia_pais"));
        ((TextView) dialog.findViewById(R.id.txv_envia_monto)).setText(data.getString("envia_monto"));

        ((TextView) dialog.findViewById(R.id.txv_recibe_nombre)).setText(data.getString("recibe_nombre"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_apellido)).setText(data.getString("recibe_apellido"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_telefono)).setText(data.getString("recibe_telefono"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_pais)).setText(data.getString("recibe_pais"));
        ((TextView) dialog.findViewById(R.id.txv_recibe_monto)).setText(data.getString("recibe_monto"));

        // Close listener is attached after the fields are filled; closing has the same effect as
        // in the other detail dialogs.
        dialog.findViewById(R.id.btn_close).setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * Posts the row id to the void URL; it uses the app-wide Loading indicator instead of the
     * report's progress panel.
     */
    public void requestVoidItem(Recarga item) {

        Map<String, String> params = new HashMap<>();
        params.put("id", item.getId());

        new HttpTask(App.urlRecargaVoid(), params, new HttpTask.Callback() {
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

                if (!response.isSuccess()) {
                    Notify.error(response.getError());
                    return;
                }

                // After a successful void a success dialog is shown and the report is fetched
                // again, so the totals and the row reflect the void.
                Notify.dialogSuccess(App.getString(R.string.sv_recarga_void_success));
                request();

            }
        }).start();

    }

    /**
     * Hides the list and shows the panel, resetting alpha to 1 so the panel is fully opaque
     * whatever an earlier fade left behind.
     */
    public final void startLoading() {
        recyclerView.setVisibility(View.GONE);
        lytProgress.setVisibility(View.VISIBLE);
        // Without this reset the panel could stay partly faded on the next load.
        lytProgress.setAlpha(1.0f);
    }

    /**
     * Delays the reveal on the main looper: the panel starts fading 1000 ms after completion, and
     * at 1500 ms the list becomes visible and the panel is removed from layout.
     */
    public final void stopLoading() {

        // Posting through a main-looper Handler keeps these view changes on the UI thread whatever
        // thread calls onComplete.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewAnimation.fadeOut(lytProgress);
        }, 1000);

        // This later step is what actually swaps views; the fade alone leaves the panel taking up
        // space in the layout.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            recyclerView.setVisibility(View.VISIBLE);
            lytProgress.setVisibility(View.GONE);
        }, 1500);

    }

}
