/*
 * Settings screen whose buttons read and write integer choices in the "prefs" SharedPreferences
 * file: theme, image quality, recording quality and max_count. setup binds the views, shows the
 * quality section only when checkPaid reports a paid status, and then wires the listeners. Each
 * choice button works out a preselected index from the stored value, opens a single-choice
 * AlertDialog and commits the tapped index. Picking a theme also restarts the app from startup and
 * closes every activity in the task. The cache button asks for confirmation and then deletes the
 * cache directory recursively with deleteCacheDir.
 */
package com.valtanex.mj.myjournal;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.valtanex.mj.myjournal.Workers.checkPaid;
import com.valtanex.mj.myjournal.Workers.setTheme;

import java.io.File;

public class Settings extends AppCompatActivity {
    ImageButton leave;
    Button clear_cache,changeTheme,image_quality,recording_quality,max_count;
    SharedPreferences sharedPreferences;
    LinearLayout quality_holder;
    /**
     * This is a field, not a local, so it keeps its value between clicks. If the stored theme is
     * -1, the dialog opens with whatever this field already holds; the initial -1 means no row is
     * checked.
     */
    int theme=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new setTheme().set(Settings.this);
        setContentView(R.layout.activity_settings);
        setup();
    }

    private void setup(){
        leave=findViewById(R.id.leave);
        changeTheme=findViewById(R.id.change_theme);
        clear_cache=findViewById(R.id.clear_cache);
        // This is the same file and mode that startup writes the Paid flag and the defaults into.
        sharedPreferences=getSharedPreferences("prefs",MODE_PRIVATE);
        image_quality=findViewById(R.id.image_quality);
        recording_quality=findViewById(R.id.recording_quality);
        quality_holder=findViewById(R.id.quality_holder);
        max_count=findViewById(R.id.max_count);

        // Only a paid status shows the quality buttons; otherwise they are removed from the
        // layout.
        if(new checkPaid(Settings.this).getStatus()){
            quality_holder.setVisibility(View.VISIBLE);
        }
        else{
            quality_holder.setVisibility(View.GONE);
        }
        setupListeners();
    }

    private void setupListeners(){
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        changeTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing key preselects row 0. A stored value other than -1 preselects that
                // row.
                if(sharedPreferences.contains("theme")){
                    if(sharedPreferences.getInt("theme",-1)!=-1){
                        theme=sharedPreferences.getInt("theme",-1);
                    }
                }
                else{
                    theme=0;
                }
                String[] items;
                // The paid and free statuses list different theme arrays, and the stored index is
                // a position in whichever array was shown.
                if(new checkPaid(Settings.this).getStatus()){
                    items=getResources().getStringArray(R.array.themes);
                }
                else{
                    items=getResources().getStringArray(R.array.themesFree);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                builder.setTitle("Select a theme color");
                // add a list
                builder.setSingleChoiceItems(items, theme, (dialog, index) -> {
                    sharedPreferences=getSharedPreferences("prefs",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    // commit writes synchronously, so the value is on disk before the restart
                    // below reads it.
                    editor.putInt("theme",index);
                    editor.commit();
                    // Starting startup and then calling finishAffinity closes this screen and
                    // every one below it in the task. Each screen is created again, and its
                    // onCreate applies the stored theme through setTheme.
                    Intent intent=new Intent(Settings.this,startup.class);
                    startActivity(intent);
                    finishAffinity();
                    dialog.dismiss();
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new iOSDialogBuilder(Settings.this)
                        .setTitle("Clear Cache?")
                        .setSubtitle("This will clear some trash and help save some space on your device.")
                        .setBoldPositiveLabel(true)
                        .setCancelable(false)
                        .setPositiveListener("Yes", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                                try{
                                    // The result is true only when every file and subfolder, and
                                    // the cache folder itself, were deleted.
                                    boolean b = deleteCacheDir(new ContextWrapper(Settings.this).getCacheDir());
                                    if(b){
                                        Toast.makeText(Settings.this, "Cache Cleared Successfully", Toast.LENGTH_SHORT).show();
                                    }
                                    else{
                                        Toast.makeText(Settings.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(Settings.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                }

                            }

                        })
                        .setNegativeListener("No", new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();
            }
        });
        image_quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup as the theme button, but local. A missing key preselects row 1, and
                // a stored -1 leaves no row checked.
                int image=-1;
                if(sharedPreferences.contains("image")){
                    if(sharedPreferences.getInt("image",-1)!=-1){
                        image=sharedPreferences.getInt("image",-1);
                    }
                }
                else{
                    image=1;
                }
                // The same high_low_quality labels are used for image, recording and max_count, so
                // each stores a row index of that array.
                String[] items=getResources().getStringArray(R.array.high_low_quality);

                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                builder.setTitle("Select on option");
                // add a list
                builder.setSingleChoiceItems(items, image, (dialog, index) -> {
                    sharedPreferences=getSharedPreferences("prefs",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putInt("image",index);
                    editor.commit();
                    dialog.dismiss();
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        recording_quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing "audio" key preselects row 1. startup also writes 1 here when it
                // records a paid purchase.
                int audio=-1;
                if(sharedPreferences.contains("audio")){
                    if(sharedPreferences.getInt("audio",-1)!=-1){
                        audio=sharedPreferences.getInt("audio",-1);
                    }
                }
                else{
                    audio=1;
                }
                String[] items=getResources().getStringArray(R.array.high_low_quality);

                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                builder.setTitle("Select an option");
                // add a list
                builder.setSingleChoiceItems(items, audio, (dialog, index) -> {
                    sharedPreferences=getSharedPreferences("prefs",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putInt("audio",index);
                    editor.commit();
                    dialog.dismiss();
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        max_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The max_count choice uses the same default and lookup rules as the two quality
                // buttons.
                int count=-1;
                if(sharedPreferences.contains("max_count")){
                    if(sharedPreferences.getInt("max_count",-1)!=-1){
                        count=sharedPreferences.getInt("max_count",-1);
                    }
                }
                else{
                    count=1;
                }
                String[] items=getResources().getStringArray(R.array.high_low_quality);

                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                builder.setTitle("Select an option");
                // add a list
                builder.setSingleChoiceItems(items, count, (dialog, index) -> {
                    sharedPreferences=getSharedPreferences("prefs",MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    // The tapped row index is stored as the value, for example 0 for the first
                    // label.
                    editor.putInt("max_count",index);
                    editor.commit();
                    dialog.dismiss();
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }


    // Method to delete cache
    public static boolean deleteCacheDir(File dir) {
        // Works depth first: each child is deleted before its parent, because File.delete fails on
        // a non-empty directory. The first failure stops the walk and returns false, leaving the
        // remaining entries in place. Null, or a path that is neither a file nor a directory,
        // returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteCacheDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Reached only after every child was removed. The directory that was passed in is
            // deleted too.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
