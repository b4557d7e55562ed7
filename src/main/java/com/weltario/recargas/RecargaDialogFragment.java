/*
 * Base dialog fragment that shows the recharge providers in a two-column grid under a title, with
 * a close button. setTitle() and setProviders() only store values, which onViewCreated reads when
 * it builds the adapter, so both must be called before the view is created. Subclasses such as the
 * data fragment add click handling in onStart.
 */
package com.weltario.recargas;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltario.R;

import java.util.ArrayList;
import java.util.List;

public class RecargaDialogFragment extends DialogFragment {

    //FIELDS
    public View layout;
    public RecyclerView recyclerViewCompany;
    public RecargaProviderAdapter providerAdapter;
    public String title;

    /**
     * Starts as an empty list, so a fragment shown without setProviders() displays an empty grid.
     */
    public List providers = new ArrayList();

    public Dialog dialogNew,dialogConfirm;
    public Activity act;
    public RecargaProvider provider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
        act = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.recarga_dialog_providers, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layout.findViewById(R.id.btn_close).setOnClickListener(v-> dismiss());

        TextView txv_title = layout.findViewById( R.id.txv_title);
        txv_title.setText( title );

        recyclerViewCompany = view.findViewById( R.id.recyclerView);
        recyclerViewCompany.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // setHasFixedSize tells the RecyclerView that item changes never alter its own size, so it
        // can skip re-measuring itself.
        recyclerViewCompany.setHasFixedSize(true);
        providerAdapter = new RecargaProviderAdapter(providers);
        recyclerViewCompany.setAdapter(providerAdapter);
    }

    public void setTitle( String titulo ){
        this.title = titulo;
    }


    public void setProviders( List _providers ){
        // Only the field is replaced. Once onViewCreated has built providerAdapter, the adapter
        // keeps the earlier list and the grid does not change.
        this.providers = _providers;
    }





}
