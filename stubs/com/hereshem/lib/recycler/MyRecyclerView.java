// Stand-in for the unserved hereshem recycler library: a RecyclerView that passes a tap on an
// item, with its position, to one listener.
package com.hereshem.lib.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    void itemClicked(int position) {
        if (onItemClickListener != null && position != NO_POSITION) {
            onItemClickListener.onItemClick(position);
        }
    }
}
