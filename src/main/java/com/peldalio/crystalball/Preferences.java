/*
 * Settings screen whose items all come from the preferences layout resource. The activity only
 * loads them, and each change the user makes is stored in the app's default shared preferences.
 */
package com.peldalio.crystalball;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings that CrystalBall reads in onResume: Custom, Vibrate, TapShake and FlamesOn.
 */
public class Preferences extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preferences);
    }
}
