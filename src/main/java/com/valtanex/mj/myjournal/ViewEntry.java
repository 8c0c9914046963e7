/*
 * Displays one journal entry, identified by the "ID" extra, with its title, text, date, images and
 * a button for its recording, and offers edit, delete and a favorite toggle. onCreate only binds
 * views and listeners; the entry itself is loaded in onResume through getItem, so coming back from
 * NewEntry after an edit shows fresh data. getItem stores the loaded entry in the item field,
 * which the recording, menu and favorite listeners read later. A missing entry, or any exception
 * while filling the views, shows a toast and closes the screen.
 */
package com.valtanex.mj.myjournal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.valtanex.mj.myjournal.Bottomsheets.mediaplayer;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.Workers.DeleteHelper;
import com.valtanex.mj.myjournal.Workers.ImageShow;
import com.valtanex.mj.myjournal.Workers.getDate;
import com.valtanex.mj.myjournal.Workers.setTheme;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewEntry extends AppCompatActivity
{
    String ID;
    DatabaseHelper databaseHelper;
    TextView title, title_short, time;
    EditText note;
    ImageButton leave;
    LinearLayout toolbar;
    ImageButton menu;
    PowerMenu powerMenu;
    helper_entry item;
    LinearLayout mic;
    ImageButton favorite;
    /**
     * Mirrors the entry's stored favorite flag. getItem sets it and the heart button flips it.
     */
    boolean isFavorite=false;
    /**
     * Image file paths split out of the entry's comma-separated image string. The thumbnail click
     * listeners read this list.
     */
    List<String> Images=new ArrayList<>();
    LinearLayout images_holder;
    CardView imageCard;
    NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        new setTheme().set(ViewEntry.this);
        setContentView(R.layout.activity_view_entry);
        ID = getIntent().getStringExtra("ID");
        setup();
    }

    private void setup()
    {
        databaseHelper = new DatabaseHelper(this);
        leave = findViewById(R.id.leave);
        title = findViewById(R.id.title);
        note = findViewById(R.id.note);
        title_short = findViewById(R.id.title_short);
        time = findViewById(R.id.time);
        toolbar = findViewById(R.id.toolbar);
        scrollView=findViewById(R.id.scrollView);
        menu = findViewById(R.id.menu);
        mic = findViewById(R.id.play);
        images_holder = findViewById(R.id.images_holder);
        imageCard = findViewById(R.id.image_section);
        favorite = findViewById(R.id.favorite);

        // The order in which items are added fixes the positions handled below: 0 opens the editor
        // and 1 deletes.
        powerMenu = new PowerMenu.Builder(this)
                .addItem(new PowerMenuItem("Edit Journal Entry", false))
                .addItem(new PowerMenuItem("Delete Journal Entry", false))
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(getResources().getColor(R.color.colorPrimary))
                .build();

        setupListeners();
    }

    private void setupListeners()
    {
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int i, int i1, int i2, int i3) {
                // The toolbar is marked selected while the content is scrolled away from its top.
                toolbar.setSelected(scrollView.canScrollVertically(-1));
            }
        });

        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // create an instance of the
                // bottom sheet dialog fragment and show it
                mediaplayer bottomSheet = new mediaplayer();
                Bundle bundle=new Bundle();
                // The recording sheet gets only the entry ID in its arguments, not the entry
                // itself.
                bundle.putString("ID",item.getID());
                bottomSheet.setArguments(bundle);
                bottomSheet.show(getSupportFragmentManager(),
                        bottomSheet.getTag());
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                powerMenu.showAsAnchorLeftBottom(menu);
            }
        });

        powerMenu.setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
            @Override
            public void onItemClick(int position, PowerMenuItem item) {
                switch (position){
                    case 0:
                        powerMenu.dismiss();
                        // ViewEntry.this is needed because the listener's parameter named item
                        // hides the field that holds the loaded entry.
                        String selectedItem = ViewEntry.this.item.getID();
                        Intent transit=new Intent(ViewEntry.this, NewEntry.class);
                        transit.putExtra("ID",selectedItem);
                        startActivity(transit);
                        break;
                    case 1:
                        new iOSDialogBuilder(ViewEntry.this)
                                .setTitle("Delete Entry")
                                .setSubtitle("All images and recordings will be deleted as well.")
                                .setBoldPositiveLabel(true)
                                .setCancelable(false)
                                .setPositiveListener("Yes", new iOSDialogClickListener() {
                                    @Override
                                    public void onClick(iOSDialog dialog) {
                                        dialog.dismiss();
                                        // The toast and finish happen only when DeleteHelper
                                        // reports success. On false, the dialog and menu close and
                                        // the screen stays open.
                                        boolean deleted=new DeleteHelper(ViewEntry.this).deleteAll(ViewEntry.this.item);
                                        powerMenu.dismiss();
                                        if(deleted){
                                            Toast.makeText(ViewEntry.this, "Deleted", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }

                                })
                                .setNegativeListener("No", new iOSDialogClickListener() {
                                    @Override
                                    public void onClick(iOSDialog dialog) {
                                        dialog.dismiss();
                                        powerMenu.dismiss();
                                    }
                                })
                                .build().show();
                        break;
                }
            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and the icon first, then saves the new value for this entry.
                if(isFavorite){
                    isFavorite=false;
                    favorite.setImageDrawable(getDrawable(R.drawable.heart_outline));
                    Toast.makeText(ViewEntry.this, "Removed from favorites", Toast.LENGTH_SHORT).show();
                }
                else{
                    isFavorite=true;
                    favorite.setImageDrawable(getDrawable(R.drawable.heart));
                    Toast.makeText(ViewEntry.this, "Added to favorites", Toast.LENGTH_SHORT).show();
                }
                // The flag is stored as the text "true" or "false"; getItem reads it back with a
                // case-insensitive comparison.
                databaseHelper.update_journal_entry("favorite",String.valueOf(isFavorite),item.getID());
            }
        });
    }
    @Override
    public void onResume()
    {
        super.onResume();
        getItem();
    }

    public void getItem()
    {
        try
        {
            // A null result means no entry has this ID, for example after it was deleted
            // elsewhere.
            item = databaseHelper.getEntry(ID);
            if (item == null)
            {
                Toast.makeText(this, "Item not available", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // A null value, or any text other than "true" in any letter case, counts as not a
            // favorite.
            if (item.getFavorite() != null)
            {
                if (item.getFavorite().equalsIgnoreCase("true"))
                {
                    isFavorite = true;
                    favorite.setImageDrawable(getDrawable(R.drawable.heart));
                }
                else
                {
                    isFavorite = false;
                    favorite.setImageDrawable(getDrawable(R.drawable.heart_outline));
                }
            }
            else
            {
                isFavorite = false;
                favorite.setImageDrawable(getDrawable(R.drawable.heart_outline));
            }
            
            // An empty title is shown as "Untitled" in both the large and the short title views.
            if (item.getTitle().isEmpty())
            {
                title.setText("Untitled");
                title_short.setText("Untitled");
            }
            else
            {
                title.setText(item.getTitle());
                title_short.setText(item.getTitle());
            }
            note.setText(item.getContent());
            // The text shows the first and second elements of the getDate result, joined by "  at
            // ".
            List<String> date = new getDate().getDateTime(item.getTime());
            time.setText(date.get(0) + "  at  " + date.get(1));

            // An empty image string hides the whole image card; otherwise the thumbnails are
            // rebuilt.
            if(item.getImage().isEmpty()){
                imageCard.setVisibility(View.GONE);
            }
            else{
                imageCard.setVisibility(View.VISIBLE);
                setImages();
            }
            
            // The play button appears only when the entry has a recording value.
            if(item.getAudio().isEmpty()){
                mic.setVisibility(View.GONE);
            }
            else{
                mic.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e)
        {
            Toast.makeText(this, "Item not available", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setImages()
    {
        // Needed because onResume calls this on every resume; without it the thumbnails would be
        // added again each time.
        images_holder.removeAllViews();
        // Splits the stored value on commas, so "a.jpg,b.jpg" gives two paths. Arrays.asList
        // returns a fixed-size list.
        Images= Arrays.asList(item.getImage().split(","));
        List<Uri> uris=new ArrayList<>();
        for(int i=0;i<Images.size();i++)
        {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.image_item, null);
            ImageView imageView=view.findViewById(R.id.image);

            File file=new File(Images.get(i));

            uris.add(Uri.fromFile(file));
            // Glide loads each path straight into its thumbnail view.
            Glide.with(this).load(Images.get(i)).into(imageView);
            // The anonymous listener needs an effectively final copy of the loop index.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the image viewer on all the paths, starting at the one that was
                    // tapped.
                    new ImageShow(ViewEntry.this).openImages(Images,finalI);
                }
            });

            images_holder.addView(view);
        }
    }
}
