/*
 * Lets the user write a new journal entry, or edit an existing one when the launching intent
 * carries an "ID" extra. onCreate runs setup, which finds the views, builds the overflow menu,
 * reads the paid status and wires the listeners, then calls fillStuff in edit mode to load the
 * stored row into the fields, image thumbnails, tag list and audio card. Listeners and other
 * screens change shared state (Images, tags, audioFileName, timeCurrent, isFavorite) through
 * fields and the public methods addAudio and setDate. save copies the text and starts SaveAll,
 * which stores files and the row off the UI thread, deletes replaced files in edit mode and closes
 * the screen on success.
 */
package com.valtanex.mj.myjournal;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.valtanex.mj.myjournal.Bottomsheets.record_;
import com.valtanex.mj.myjournal.Bottomsheets.tags;
import com.valtanex.mj.myjournal.Helpers.helper_entry;
import com.valtanex.mj.myjournal.Workers.AudioPlayer;
import com.valtanex.mj.myjournal.Workers.ImageSaver;
import com.valtanex.mj.myjournal.Workers.ImageShow;
import com.valtanex.mj.myjournal.Workers.MoveAudio;
import com.valtanex.mj.myjournal.Workers.MoveImages;
import com.valtanex.mj.myjournal.Workers.ProgressHUD;
import com.valtanex.mj.myjournal.Workers.checkPaid;
import com.valtanex.mj.myjournal.Workers.getDate;
import com.valtanex.mj.myjournal.Workers.setDate;
import com.valtanex.mj.myjournal.Workers.setTheme;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Holds the editing state that the listeners, the edit-mode loader and the background save all
 * read and write, so every field below belongs to one open editor screen.
 */
public class NewEntry extends AppCompatActivity {
    ImageButton leave;
    EditText title;
    EditText content;
    ImageButton save;
    DatabaseHelper databaseHelper;
    ImageButton play;
    ImageButton delete;
    CardView audio_card;
    /**
     * Name of the current recording inside a Recordings directory, not a full path; an empty
     * string means the entry has no recording. addAudio sets it and the delete button clears it.
     */
    public String audioFileName = "";
    AudioPlayer player;
    /**
     * Decides whether a tap on play starts or stops playback, and lets onDestroy stop a recording
     * that is still playing.
     */
    boolean audioPlaying = false;
    CardView imageCard;
    LinearLayout add_image;
    /**
     * Absolute paths of the images now attached, kept in the same order as the children of
     * images_holder; the Remove handlers use a child's index in the holder as the index into this
     * list.
     */
    List<String> Images = new ArrayList<>();
    /**
     * Image paths as loaded in edit mode, filled once by fillStuff and not changed afterwards;
     * SaveAll compares it with Images to find files the user removed.
     */
    List<String> OldImages = new ArrayList<>();
    HorizontalScrollView image_layout_holder;
    /**
     * Tags held in memory; they are joined with commas for storage and split on commas when an
     * entry is loaded.
     */
    public List<String> tags = new ArrayList<>();
    LinearLayout images_holder;
    helper_entry journal_item = new helper_entry();
    /**
     * Null when the intent has no "ID" extra. A non-empty value puts the screen in edit mode, and
     * SaveAll takes its update branch whenever this is not null.
     */
    String ID="";
    ImageButton menu;
    PowerMenu powerMenu;
    NestedScrollView scrollView;
    LinearLayout toolbar;
    TextView time;
    TextView app_title;
    ProgressHUD kp;
    /**
     * Recording name at load time; SaveAll compares it with audioFileName to decide whether the
     * old file must be deleted.
     */
    String oldAudio = "";
    /**
     * Entry time in milliseconds. Zero means no time has been chosen, so a new entry is stamped
     * with the clock at save time.
     */
    long timeCurrent = 0;
    ImageButton favorite;
    /**
     * Read once in setup; when false, add_image caps the entry at three images.
     */
    boolean paidStatus =false;
    /**
     * Snapshots of the two text fields, taken on the UI thread by save so that SaveAll never has
     * to read views from its worker thread.
     */
    String titleText = "";
    String contentText = "";
    /**
     * Stored through String.valueOf, so the database column holds "true" or "false".
     */
    boolean isFavorite = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever it applies to the activity is already in place
        // when the layout is inflated.
        new setTheme().set(this);
        setContentView(R.layout.activity_new_entry);

