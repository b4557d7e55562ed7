package com.weltario.util;

import android.content.Context;

/** A RecyclerView line between items; the same divider as DividerItemDecoration. */
public class LineItemDecoration extends DividerItemDecoration {

    public LineItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

}
