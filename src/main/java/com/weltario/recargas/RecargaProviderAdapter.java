/*
 * Shows recharge providers as rows with an icon and a name, and passes each row tap to a listener
 * together with the tapped provider and its position.
 */
package com.weltario.recargas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltario.R;

import java.util.List;

public class RecargaProviderAdapter extends RecyclerView.Adapter {

    /**
     * Kept exactly as passed in. Each element must be a RecargaProvider, or binding that row
     * throws ClassCastException.
     */
    public List filtered_items;

    public interface OnItemClickListener {
        void onItemClick(View view, RecargaProvider obj, int position);
    }

    /**
     * Must be set before any row is tapped, because the row click calls it directly.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public ImageView image;
        public LinearLayout lyt_parent;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            content = v.findViewById(R.id.content);
            image = v.findViewById(R.id.image);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }

    }

    public RecargaProviderAdapter(List items) {
        filtered_items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recarga_provider_row, parent, false);
        return new ViewHolder(v);
    }

    /**
     * RecyclerView calls this raw overload. The cast to the typed overload holds because
     * onCreateViewHolder only ever creates this ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder view, int position) {
        final RecargaProvider p = (RecargaProvider) filtered_items.get(position);
        view.image.setImageResource(p.getIcon());
        view.title.setText(p.getName());
        // The listener gets the provider and the position captured when the row was bound, not
        // when it was tapped.
        view.lyt_parent.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, p, position));
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
    }

}
