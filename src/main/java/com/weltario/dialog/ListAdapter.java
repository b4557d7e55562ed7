/*
 * Shows a list of strings as tappable rows and reports the tapped row's text and position to one
 * listener. The items list is untyped, and bind casts each entry to String. setItems swaps the
 * whole list and redraws every row.
 */
package com.weltario.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltario.R;

import java.util.Arrays;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    public List items;
    public OnItemClickListener clickListener;

    public ListAdapter(String[] items) {
        // Arrays.asList gives a fixed-size list backed by the array, so rows can be replaced only
        // through setItems.
        this.items = Arrays.asList(items);
    }

    public void setItems(List items) {
        this.items = items;
        // Redraws all rows, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txv_text;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            txv_text = v.findViewById(R.id.text);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_simple_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A non-String entry throws ClassCastException here.
        final String item = (String) items.get(position);

        holder.txv_text.setText(item);

        // The listener is set again on each bind and captures this position and text.
        holder.lyt_parent.setOnClickListener(view -> {
            // Taps are ignored until a listener is set.
            if (clickListener != null) {
                clickListener.onItemClick(view, item, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

}
