/*
 * Runs the home dashboard: today's entries in a list, a strip of today's images, a strip of
 * today's audio recordings, a navigation drawer, a search field and buttons that open the other
 * screens. onResume first reloads today's entries into the shared items field, then starts two
 * background tasks that read items: one gathers the entries' comma-separated image paths into
 * Images, the other records the positions of entries with audio in Recordings, and each rebuilds
 * its strip on the UI thread. The drawer menu is picked from the paid status during setup.
 * openUnlock creates a BillingManager whose listener either records the unlock in shared
 * preferences and restarts the app, or starts the purchase flow.
 */
package com.valtanex.mj.myjournal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.hereshem.lib.recycler.MyRecyclerView;
import com.hereshem.lib.recycler.RecyclerViewAdapter;
import com.valtanex.mj.myjournal.Bottomsheets.mediaplayer;
import com.valtanex.mj.myjournal.Bottomsheets.paid_features;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.Holders.holder_entry;
import com.valtanex.mj.myjournal.Workers.ImageShow;
import com.valtanex.mj.myjournal.Workers.audioDuration;
import com.valtanex.mj.myjournal.Workers.checkPaid;
import com.valtanex.mj.myjournal.Workers.setTheme;
import com.valtanex.mj.myjournal.util.BillingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    LinearLayout images_holder, recording_holder ;
    DatabaseHelper databaseHelper;
    MyRecyclerView recyclerView;
    List<helper_entry> items = new ArrayList<>();
    /**
     * Image file paths gathered from today's entries by getImages; cleared and refilled on each
     * run.
     */
    List<String> Images = new ArrayList<>();
    /**
     * Stored as decimal strings and parsed back with Integer.parseInt when the recording cards are
     * built.
     */
    List<String> Recordings = new ArrayList<>();
    /**
     * Filled with a file URI per thumbnail, at the same index as the matching path in Images.
     */
    List<Uri> all_images = new ArrayList<>();
    CardView new_entry;
    LinearLayout toolbar, empty, empty_view_images, empty_view_recording;
    EditText search;
    private RecyclerViewAdapter adapter;
    NestedScrollView scrollView;
    ImageButton settings, menu;
    Button view_all_entries, view_all_images, view_all_recording;

    DrawerLayout drawerLayout;
    DividerItemDecoration itemDecor;
    NavigationView navigationView;
    private SharedPreferences sharedPreferences;
    /**
     * Paid status read once in setup; it decides which drawer menu gets inflated.
     */
    boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the inflated layout uses the chosen theme.
        new setTheme().set(this);
        setContentView(R.layout.activity_main);
        setup();

    }


    private void setup() {

        toolbar = findViewById(R.id.toolbar);
        databaseHelper = new DatabaseHelper(this);
        recyclerView = findViewById(R.id.recycler_view);

        drawerLayout = findViewById(R.id.drawerLayout);
        menu = findViewById(R.id.menu);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        empty = findViewById(R.id.empty_view);

        itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        new_entry = findViewById(R.id.fab_new_entry);
        images_holder = findViewById(R.id.images_holder);
        search = findViewById(R.id.search_text);
        settings = findViewById(R.id.settings);
        scrollView = findViewById(R.id.scrollView);
        empty_view_images = findViewById(R.id.empty_view_images);
        empty_view_recording = findViewById(R.id.empty_view_recording);
        recording_holder = findViewById(R.id.recording_holder);
        view_all_entries = findViewById(R.id.view_all_entries);
        view_all_images = findViewById(R.id.view_all_images);
        view_all_recording = findViewById(R.id.view_all_recording);

        // The same "prefs" file PaidFeatures opens; the billing listener below writes and clears
        // the "Remove Ads" key here.
        sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);

        // The menu is inflated only once here, so a change in paid status shows in the drawer only
        // after the activity is created again.
        status = new checkPaid(MainActivity.this).getStatus();
        if (status){
            navigationView.inflateMenu(R.menu.paid_drawer_menu);
        } else {

            navigationView.inflateMenu(R.menu.drawer_menu);

        }

        setupListeners();
    }


    @Override
    public void onResume() {
        super.onResume();
        // getItems runs first on the UI thread so both tasks started next read the freshly loaded
        // list; execute() queues them on AsyncTask's serial executor, so images are gathered
        // before recordings.
        getItems();
        new getImages().execute();
        new getRecordings().execute();
    }

    private void getItems() {
        // Entries of the current day
        Calendar today = Calendar.getInstance();
        // Zeroing hour, minute, second and millisecond gives local midnight at the start of today;
        // a call at 15:42:10.123 yields 00:00:00.000 of the same date.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startDate = today.getTimeInMillis();

        // The same Calendar is then moved to 23:59:59.999 of that date, so the two bounds span the
        // whole local day.
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        today.set(Calendar.MILLISECOND, 999);
        long endDate = today.getTimeInMillis();

        // A new list, so the image and recording tasks still reading the old one are not disturbed.
        items = databaseHelper.getEntries(startDate, endDate);
        // A new adapter is built for each load instead of updating the previous one.
        adapter = new RecyclerViewAdapter<helper_entry, holder_entry>
                (this, items, holder_entry.class,
                        R.layout.entry_item);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The entry is looked up in items at tap time and only its ID is passed on, under
                // "ID".
                startActivity(new Intent(MainActivity.this, ViewEntry.class)

                        .putExtra("ID", items.get(position).getID()));

            }
        });

        // The empty-state view follows the result of this load.
        if (items.isEmpty()){
            empty.setVisibility(View.VISIBLE);
        }else {
            empty.setVisibility(View.GONE);
        }

    }

    private void setupListeners(){

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // The toolbar is selected whenever the scroll view can still scroll up, meaning
                // the content is not at its top.
                toolbar.setSelected(scrollView.canScrollVertically(-1));
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(navigationView);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Settings.class));
            }
        });

        new_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NewEntry.class));
            }
        });

        // Runs for any editor action from the keyboard; every path returns true, telling the
        // framework the action was handled.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                try {
                    String queryString = search.getText().toString();
                    // An empty query stays on this screen with a hint; a non-empty one goes to
                    // Search under "SearchString" and the field is cleared so it is blank on
                    // return.
                    if (queryString.isEmpty()){
                        Toast.makeText(MainActivity.this, "Please type something to search for", Toast.LENGTH_SHORT).show();
                    } else{
                        startActivity(new Intent(MainActivity.this, Search.class)
                                .putExtra("SearchString", queryString));
                        search.setText("");
                    }
                }catch (Exception e){
                    Toast.makeText(MainActivity.this, "Please type something to search for", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        view_all_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AllRecordings.class));
            }
        });

        view_all_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AllImages.class));
            }
        });

        view_all_entries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AllEntries.class));
            }
        });

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each handled item closes the drawer and returns true; the dashboard item only closes it
        // and stays on this screen.
        int id = item.getItemId();

        if (id == R.id.dashboard){

            drawerLayout.closeDrawer(navigationView);

            return true;

        }

        if (id == R.id.entries){

            drawerLayout.closeDrawer(navigationView);
            startActivity(new Intent(MainActivity.this, AllEntries.class));

            return true;

        }

        if (id == R.id.images){

            drawerLayout.closeDrawer(navigationView);
            startActivity(new Intent(MainActivity.this, AllImages.class));

            return true;

        }

        if (id == R.id.recordings){

            drawerLayout.closeDrawer(navigationView);
            startActivity(new Intent(MainActivity.this, AllRecordings.class));

            return true;

        }

        if (id == R.id.favorites){

            drawerLayout.closeDrawer(navigationView);
            startActivity(new Intent(MainActivity.this, Favorites.class));

            return true;

        }

        if (id == R.id.rate){
            drawerLayout.closeDrawer(navigationView);
            String packageName = getPackageName();
            // The store app's market: scheme is tried first; when no installed app handles it,
            // startActivity throws ActivityNotFoundException and the web address of the same
            // listing opens instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }

            return true;

        }

        if (id == R.id.share){
            drawerLayout.closeDrawer(navigationView);
            String sAux = "Checkout this Journal App on the Google PlayStore https://play.google.com/store/apps/details?id=";
            sAux = sAux + getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/html");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Journal App for Android");
            // Html.fromHtml turns the message into styled text to match the text/html type;
            // createChooser lets the user pick the target app each time.
            shareIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(sAux));
            startActivity(Intent.createChooser(shareIntent,"Share"));

            return true;

        }

        if (id == R.id.donate){
            drawerLayout.closeDrawer(navigationView);
            String url = "http://donate.example/journal";
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

            return true;

        }

        if (id == R.id.paidFeatures){
            drawerLayout.closeDrawer(navigationView);
            // The paid-features sheet is shown as a dialog fragment through the support fragment
            // manager.
            paid_features paid_features = new paid_features();
            paid_features.show(getSupportFragmentManager(), paid_features.getTag());

            return true;
        }

        // Ids not matched above fall through to the superclass's options-menu handler, whose
        // result is returned.
        return super.onOptionsItemSelected(item);

    }



    // ####################################################################################
    // Background Works

    private class getImages extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                // Both lists are cleared before refilling so repeated resumes do not pile up
                // paths.
                all_images.clear();
                Images.clear();

                for (int i = 0; i < items.size(); i++){
                    // Entries with an empty image string are skipped; others are split on commas,
                    // so "a.jpg,b.jpg" adds two paths, kept in entry order.
                    if (!items.get(i).getImage().isEmpty()){
                        Images.addAll(Arrays.asList(items.get(i).getImage().split(",")));
                    }
                }

            } catch(Exception e) {e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            try{

                // Old thumbnails are removed first because the strip is rebuilt in full on each
                // resume.
                images_holder.removeAllViews();

                if (Images.isEmpty()){
                    empty_view_images.setVisibility(View.VISIBLE);
                } else{
                    empty_view_images.setVisibility(View.GONE);

                    for (int i = 0; i < Images.size(); i++)
                    {

                        LayoutInflater inflater = (LayoutInflater) getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                        final View view = inflater.inflate(R.layout.big_image_item, null);

                        ImageView image = view.findViewById(R.id.image);

                        all_images.add(Uri.fromFile(new File(Images.get(i))));

                        // Glide loads each path into its thumbnail asynchronously, tied to this
                        // activity's lifecycle.
                        Glide.with(MainActivity.this)
                                .load(Images.get(i))
                                .into(image);

                        // The loop index is copied into a final local so the click opens the image
                        // viewer at this thumbnail's position in Images.
                        final int finalI = i;
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new ImageShow(MainActivity.this).openImages(Images, finalI);
                            }
                        });

                        images_holder.addView(view);

                    }
                }

            }catch (Exception e){e.printStackTrace();}
        }
    }



    private class getRecordings extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                // Recordings holds the positions in items that have audio
                Recordings.clear();

                // Storing the index rather than the entry means the cards look the entry up in
                // items again on the UI thread.
                for (int i = 0; i < items.size(); i++){
                    if (!items.get(i).getAudio().isEmpty()){
                        Recordings.add(String.valueOf(i));
                    }
                }

            } catch(Exception e) {e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            try{

                // Old cards are removed first because the strip is rebuilt in full on each resume.
                recording_holder.removeAllViews();

                if (Recordings.isEmpty()){
                    empty_view_recording.setVisibility(View.VISIBLE);
                } else{
                    empty_view_recording.setVisibility(View.GONE);

                    for (int i = 0; i < Recordings.size(); i++)
                    {

                        LayoutInflater inflater = (LayoutInflater) getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                        final View view = inflater.inflate(R.layout.audio_card, null);

                        final TextView title = view.findViewById(R.id.title);
                        final TextView duration = view.findViewById(R.id.duration);

                        // Parses the stored position back to fetch the entry from items.
                        final helper_entry entry = items.get(Integer.parseInt(Recordings.get(i)));

                        // Entries with an empty title show the placeholder "Untitled".
                        if (entry.getTitle().isEmpty()){
                        title.setText("Untitled");
                        } else{
                            title.setText(entry.getTitle());
                        }

                        ContextWrapper cw = new ContextWrapper(MainActivity.this);
                        // Audio files sit in the app-private "Recordings" directory, which getDir
                        // creates if it is missing; the entry's audio value is resolved relative
                        // to it.
                        File directory = cw.getDir("Recordings", MODE_PRIVATE);
                        File path = new File(directory, entry.getAudio());

                        // The card's duration text comes from reading the audio file at that path.
                        duration.setText(new audioDuration().getDurationFromPath(path.getPath()));

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The player sheet receives only the entry's ID in its arguments,
                                // under "ID".
                                mediaplayer mediaplayer = new mediaplayer();
                                Bundle extras = new Bundle();
                                extras.putString("ID", entry.getID());

                                mediaplayer.setArguments(extras);
                                mediaplayer.show(getSupportFragmentManager(), mediaplayer.getTag());

                            }
                        });

                        recording_holder.addView(view);

                    }
                }

            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * SKU of the in-app product that unlocks paid features; compared against each purchase's SKU
     * in the listener.
     */
    String product_id = "paid_features";

    public void openUnlock(){

        // The manager is handed the listener below; everything that follows arrives through those
        // callbacks.
        billingManager = new BillingManager(MainActivity.this, updates);

    }

    private BillingManager billingManager;

    BillingManager.BillingUpdatesListener updates = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {

        }

        @Override
        public void onConsumeFinished(final String token, final int result) {
        }

        @Override
        public void onPurchasesUpdated(final List<Purchase> purchases) {

            // A non-empty purchase list is checked item by item; an empty list launches the
            // purchase flow for product_id.
            if (!purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    if (product_id.equals(purchase.getSku())) {
                        // The key is written only while absent, so a repeated callback does not
                        // restart the app again.
                        if (!sharedPreferences.contains("Remove Ads")) {
                            SharedPreferences.Editor edit =  sharedPreferences.edit();
                            edit.putString("Remove Ads","Complete");
                            // commit writes synchronously, so the value is stored before the app
                            // restarts through the startup activity; finishAffinity then closes
                            // this activity and those below it in the task.
                            edit.commit();

                            Intent startup = new Intent(MainActivity.this, com.valtanex.mj.myjournal.startup.class);
                            startActivity(startup);
                            finishAffinity();

                        }
                    }else {
                        //Remove provision for the above product.
                        SharedPreferences.Editor edit =  sharedPreferences.edit();
                        // Each purchase carrying a different SKU clears the unlock key.
                        edit.remove("Remove Ads");
                        edit.commit();
                    }
                }
            }else {

                // Uses the manager created in openUnlock, which is set before any callback can
                // arrive.
                billingManager.initiatePurchaseFlow(product_id, BillingClient.SkuType.INAPP);

            }
        }
    };

}
