/*
 * Binds a list of CategoryItem objects to rows inflated from category_item, showing each item's
 * name and icon resource. The list is held by reference and cast at bind time, and a click on a
 * row's lyt_parent layout goes to the registered OnItemClickListener with the clicked view, the
 * item and its position.
 */
package com.weltario;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Raw list, so every element must be a CategoryItem or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    public List items;

    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {

        void onItemClick(View view, CategoryItem category, int position);

    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView icon;
        public LinearLayout parent;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            icon = v.findViewById(R.id.icon);
            parent = v.findViewById(R.id.lyt_parent);
        }
    }

    public CategoryAdapter(List items) {
        this.items = items;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new CategoryAdapter.ViewHolder(v);
    }

    // The adapter is raw, so the generic binder forwards to the typed one
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((CategoryAdapter.ViewHolder) holder, position);
    }

    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, final int position) {
        final CategoryItem obj = (CategoryItem) items.get(position);

        holder.name.setText(obj.getName());

        holder.icon.setImageResource(obj.getIcon());

        // obj and position are captured when the holder is bound, so a click reports the values
        // from this holder's last bind.
        holder.parent.setOnClickListener(view -> mOnItemClickListener.onItemClick(view, obj, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
