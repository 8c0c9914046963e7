/*
 * Lists journal entries whose time falls inside a range, newest first, and lets the user narrow
 * that range to one day. setup wires the views, sets the range to everything from 0 up to the
 * moment the screen opened, and loads the list. getItems reads the current from/to fields, asks
 * DatabaseHelper.getEntries for matching rows and rebuilds the adapter. setChosenDate and the
 * clear button each change from/to before calling getItems again.
 */
package com.valtanex.mj.myjournal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hereshem.lib.recycler.MyRecyclerView;
import com.hereshem.lib.recycler.RecyclerViewAdapter;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.Holders.holder_entry;
import com.valtanex.mj.myjournal.Workers.getDate;
import com.valtanex.mj.myjournal.Workers.setDate;
import com.valtanex.mj.myjournal.Workers.setTheme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AllEntries extends AppCompatActivity {

    /**
     * Each getItems call replaces this list, and the click listener reads it, so a tapped position
     * always maps to a row on screen.
     */
    List<helper_entry> items = new ArrayList<>();
    DatabaseHelper databaseHelper;
    MyRecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    ImageButton leave,calendar,removeSelectedDate;
    TextView selectedDate;
    LinearLayout empty,toolbar,chosenDate;
    /**
     * Inclusive bounds in epoch milliseconds handed to getEntries; from 0 with to set to now means
     * every entry up to now.
     */
    long from =0,to=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new setTheme().set(this);
        setContentView(R.layout.activity_all_entries);
        setup();
    }

    private void setup(){
        toolbar  =findViewById(R.id.toolbar);
        databaseHelper=new DatabaseHelper(this);
        recyclerView = findViewById(R.id.recycler_view);
        leave=findViewById(R.id.leave);
        calendar=findViewById(R.id.calendar);
        empty=findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectedDate=findViewById(R.id.selectedDate);
        removeSelectedDate=findViewById(R.id.removeSelectedDate);
        chosenDate=findViewById(R.id.chosenDate);
        // to is taken once here, so an entry timed after this moment stays out until the date is
        // cleared or a day is picked.
        to= System.currentTimeMillis();

        setupListeners();
        getItems();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A new adapter is built over the new list on each call rather than updating the old one, then
     * the click listener and empty view are reset to match it.
     */
    private void getItems(){

        items.clear();
        // getEntries returns a new list, ordered newest first, with both bounds included.
        items= databaseHelper.getEntries(from,to);

        adapter = new RecyclerViewAdapter(this,items,holder_entry.class,R.layout.entry_item);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        //set item on click
        recyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // ViewEntry receives the row's id string under the key "ID".
                startActivity(new Intent(AllEntries.this, ViewEntry.class).putExtra("ID", items.get(position).getID()));

            }
        });

        // The empty view appears only when the current range matched no rows.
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
                // canScrollVertically(-1) is true once the list has moved away from its top, so
                // the toolbar's selected state marks that content sits beneath it.
                toolbar.setSelected(recyclerView.canScrollVertically(-1));
            }
        });


        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new setDate(AllEntries.this).showDatePicker();

            }
        });

        removeSelectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the same open range that setup uses: from 0 up to the current
                // time.
                selectedDate.setText("--");
                chosenDate.setVisibility(View.GONE);

                //set new date
                from=0;
                to= System.currentTimeMillis();
                getItems();


            }
        });



    }


    /**
     * Takes a picked time in milliseconds; the range is the whole local day that holds it.
     */
    public void setChosenDate(long then){

        // A local-time Calendar, so the day's start and end follow the device's time zone.
        Calendar calendar=Calendar.getInstance();

        calendar.setTimeInMillis(then);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For a pick at 15:30, this gives 00:00:00.000 of that day, and end becomes 23:59:59.999
        // of the same day.
        long begginning=calendar.getTimeInMillis();

        //set end of the day
        // Hour 24 rolls over to 00:00 of the next day; the range ends just before it.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        long end=calendar.getTimeInMillis() - 1;



        // Only the first element of the list from getDate is shown as the label.
        List<String> dateTime = new getDate().getDateTime(String.valueOf(then));


        chosenDate.setVisibility(View.VISIBLE);
        selectedDate.setText(dateTime.get(0));

        // Both bounds are set before getItems, because getItems reads these fields.
        from=begginning;
        to=end;
        getItems();
    }


}
