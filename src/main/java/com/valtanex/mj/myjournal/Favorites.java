/*
 * Shows the journal entries marked as favorites in a vertical list and opens the entry screen for
 * a tapped row. onCreate applies the theme, inflates the layout, then setup binds the views and
 * registers the scroll and close listeners once. onResume reloads the list from DatabaseHelper
 * each time the screen comes back, so changes made elsewhere appear. An empty-state view is shown
 * or hidden to match whether the query returned any rows.
 */
package com.valtanex.mj.myjournal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hereshem.lib.recycler.MyRecyclerView;
import com.hereshem.lib.recycler.RecyclerViewAdapter;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.Holders.holder_entry;
import com.valtanex.mj.myjournal.Workers.setTheme;

import java.util.ArrayList;
import java.util.List;

public class Favorites extends AppCompatActivity {

    ImageButton leave;
    LinearLayout toolbar;
    DatabaseHelper databaseHelper;
    MyRecyclerView recyclerView;
    List<helper_entry> items = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    LinearLayout empty, chosenDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so the inflated views pick it up.
        new setTheme().set(this);
        setContentView(R.layout.activity_favorites);
        setup();
    }
    public void setup(){

        leave = findViewById(R.id.leave);
        toolbar = findViewById(R.id.toolbar);
        databaseHelper = new DatabaseHelper(this);
        recyclerView = findViewById(R.id.recycler_view);
        leave = findViewById(R.id.leave);
        empty = findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        getItems();
    }

    private void getItems() {

        items.clear();
        // The field is replaced by the query result, and the click listener below reads this field
        // at tap time, so a tap indexes the same list the adapter shows.
        items = databaseHelper.getEntriesFavorites();
        // A fresh adapter is built on every resume rather than updating the old one; rows use the
        // entry_item layout bound through holder_entry.
        adapter = new RecyclerViewAdapter<helper_entry, holder_entry>
                (this, items, holder_entry.class,
                        R.layout.entry_item);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Only the tapped entry's ID is passed on, under the key "ID".
                startActivity(new Intent(Favorites.this, ViewEntry.class)

                        .putExtra("ID", items.get(position).getID()));

            }
        });

        if (items.isEmpty()){
            empty.setVisibility(View.VISIBLE);
        }else {
            empty.setVisibility(View.GONE);
        }

    }


    private void setupListeners(){

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // The toolbar is selected whenever the list can still scroll up, meaning it is not
                // at its top, so its state follows the scroll position.
                toolbar.setSelected(recyclerView.canScrollVertically(-1));
            }
        });

        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
