/*
 * Lists past recharges: each row shows a type label and a provider icon, both resolved by SvMaster
 * from the record's tipo and compania, plus the amount with the number and the date. Row taps go
 * to an optional listener.
 */
package com.weltario.recargas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltario.R;

import java.util.List;

public class RecargaReporteAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in, and each element must be a Recarga. Changes to the list only appear on
     * screen after notifyChaned or another notify call.
     */
    public List items;

    public interface OnClickListener {
        void onItemClick(View view, Recarga obj, int position);
    }

    /**
     * Optional. While it is null, row taps are ignored.
     */
    public OnClickListener mOnItemClickListener;

    public void setOnClickListener(final OnClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public View parent;
        public TextView tipo;
        public TextView monto;
        public TextView fecha;
        public ImageView provider;

        public OriginalViewHolder(View v) {
            super(v);
            parent = v.findViewById(R.id.lyt_parent);
            tipo = v.findViewById(R.id.txv_tipo);
            monto = v.findViewById(R.id.txv_monto);
            fecha = v.findViewById(R.id.txv_fecha);
            provider = v.findViewById(R.id.image_provider);
        }

    }

    public RecargaReporteAdapter(List items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recarga_reporte_item, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        OriginalViewHolder view = (OriginalViewHolder) holder;

        final Recarga p = (Recarga) items.get(position);
        // The label and the icon are looked up from the same tipo and compania pair, so they
        // always describe the same provider.
        view.tipo.setText(SvMaster.getProviderTipo(p.getTipo(), p.getCompania()));
        // Joins the amount and the number with a bar, for example monto 20 and numero 123 give "20
        // | 123".
        view.monto.setText(p.getMonto() + " | " + p.getNumero());
        view.fecha.setText(p.getFecha());
        view.provider.setImageResource(SvMaster.getProviderIcon(p.getTipo(), p.getCompania()));
        view.parent.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // Reads the item again from items at tap time, using the position captured at bind
                // time, instead of reusing p.
                mOnItemClickListener.onItemClick(v, (Recarga) items.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Redraws every row. Call it after changing the contents of items.
     */
    public void notifyChaned() {
        notifyDataSetChanged();
    }

}
