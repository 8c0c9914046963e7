/*
 * Shows journal entries that match a search string passed in through the launching intent, and
 * lets the user run new searches from the same screen. onCreate reads the "SearchString" extra and
 * calls setup only when that string is non-empty; setup binds the views and listeners. onResume
 * then runs work, which queries DatabaseHelper with the current text in the search box and
 * rebuilds the list. The search button and the keyboard action both reject empty text and
 * otherwise run work. Tapping a result opens ViewEntry with that entry's ID, looked up in the
 * items list the current adapter was built from.
 */
package com.valtanex.mj.myjournal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hereshem.lib.recycler.MyRecyclerView;
import com.hereshem.lib.recycler.RecyclerViewAdapter;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.Holders.holder_entry;
import com.valtanex.mj.myjournal.Workers.setTheme;

import java.util.ArrayList;
import java.util.List;

public class Search extends AppCompatActivity {

    LinearLayout emptyView;
    EditText searchText;
    ImageButton leave,search;
    MyRecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    LinearLayout toolbar;
    DatabaseHelper databaseHelper;
    /**
     * Copied from the intent extra. When it is empty, setup and work are both skipped, so the view
     * fields stay null.
     */
    String searchString="";

    /**
     * Replaced on every search. The click listener reads it when the tap happens, so a position
     * matches the list the current adapter shows.
     */
    private List<helper_entry> items=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new setTheme().set(this);
        setContentView(R.layout.activity_search);
        searchString=getIntent().getStringExtra("SearchString");
        // With an empty string the layout is shown, but no views are looked up and no listeners
        // are set, so the screen does nothing.
        if(searchString.isEmpty()){
        }
        else{
            setup();
        }
    }

    private void setup(){
        toolbar=findViewById(R.id.toolbar);
        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        databaseHelper=new DatabaseHelper(this);
        emptyView=findViewById(R.id.empty_view);

        leave=findViewById(R.id.leave);
        searchText=findViewById(R.id.search_text);
        search=findViewById(R.id.search_button);

        // Prefilling the box matters because work reads its query from the EditText, not from
        // searchString.
        searchText.setText(searchString);

        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the search again on every resume, for example after coming back from ViewEntry. The
        // guard matches onCreate, because without setup the views used by work are null.
        if(searchString.isEmpty()){
        }
        else{
            work();
        }
    }

    private void work() {
        // The query is whatever is in the box now, so text the user edited replaces the original
        // extra.
        items = databaseHelper.getSearchItems(searchText.getText().toString());
        if (items.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);

        // A new adapter is built for each search instead of updating the old one.
        adapter = new RecyclerViewAdapter(this, items, holder_entry.class, R.layout.entry_item);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The listener is set again on every run. That is harmless because it only reads the items
        // field.
        recyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startActivity(new Intent(Search.this, ViewEntry.class)
                        .putExtra("ID",items.get(position).getID()));
            }
        });
    }

    private void setupListeners(){


        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(
                    View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(-1) is true once the list has moved away from its top, so
                // the toolbar is marked selected only while content is scrolled under it.
                toolbar.setSelected(recyclerView.canScrollVertically(-1));
            }
        });
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    if(searchText.getText().toString().isEmpty()){
                        Toast.makeText(Search.this,"Please type something to search for",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        work();
                    }
                }catch (Exception e){
                    Toast.makeText(Search.this,"Please type something to search for",Toast.LENGTH_SHORT).show();
                }
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                try{
                    if(searchText.getText().toString().isEmpty()){
                        Toast.makeText(Search.this,"Please type something to search for",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        work();
                    }
                }catch (Exception e){
                    Toast.makeText(Search.this,"Please type something to search for",Toast.LENGTH_SHORT).show();
                }
                // Returning true marks the editor action as handled, whatever the outcome.
                return true;
            }
        });

    }
}
