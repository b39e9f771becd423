/*
 * Tests menu navigation and the effect of changed settings. One test clicks option items on
 * CrystalBall and AnswerList and checks which activity each would start. It also builds About from
 * its intent to compare the shown text with the aboutapp string. The other test pauses and stops
 * CrystalBall while Preferences is shown, changes four settings, then restarts CrystalBall. It
 * checks that flames, tap, vibration and the answer pool follow the new settings.
 */
package com.peldalio.crystalball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The shadow routes the click to the activity's options-item handling. getNextStartedActivity
     * removes the intent it returns, so each call sees only its own.
     */
    private static Intent menuItem(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menusOpenTheirScreens() {
        CrystalBall ball = Robolectric.buildActivity(CrystalBall.class).setup().get();
        assertEquals(AnswerList.class.getName(), menuItem(ball, R.id.view_answers).getComponent().getClassName());
        assertEquals(Preferences.class.getName(), menuItem(ball, R.id.preferences).getComponent().getClassName());
        Intent about = menuItem(ball, R.id.about);
        Activity aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        assertEquals(ball.getString(R.string.aboutapp),
                ((TextView) aboutScreen.findViewById(R.id.about)).getText().toString());

        AnswerList list = Robolectric.buildActivity(AnswerList.class).setup().get();
        assertEquals(Preferences.class.getName(), menuItem(list, R.id.preferences).getComponent().getClassName());
    }

    @Test
    public void changedPreferencesTakeEffectOnReturn() {
        Context app = RuntimeEnvironment.getApplication();
        // The accelerometer must exist before CrystalBall starts so its shake detector gets
        // registered.
        CrystalBallTest.addAccelerometer();
        ActivityController<CrystalBall> main = Robolectric.buildActivity(CrystalBall.class).setup();
        CrystalBall ball = main.get();

        Intent open = menuItem(ball, R.id.preferences);
        // CrystalBall is paused and stopped before the settings screen is built, as it would be on
        // a real back stack.
        main.pause().stop();
        ActivityController<Preferences> settings = Robolectric.buildActivity(Preferences.class, open).setup();
        // Running the looper lets the preference list bind its items before they are clicked.
        CrystalBallTest.run(100);
        ListView items = settings.get().getListView();
        // Custom's list dialog closes through a post that Robolectric leaves pending; its choice is this call.
        ((ListPreference) settings.get().findPreference("Custom")).setValue("custom");
        // Positions 1 to 3 follow the layout order after Custom. Each click toggles one checkable
        // setting, and the assertions below expect all three to end up off.
        items.performItemClick(null, 1, 1); // Vibrate
        items.performItemClick(null, 2, 2); // TapShake
        items.performItemClick(null, 3, 3); // FlamesOn
        settings.pause().stop().destroy();
        // Restarting runs onResume again, which is where CrystalBall reads the changed settings.
        main.restart().start().resume();

        assertEquals(View.GONE, ball.findViewById(R.id.flame).getVisibility());
        assertEquals(View.GONE, ball.findViewById(R.id.flame2).getVisibility());
        ball.findViewById(R.id.ball).performClick();
        // With these settings a tap on the ball no longer starts a reveal, so no smoke appears.
        assertEquals(View.GONE, ball.findViewById(R.id.smoke).getVisibility());
        CrystalBallTest.accelerate(0f, 30f, 9.8f);
        // The shake still starts a reveal, but Vibrate is off, so there is no vibration.
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        CrystalBallTest.run(3000);
        // Custom allows only user answers and none were added, so the ball shows the add_answers
        // prompt instead.
        assertEquals(ball.getString(R.string.add_answers), CrystalBallTest.answer(ball));
    }
}
