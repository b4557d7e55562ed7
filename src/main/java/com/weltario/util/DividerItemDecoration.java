package com.weltario.util;

import android.content.Context;

/** A RecyclerView divider between items (orientation: RecyclerView.HORIZONTAL 0 / VERTICAL 1). */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

}
