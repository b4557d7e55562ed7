/*
 * Runs the mobile-data plan purchase on top of the provider grid. Tapping a provider stores it in
 * the shared provider field and opens a form for the phone number. Submitting posts the number to
 * the plans endpoint and lists the plans that come back; a chosen plan goes through a confirm
 * dialog to the purchase endpoint. On success the form kept in dialogNew is closed, and a result
 * dialog offers a Bluetooth print or an image share. Every request and dialog after the tap reads
 * provider, so it must stay set until the purchase ends.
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
import com.weltario.dialog.InputDialog;
import com.weltario.printer.PrinterRecargaData;
import com.weltario.server.HttpTask;
import com.weltario.util.App;
import com.weltario.util.Loading;
import com.weltario.util.Log;
import com.weltario.util.Notify;
import com.weltario.util.Response;
import com.weltario.util.Sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecargaDataDialogFragment extends RecargaDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated has created recyclerViewCompany and providerAdapter, so
        // both exist here. Each restart of the fragment sets the listener again, and each tap
        // replaces the stored provider.
        recyclerViewCompany.setAdapter( providerAdapter );
        providerAdapter.setOnItemClickListener((v, obj, position) -> {
            provider = obj;
            showDialogNew();
        });
    }

    /**************************************************************************************************************
     * MOSTRAR AGREGAR RECARGA
     */
    public final void showDialogNew() {
        // The form is kept in dialogNew, not a local, so request() can dismiss it after a
        // successful purchase.
        dialogNew = new Dialog( getContext() );
        dialogNew.setCancelable( true );
        dialogNew.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialogNew.setContentView( R.layout.recarga_data_dialog_new );
        dialogNew.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        // The soft keyboard opens with the dialog, ready for the phone field that receives focus
        // below.
        dialogNew.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );

        TextInputEditText txt_phone = dialogNew.findViewById(R.id.edt_phone);
        TextInputEditText txt_extra = dialogNew.findViewById(R.id.edt_extra);

        View btn_ok = dialogNew.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(v -> {
            String extra = txt_phone.getText().toString();
            String phone = txt_phone.getText().toString();

            // An empty number stops here: focus returns to the field and no request is sent.
            if( phone.isEmpty() ){
                txt_phone.requestFocus();
                return;
            }

            // Only the wind_paquetes provider sends the extra field's contents. Its input row is
            // shown only for that id.
            if( "wind_paquetes".equals( provider.getId() ) )
                extra = txt_extra.getText().toString();

            requestInfo( phone, extra );
        });

        CircularImageView img_provider = dialogNew.findViewById(R.id.img_provider);
        img_provider.setImageResource(provider.getIcon());

        if( "wind_paquetes".equals( provider.getId() )){
            dialogNew.findViewById(R.id.lyt_extra).setVisibility( View.VISIBLE);
        }
        else{
            dialogNew.findViewById(R.id.lyt_extra).setVisibility( View.GONE);
        }

        dialogNew.findViewById(R.id.edt_phone).requestFocus();
        dialogNew.show();
    }

    /**************************************************************************************************************
     * MOSTRAR DIALOGO CONFIRMAR PAQUETE
     */
    public void showDialogConfirm( String numero, Map plan ) {

        Log.i("showDialogConfirm()");
        Dialog dialog = new Dialog( App.getActivity() );
        dialog.setCancelable( true );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.recarga_data_dialog_confirm );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );

        View btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(v -> dialog.dismiss());

        View btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(v -> {
            dialog.dismiss();
            // The confirm dialog closes before the request starts, so a failed purchase leaves
            // only the number form open.
            request( numero, plan );
        });

        TextView tv_provider = dialog.findViewById(R.id.provider);
        TextView tv_telefono = dialog.findViewById(R.id.telefono);
        TextView tv_plan = dialog.findViewById(R.id.plan);
        TextView tv_precio = dialog.findViewById(R.id.precio);

        tv_provider.setText( provider.getName() );
        tv_telefono.setText( numero );
        tv_plan.setText( (String)plan.get("nombre") );
        // The price is shown with a $ prefix; a missing precio shows as $null.
        tv_precio.setText( "$"+plan.get("precio") );

        dialog.show();
    }

    /**************************************************************************************************************
     * RECUPERAR INFORMACION
     */
    public final void requestInfo( String phone, String extra ){
        Map<String,String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("number", phone);
        params.put("extra", extra );

        // Loading.start() in onBefore and Loading.stop() in onComplete bracket the request with
        // the loading indicator.
        new HttpTask(App.urlRecargaDataPlanes(), params, new HttpTask.Callback() {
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

                Log.d( response.asString() );

                // A null response, a success flag and an error message are checked in that order.
                // Only a successful response reaches the plans list.
                if(response.isNull()){
                    Notify.error(App.getString(R.string.error_processing_data));
                }
                else if(response.isSuccess()){
                    // The subscription returned by the server, not the typed phone, becomes the
                    // number shown in the confirm dialog and sent with the purchase.
                    final String subscription = response.get("subscription");
                    final List<Map<String, String>> planes = response.listMap("planes");
                    final List<String> items = new ArrayList<>();
                    int cont = 0;
                    for( Map<String, String> map : planes ){
                        cont++;
                        // Items are numbered from 1 in list order. For example, a first plan with
                        // nombre 1GB and precio 100 reads "1) 1GB $100". Because items and planes
                        // share that order, the picked position indexes planes directly.
                        items.add( cont + ") " + map.get("nombre") + " $" + map.get("precio") );
                    }

                    InputDialog.list(items, position -> {
                        showDialogConfirm(subscription, planes.get(position));
                    });

                }
                else{
                    Notify.error(response.getError());
                }
            }
        }).start();
    }

    /**************************************************************************************************************
     * REQUEST
     */
    public final void request(String numero, Map plan){
        Map<String,String> params = new HashMap<>();
        params.put("provider", provider.getId());
        params.put("number", numero);
        // The chosen plan's precio, nombre and id map to price, plan and plan_id. Each is cast to
        // String, so a non-string value throws ClassCastException before the request starts.
        params.put("price", (String)plan.get("precio"));
        params.put("plan", (String)plan.get("nombre"));
        params.put("plan_id", (String)plan.get("id"));

        new HttpTask(App.urlRecargaDataNew(), params, new HttpTask.Callback() {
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

                if(response.isNull()){
                    Notify.error(App.getString(R.string.error_processing_data));
                }
                else if(response.isSuccess()){
                    // dialogNew is closed only on success, so after an error the number form stays
                    // open for another attempt.
                    dialogNew.dismiss(); // Cerrando formulario numero y planes
                    Sound.recargaSuccess();
                    showDialogSuccess(response);
                }
                else{
                    Notify.error(response.getError());
                }
            }
        }).start();
    }

    /**************************************************************************************************************
     * MOSTRAR DIALOGO EXITO
     */
    public final void showDialogSuccess(Response response){

        Dialog dialog = new Dialog( App.getActivity() );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.recarga_data_dialog_success );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );
        dialog.setCancelable( true );

        ( (TextView) dialog.findViewById(R.id.number) ).setText( response.get("number") );
        ( (TextView) dialog.findViewById(R.id.plan) ).setText( response.get("plan") );
        ( (TextView) dialog.findViewById(R.id.auth) ).setText( response.get("authcode") );
        ( (TextView) dialog.findViewById(R.id.date) ).setText( response.get("date") );
        ( (TextView) dialog.findViewById(R.id.monto) ).setText( response.get("price") );

        View btn_print = dialog.findViewById(R.id.btn_print);
        btn_print.setOnClickListener( view -> {
            // When App.isPrinterReady() is false the tap does nothing. Otherwise the thermal
            // receipt is built from the same purchase response.
            if(!App.isPrinterReady()){return;
            }
            new PrinterRecargaData( response ).print();
        });

        View btn_ws = dialog.findViewById(R.id.ico_ws);
        btn_ws.setOnClickListener( view -> {
            // The share path needs no printer. PrinterRecargaDataIMG draws the receipt twice to
            // size it and hands the PNG to the share chooser.
            new PrinterRecargaDataIMG(response).send();
        });

        dialog.show();
    }
}
