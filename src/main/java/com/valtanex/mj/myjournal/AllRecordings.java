/*
 * Lists entries that have audio, newest first, and plays a tapped one in the mediaplayer bottom
 * sheet. setup only wires views and listeners. The data load is an AsyncTask started on every
 * onResume, so the list refreshes each time the screen comes to the foreground. doInBackground
 * replaces items away from the main thread. onPostExecute, back on the main thread, calls work to
 * rebuild the adapter and empty view.
 */
package com.valtanex.mj.myjournal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hereshem.lib.recycler.MyRecyclerView;
import com.hereshem.lib.recycler.RecyclerViewAdapter;
import com.valtanex.mj.myjournal.Bottomsheets.mediaplayer;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.Holders.holder_recordings;
import com.valtanex.mj.myjournal.Workers.setTheme;

import java.util.ArrayList;
import java.util.List;

public class AllRecordings extends AppCompatActivity {

    MyRecyclerView recyclerView;
    DatabaseHelper  databaseHelper;
    ImageButton leave;
    LinearLayout toolbar,emptyView;
    /**
     * Starts empty; each background load replaces it, and work and the click listener read it.
     */
    List<helper_entry> items=new ArrayList<>();
    private RecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new setTheme().set(this);
        setContentView(R.layout.activity_all_recordings);
        setup();
    }

    private void setup(){
        toolbar=findViewById(R.id.toolbar);
        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        databaseHelper=new DatabaseHelper(this);
        emptyView=findViewById(R.id.empty_view);
        leave =findViewById(R.id.leave);

        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh task is created on each resume, because an AsyncTask instance can be executed
        // only once.
        new getRecordings().execute();

    }

    /**
     * Touches views, so it runs from onPostExecute on the main thread, after items has been
     * replaced.
     */
    private void work(){

        if (items.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }

         adapter = new RecyclerViewAdapter(this,items, holder_recordings.class,R.layout.audio_item);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        //set item on click
        recyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mediaplayer bottomSheetDialogFragment = new mediaplayer();

                Bundle data = new Bundle();//Use bundle to pass data
                // The bottom sheet receives only the entry's id, under the key "ID".
                data.putString("ID", items.get(position).getID());//put string to pass with a key value
                bottomSheetDialogFragment.setArguments(data);//Finally set argument bundle to bottom sheet dialog fragment

                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());


            }
        });

    }

    /**
     * The String result is always null and is not used; the result travels through the items field
     * instead.
     */
    private class getRecordings extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {



                // The query keeps rows whose audio column is neither NULL nor empty. If it throws,
                // the trace is printed, items keeps its previous contents, and work still runs on
                // that list.
                items= databaseHelper.getEntriesSort("audio");



            } catch (Exception e) {
                e.printStackTrace();
            }



            return null;
        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);


            // Runs on the main thread after doInBackground returns, so work can safely update the
            // views.
            work();
        }
    }

    private void setupListeners(){

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // The toolbar is marked selected whenever the list is not at its top.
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
