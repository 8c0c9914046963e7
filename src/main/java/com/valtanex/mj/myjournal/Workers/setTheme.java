package com.valtanex.mj.myjournal.Workers;

import android.app.Activity;
import android.content.Context;

import com.valtanex.mj.myjournal.R;

/**
 * Applies the chosen theme; called before setContentView. The styles follow the order of the
 * themes array.
 */
public class setTheme {
    static final int[] STYLES = {R.style.AppTheme_Blue, R.style.AppTheme_Teal, R.style.AppTheme_Purple,
            R.style.AppTheme_Red, R.style.AppTheme_Green};

    /**
     * Uses the index stored as int "theme" in "prefs"; none stored gives the first.
     */
    public void set(Activity activity) {
        int theme = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("theme", 0);
        activity.setTheme(STYLES[theme]);
    }
}
