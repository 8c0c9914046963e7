/*
 * Each bind asks Glide to load the path into the card's ImageView. Glide loads asynchronously, so
 * the picture may appear after the bind returns.
 */
package com.valtanex.mj.myjournal.Holders;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hereshem.lib.recycler.MyViewHolder;
import com.valtanex.mj.myjournal.R;

/**
 * Shows the image at one path in image_card.
 */
public class holder_images extends MyViewHolder<String> {
    ImageView image;

    public holder_images(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
    }

    @Override
    public void bindView(String path) {
        Glide.with(itemView.getContext()).load(path).into(image);
    }
}
