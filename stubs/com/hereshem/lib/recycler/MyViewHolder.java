// Stand-in for the unserved hereshem recycler library: the holder that RecyclerViewAdapter builds
// for each item; it shows one item in its view.
package com.hereshem.lib.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class MyViewHolder<T> extends RecyclerView.ViewHolder {
    public MyViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindView(T item);
}