        // getStringExtra returns null when the extra is absent; setup and SaveAll both treat null
        // as the new-entry case.
        try {
            ID = getIntent().getStringExtra("ID");
        }
        catch (Exception e){
        }

        setup();
    }

    /**
     * Binds every view and helper first, so the listeners and fillStuff can rely on non-null
     * references. The edit-mode fill comes last because it writes into those views.
     */
    private void setup() {
        leave = findViewById(R.id.leave);
        toolbar = findViewById(R.id.toolbar);
        menu = findViewById(R.id.menu);
        save = findViewById(R.id.save);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        databaseHelper = new DatabaseHelper(this);
        audio_card = findViewById(R.id.audio_card);
        play = findViewById(R.id.play);
        delete = findViewById(R.id.delete);
        player = new AudioPlayer(this);
        imageCard = findViewById(R.id.image_section);
        add_image = findViewById(R.id.add_image);
        images_holder = findViewById(R.id.images_holder);
        time= findViewById(R.id.time);
        app_title = findViewById(R.id.app_title);
        image_layout_holder = findViewById(R.id.image_layout_holder);
        scrollView = findViewById(R.id.scrollView);
        // Built once here and reused by SaveAll, which shows it before the write and dismisses it
        // on both outcomes.
        kp = new ProgressHUD(this, "Saving Stuff");
        favorite = findViewById(R.id.favorite);

        // The order of these three items fixes the positions 0, 1 and 2 that the menu listener in
        // setListeners switches on.
        powerMenu = new PowerMenu.Builder(this)
                .addItem(new PowerMenuItem("Add Tags", false))
                .addItem(new PowerMenuItem("Add Recording", false))
                .addItem(new PowerMenuItem("Attach Images", false))
                .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(getResources().getColor(R.color.colorPrimary))
                .build();

        //set date here
        time.setText(new getDate().getDateTime(String.valueOf(System.currentTimeMillis())).get(0));


        //check subscription status
        paidStatus = new checkPaid(this).getStatus();

        // Listeners are installed before fillStuff, so the favorite, play and delete buttons
        // already work when edit mode fills the screen.
        setListeners();

        //check if for edit mode
        if (ID != null) {
            // Edit mode needs both a non-null and a non-empty ID; an empty extra leaves the screen
            // looking like a new entry.
            if (!ID.isEmpty()) {
                Log.d("Status","Editing");
                 app_title.setText("Edit Entry");
                //fill out the fields
                fillStuff();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a recording that is still playing so it does not keep going after the screen is
        // destroyed.
        if (audioPlaying) {
            player.stop();
        }
    }

    /**
     * Loads the row for ID and copies it into the views and the shared lists. It must run after
     * setup has bound the views, and it adds one thumbnail per stored image in stored order so
     * that Images and images_holder line up by index.
     */
    private void fillStuff() {
        journal_item = databaseHelper.getEntry(ID);

        title.setText(journal_item.getTitle());
        content.setText(journal_item.getContent());
        List<String> dateTime = new getDate().getDateTime(journal_item.getTime());
        // Edit mode shows date and time, for example "<date>  at  <time>", while a new entry shows
        // only the date part set in setup.
        time.setText(dateTime.get(0) + "  at  " + dateTime.get(1));
        // The stored time is a millisecond string. Parsing it here seeds timeCurrent, so an edit
        // keeps its original time unless the date picker changes it.
        timeCurrent = Long.parseLong(journal_item.getTime());
        // A null favorite value, or anything other than "true" in any letter case, shows the
        // outline heart and leaves isFavorite false.
        if (journal_item.getFavorite()!= null) {
            if (journal_item.getFavorite().equalsIgnoreCase("true")) {
                isFavorite = true;
                favorite.setImageDrawable(getDrawable(R.drawable.heart));

            } else {
                isFavorite = false;
                favorite.setImageDrawable(getDrawable(R.drawable.heart_outline));
            }
        }
        else {
            isFavorite = false;
            favorite.setImageDrawable(getDrawable(R.drawable.heart_outline));
        }
        //set Images
        if (!journal_item.getImage().isEmpty()) {
            //image found
            Images.addAll(Arrays.asList(journal_item.getImage().split(",")));
            // Fills a separate copy of the same paths, so later removals from Images leave this
            // list intact for the comparison in SaveAll. The isEmpty check matters because
            // splitting "" gives one empty path; a column "p1,p2" gives two entries in each list.
            OldImages.addAll(Arrays.asList(journal_item.getImage().split(",")));
        }

        //set tags
        if (!journal_item.getTags().isEmpty()) {
                // Same empty-string guard as the images: without it an entry with no tags would
                // load a single empty tag.
                tags.addAll(Arrays.asList(journal_item.getTags().split(",")));
        }

        //set as image visible, if there is any
        if (!Images.isEmpty()) {
            imageCard.setVisibility(View.VISIBLE);
        }
        // An empty audio column means no recording. Otherwise the name goes into oldAudio for the
        // save-time comparison and into audioFileName, and addAudio shows the card.
        if (!journal_item.getAudio().isEmpty()) {
            oldAudio = journal_item.getAudio();
            audioFileName = journal_item.getAudio();
            //show audio item
            addAudio(audioFileName);
        }

        Log.d("Image Count;", String.valueOf(Images.size()));
        Log.d("Audio Path;", String.valueOf(oldAudio));

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Loops over OldImages, which at this point holds the same paths in the same order as
        // Images, so child i of images_holder matches Images entry i.
        for (int i = 0; i < OldImages.size(); i++) {
            //create imageView here

            final PowerMenu powerMenu = new PowerMenu.Builder(this)
                    .addItem(new PowerMenuItem("View", false))
                    .addItem(new PowerMenuItem("Remove", false))
                    .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                    .setMenuRadius(10f)
                    .setMenuShadow(10f)
                    .setSelectedTextColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(getResources().getColor(R.color.colorPrimary))
                    .build();

            // Inflated without a parent and attached by the addView at the end of the loop body.
            final View image_item = inflater.inflate(R.layout.image_item, null);
            final ImageView image = image_item.findViewById(R.id.image);

            //assign images and setup the imageview to show image
            final File newImage = new File(OldImages.get(i));
            Glide.with(this).load(newImage).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the thumbnail opens its menu centred on the image.
                    powerMenu.showAsAnchorCenter(image);
                }
            });

            powerMenu.setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
                @Override
                public void onItemClick(int position, PowerMenuItem item) {
                    switch (position) {
                        case 0: {
                            //show full screen view mode!

                            List<String> Images = new ArrayList<>();
                            Images.add(newImage.getAbsolutePath());
                            new ImageShow(NewEntry.this).openImages(Images, 0);

                            break;
                        }
                        case 1: {
                            //remove me!
                            Images.remove(images_holder.indexOfChild(image_item));
                            images_holder.removeView(image_item);
                            break;
                        }
                    }

                    powerMenu.dismiss();
                }
            });

            images_holder.addView(image_item);

            // Logs the full loaded list on each pass of the loop.
            Log.d("Images", TextUtils.join(",", OldImages));

        }
    }

    /**
     * Wires every button on the screen. Most handlers only change fields or visibility; nothing
     * reaches the database until save runs SaveAll.
     */
    private void setListeners() {

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips only the in-memory flag and the icon; the new value is written when the
                // entry is saved.
                if (isFavorite) {
                    isFavorite = false;
                    favorite.setImageDrawable(getDrawable(R.drawable.heart_outline));
                } else {
                    isFavorite = true;
                    favorite.setImageDrawable(getDrawable(R.drawable.heart));
                }
            }
        });

        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so the user has to choose Yes or No before going back to the
                // editor.
                final iOSDialog dialog = new iOSDialogBuilder(NewEntry.this)
                        .setTitle("Leave?")
                        .setSubtitle("Are you sure you want to leave? Any changes will be discarded.")
                        .setBoldPositiveLabel(true)
                        .setCancelable(false)
                        .setPositiveListener("Yes", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                                // Closes the screen without running SaveAll, so changes to the
                                // fields, tags and attachments are not written to the database.
                                finish();
                            }
                        })
                        .setNegativeListener("No", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                                // Also dismisses the overflow menu in case it is still open behind
                                // the dialog.
                                powerMenu.dismiss();
                            }
                        })
                        .build();

                dialog.show();

            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                powerMenu.showAsAnchorLeftBottom(menu);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Positions follow the order of the menu items: 0 is "Add Tags", 1 is "Add Recording" and 2 is "Attach Images".
        powerMenu.setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
            @Override
            public void onItemClick(int position, PowerMenuItem item) {
                switch (position) {
                    case 0: {
                        //setup tags here.
                        tags tags = new tags();
                        Bundle bundle = new Bundle();
                        tags.setArguments(bundle);
                        tags.show(getSupportFragmentManager(), tags.getTag());
                        break;
                    }
                    case 1: {
                        //record audio
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkPermission()) {
                                record_ recorder = new record_();
                                Bundle bundle = new Bundle();
                                recorder.setArguments(bundle);
                                recorder.show(getSupportFragmentManager(), recorder.getTag());
                            } else {
                                requestPermission();
                            }
                        } else {
                            record_ recorder = new record_();
                            Bundle bundle = new Bundle();
                            recorder.setArguments(bundle);
                            recorder.show(getSupportFragmentManager(), recorder.getTag());
                        }

                        break;
                    }
                    case 2: {
                        //show/hide the image section
                        if (imageCard.getVisibility() == View.VISIBLE) {
                            //if visible, hide it.
                            imageCard.setVisibility(View.GONE);
                            item.setTitle("Attach Images");
                        } else {
                            imageCard.setVisibility(View.VISIBLE);
                            item.setTitle("Hide Images");
                        }
                    }
                }
                // Runs after any of the three items, so the menu always closes once a choice is
                // made.
                powerMenu.dismiss();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDir returns the app-private "Recordings" directory and creates it if needed.
                // If the named file is not there, the recording is taken to be the unsaved copy
                // under the cache's Recordings folder.
                ContextWrapper cw = new ContextWrapper(NewEntry.this);
                File directory = cw.getDir("Recordings", Context.MODE_PRIVATE);

                // Example: a clip recorded in this session but not yet saved is found only in the
                // cache folder and plays from there; after a save has moved it, it plays from the
                // private directory.
                if (!new File(directory, audioFileName).exists()) {
                    //this is from cachedDir
                    if (!audioPlaying) {
                        //start playing
                        String audioPath = getCacheDir().getPath() + File.separator + "Recordings";
                        File file = new File(audioPath, audioFileName);


                        // Passes the play button along with the path, so the player gets the
                        // button together with the file it plays.
                        player.setup(file.getPath(), play);
                        player.play();

                        audioPlaying = true;
                    } else {
                        //stop
                        player.stop();

                        audioPlaying = false;
                    }
                } else {
                    if (!audioPlaying) {
                        //start playing
                        File file = new File(directory, audioFileName);


                        player.setup(file.getPath(), play);
                        player.play();

                        audioPlaying = true;
                    } else {
                        //stop
                        player.stop();

                        audioPlaying = false;
                    }
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the name and hides the card; no file is touched here. In edit mode
                // the empty name no longer equals oldAudio, so SaveAll deletes the old file when
                // the entry is saved.
                audioFileName = "";
                audio_card.setVisibility(View.GONE);
            }
        });

        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paid users have no image cap. Both branches ask for the camera permission with
                // request code 2 on API 23 and up and open the chooser with type 1 once it is
                // held.
                if (paidStatus) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                        } else {
                            EasyImage.openChooserWithGallery(NewEntry.this, "Image Actions", 1);
                        }
                    } else {
                        EasyImage.openChooserWithGallery(NewEntry.this, "Image Actions", 1);
                    }
                }
                else {
                    //free users are limited to 3 images
                    if (Images.size() >= 3) {
                        //show a toast
                        Toast.makeText(NewEntry.this, "Image limit reached. Unlock all features.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        //show them the stuff
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                            } else {
                                EasyImage.openChooserWithGallery(NewEntry.this, "Image Actions", 1);
                            }
                        } else {
                            EasyImage.openChooserWithGallery(NewEntry.this, "Image Actions", 1);
                        }
                    }

                }
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date and time pickers with this activity as their context.
                new setDate(NewEntry.this).showPickers();
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(-1) is true whenever the content is scrolled down from the
                // top, so the toolbar is selected exactly while content sits under it.
                toolbar.setSelected(scrollView.canScrollVertically(-1));
            }
        });

    }


    /**
     * Recording needs both permissions; either one missing makes this false, and the caller
     * requests both.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * Request code 1 ties the reply to the recording branch in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(NewEntry.this, WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, 1);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults follows the order of the request array: index 0 is storage and
                // index 1 is microphone. The recorder opens only when both are granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");

                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // The Handler is created on the main thread, so the recorder sheet is
                            // shown there 500 ms after the grant.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    record_ recorder = new record_();
                                    Bundle bundle = new Bundle();
                                    recorder.setArguments(bundle);
                                    recorder.show(getSupportFragmentManager(), recorder.getTag());
                                }
                            }, 500);

                        } catch (Exception e) {
                            Log.e("Dumb", "weird dumb error " + e.toString());
                        }
                    }

                } else {

                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            // Camera request from add_image: on a grant the chooser opens as if the button had
            // been tapped again, and on a denial only a toast is shown.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openChooserWithGallery(NewEntry.this, "Image Actions", 1);
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage handles the chooser's camera or gallery result and calls back with the picked
        // file. This callback builds a thumbnail with its own View/Remove menu, in the same way
        // fillStuff does.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {

                final PowerMenu powerMenu = new PowerMenu.Builder(NewEntry.this)
                        .addItem(new PowerMenuItem("View", false))
                        .addItem(new PowerMenuItem("Remove", false))
                        .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                        .setMenuRadius(10f)
                        .setMenuShadow(10f)
                        .setSelectedTextColor(Color.WHITE)
                        .setMenuColor(Color.WHITE)
                        .setSelectedMenuColor(getResources().getColor(R.color.colorPrimary))
                        .build();
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                final View image_item = inflater.inflate(R.layout.image_item, null);
                final ImageView image = image_item.findViewById(R.id.image);

                ImageSaver saver = new ImageSaver(NewEntry.this);

                //assign images and setup the imageview to show image
                final File newImage = new File(saver.saveImage(imageFile));
                Glide.with(NewEntry.this).load(newImage).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        powerMenu.showAsAnchorCenter(image);
                    }
                });

                powerMenu.setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
                    @Override
                    public void onItemClick(int position, PowerMenuItem item) {
                        switch (position) {
                            case 0: {
                                //show full screen view mode!

                                List<String> Images = new ArrayList<>();
                                Images.add(newImage.getAbsolutePath());
                                new ImageShow(NewEntry.this).openImages(Images, 0);

                                break;
                            }
                            case 1: {
                                //remove me!
                                Images.remove(images_holder.indexOfChild(image_item));
                                images_holder.removeView(image_item);
                                break;
                            }
                        }

                        powerMenu.dismiss();
                    }
                });

                images_holder.addView(image_item);
                //add to imagelist for saving
                Images.add(newImage.getAbsolutePath());
                Log.d("Images", TextUtils.join(",", Images));
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //discard the photo taken with a cancelled camera capture
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(NewEntry.this);
                    if (photoFile != null) photoFile.delete();
                }
            }

        });

    }

    /**
     * Stores the chosen millisecond time and shows it as date and time. A non-zero value makes
     * SaveAll use it in place of the clock for a new entry.
     */
    public void setDate(long timeCurrent) {
        this.timeCurrent = timeCurrent;
        List<String> dateTime = new getDate().getDateTime(String.valueOf(timeCurrent));
        time.setText(dateTime.get(0) + "  at  " + dateTime.get(1));
    }

    /**
     * Reads the text fields on the UI thread before starting SaveAll, because the background work
     * must not touch views. Any exception thrown while starting is swallowed.
     */
    public void save() {

        try {
         titleText = title.getText().toString();
         contentText = content.getText().toString();

         new SaveAll().execute();
        }
        catch (Exception e) {

        }
    }


    /**
     * Public so the chosen recording can be attached from outside this class; fillStuff also uses
     * it to show a stored recording.
     */
    public void addAudio(String fileName){
        audioFileName = fileName;
        audio_card.setVisibility(View.VISIBLE);
    }

    public void setupTags() {

    }

    /**
     * Writes the entry off the UI thread. It returns "saved" on success, or "" on empty content, a
     * failed write or any exception, and onPostExecute reports the result.
     */
    private class SaveAll extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the progress view is showing
            // while files and the row are written.
            kp.show();
        }

        @Override
        protected String doInBackground(Void... values) {

            try {

                // Chooses insert or update only on whether ID is null.
                if (ID == null) {
                    //saving new entry
                    helper_entry item = new helper_entry();
                    // Empty content rejects the save in both branches; an empty title is allowed.
                    if (contentText.isEmpty()) {
                        return "";
                    }

                    item.setTitle(titleText);
                    item.setContent(contentText);
                    item.setFavorite(String.valueOf(isFavorite));

                    // Zero means neither the stored entry nor the picker supplied a time, so the
                    // entry is stamped with the current clock.
                    if (timeCurrent == 0) {
                        item.setTime(String.valueOf(System.currentTimeMillis()));
                    } else {
                        item.setTime(String.valueOf(timeCurrent));
                    }
                    item.setAudio(audioFileName);
                    // MoveImages returns a list of paths, which is joined with commas for the
                    // image column. Example: ["/x/a", "/x/b"] becomes "/x/a,/x/b", which fillStuff
                    // later splits back into two paths.
                    item.setImage(TextUtils.join(",", new MoveImages(NewEntry.this).move(Images)));
                    item.setTags(TextUtils.join(",", tags));

                    // A return of -1 from the insert means it failed: the empty result shows the
                    // error toast and keeps the screen open.
                    if (databaseHelper.insert_journal_entry(item) != -1) {
                        finish();
                    } else {
                        return "";
                    }

                    //delete the audio from the local cache and save to local filespace
                    new MoveAudio(NewEntry.this).move(audioFileName);


                } else {

                    helper_entry item = new helper_entry();
                    if (contentText.isEmpty()) {
                        return "";
                    }

                    item.setTitle(titleText);
                    item.setContent(contentText);
                    item.setFavorite(String.valueOf(isFavorite));
                    // Edit mode always stores timeCurrent, which fillStuff seeded from the row and
                    // setDate may have changed.
                    item.setTime(String.valueOf(timeCurrent));
                    item.setAudio(audioFileName);

                    //check if audio file has changed
                    if (oldAudio.isEmpty()) {
                        //there was no audio here, just move this
                        new MoveAudio(NewEntry.this).move(audioFileName);
                    } else {
                        //there was audio here.
                        if (!audioFileName.equals(oldAudio)) {
                            //there was an audio, it has been changed.
                            //remove the old audio and save the new one

                            ContextWrapper cw = new ContextWrapper(NewEntry.this);
                            File directory = cw.getDir("Recordings", Context.MODE_PRIVATE);
                            File file = new File(directory, oldAudio);
                            file.delete();
                            //add the new one.
                            new MoveAudio(NewEntry.this).move(audioFileName);
                        }
                    }

                    //check if images have been changed
                    for (int i = 0; i<OldImages.size(); i++) {
                        //check if each image in oldimages is in Images
                        String image = OldImages.get(i);
                       if (!Images.contains(image)) {
                           //this image is not in the new list, so it must have been deleted
                           File file = new File(image);
                           try {
                               file.delete();
                           }catch (Exception e) {
                               e.printStackTrace();
                           }
                       }
                    }

                    item.setImage(TextUtils.join(",", new MoveImages(NewEntry.this).move(Images)));

                    item.setTags(TextUtils.join(",", tags));

                    // A return of -1 means the update failed, which gives the empty result and the
                    // error toast.
                    if (databaseHelper.update_journal_entry(item, ID) != -1) {
                        finish();
                    } else {
                        return "";
                    }

                }


                // Returning "saved" makes onPostExecute close the screen.
                return "saved";
            } catch (Exception e) {
                // Any exception in either branch is logged and turned into the empty result.
                Log.e("Saving...", e.toString());
                return "";
            }

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result covers empty content, a failed write and exceptions, so all show the
            // same toast.
            if (result.isEmpty()) {
                kp.dismiss();
                Toast.makeText(NewEntry.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                kp.dismiss();
                finish();
            }
        }
    }

}
