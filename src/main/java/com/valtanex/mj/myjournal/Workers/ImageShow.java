package com.valtanex.mj.myjournal.Workers;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtanex.mj.myjournal.R;

import java.util.List;

/**
 * Shows images full screen. A tap on the image goes on to the next one, after the last back to
 * the first; Close or back closes it.
 */
public class ImageShow {
    Context context;
    int current;

    public ImageShow(Context context) {
        this.context = context;
    }

    public void openImages(List<String> paths, int position) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.image_show);
        final ImageView image = dialog.findViewById(R.id.image);
        final TextView counter = dialog.findViewById(R.id.counter);
        current = position;
        Runnable show = () -> {
            Glide.with(context).load(paths.get(current)).into(image);
            counter.setText((current + 1) + " / " + paths.size());
        };
        image.setOnClickListener(v -> {
            current = (current + 1) % paths.size();
            show.run();
        });
        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        show.run();
        dialog.show();
    }
}
