// Stand-in for the unserved hereshem recycler library: inflates one layout for each item, builds
// the given holder class (a MyViewHolder with a View constructor) to show it, and passes a tap on
// an item to the MyRecyclerView's listener.
package com.hereshem.lib.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapter<T, H extends MyViewHolder<T>> extends RecyclerView.Adapter<H> {
    private final Context context;
    private final List<T> items;
    private final Class<H> holderClass;
    private final int layout;
    private RecyclerView recyclerView;

    public RecyclerViewAdapter(Context context, List<T> items, Class<H> holderClass, int layout) {
        this.context = context;
        this.items = items;
        this.holderClass = holderClass;
        this.layout = layout;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        try {
            H holder = holderClass.getConstructor(View.class).newInstance(view);
            view.setOnClickListener(v -> {
                if (recyclerView instanceof MyRecyclerView) {
                    ((MyRecyclerView) recyclerView).itemClicked(holder.getAdapterPosition());
                }
            });
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        holder.bindView(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
