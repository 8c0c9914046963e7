/*
 * Shows every image path attached to journal entries in a two-column grid. work runs once from
 * setup. It loads the entries whose image column is set, newest first, and splits each
 * comma-joined value into separate paths. It then hands that flat list of paths to the adapter.
 * Tapping a cell opens ImageShow on the same list at the tapped index.
 */
package com.valtanex.mj.myjournal;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.hereshem.lib.recycler.MyRecyclerView;
import com.hereshem.lib.recycler.RecyclerViewAdapter;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.Holders.holder_images;
import com.valtanex.mj.myjournal.Workers.ImageShow;
import com.valtanex.mj.myjournal.Workers.setTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllImages extends AppCompatActivity {

    MyRecyclerView recyclerView;
    LinearLayout toolbar,emptyView;
    DatabaseHelper databaseHelper;
    /**
     * Flat list of image paths across all entries, in entry order; the adapter and ImageShow share
     * it, so grid positions and viewer positions line up.
     */
    List<String> all_images=new ArrayList<>();
    List<helper_entry> items=new ArrayList<>();
    List<Uri> imageUri=new ArrayList<>();
    private RecyclerViewAdapter adapter;
    ImageButton leave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new setTheme().set(this);
        setContentView(R.layout.activity_all_images);
        setup();
    }

    private void setup(){
        toolbar=findViewById(R.id.toolbar);
        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        databaseHelper=new DatabaseHelper(this);
        emptyView=findViewById(R.id.empty_view);
        leave=findViewById(R.id.leave);

        setupListeners();
        work();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void work(){


        // The query keeps only rows whose image column is neither NULL nor the empty string.
        items= databaseHelper.getEntriesSort("image");

        // The empty view depends on the number of entries, not on the number of paths.
        if (items.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }

        for (int i=0;i<items.size();i++){
            // A value like "a.jpg,b.jpg" adds two paths; the isEmpty check matters because
            // splitting "" would add one empty path.
            if (!items.get(i).getImage().isEmpty()){
                all_images.addAll(Arrays.asList(items.get(i).getImage().split(",")));
            }
        }

        for (int i=0;i<all_images.size();i++){
            // One file Uri per path, in the same order as all_images.
            imageUri.add(Uri.fromFile(new File(all_images.get(i))));
        }

        // The adapter is built over path strings, not over entries.
        adapter = new RecyclerViewAdapter(this,all_images, holder_images.class,R.layout.image_card);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        //set item on click
        recyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Passing the tapped index makes the viewer start on that image.
                new ImageShow(AllImages.this).openImages(all_images,position);



            }
        });
    }

    private void setupListeners(){

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // The selected state is set while the grid is scrolled away from its top.
                toolbar.setSelected(recyclerView.canScrollVertically(-1));
            }
        });


        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

}
