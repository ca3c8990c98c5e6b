/*
 * Base activity for module screens: the back key goes first to a GEBasicFragment in the content
 * container, and a helper picks a drawable by whether the theme is light.
 */
package com.alsadex.modules.basic;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Base of the app's screens: hands the back key to the module's fragment first.
 */
public class GEBaseActivity extends Activity {

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
        // The activity's own back handling, finishing it, runs only when there is no such fragment
        // or its onBackPressed returns false.
        if (!(fragment instanceof GEBasicFragment) || !((GEBasicFragment<?, ?>) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** @return the drawable made for this screen's theme: darkRes on a dark theme, lightRes on a light one */
    public Drawable getThemedDrawable(int darkRes, int lightRes) {
        TypedValue value = new TypedValue();
        // A theme that doesn't resolve isLightTheme counts as dark.
        boolean light = getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true) && value.data != 0;
        return getDrawable(light ? lightRes : darkRes);
    }
}
