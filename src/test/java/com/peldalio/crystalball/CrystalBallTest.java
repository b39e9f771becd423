/*
 * Robolectric tests of the main CrystalBall screen, plus static helpers that AnswerListTest and
 * ScreensTest also call. The helpers advance the paused main looper, give the device an
 * accelerometer and feed it readings, and read the shown answer. The tests check that the twenty
 * built-in answers are seeded only once and that a wake lock is held only while the screen is in
 * front. They also check that a shake or a tap reveals an answer with vibration and smoke, that
 * shakes during a reveal are ignored, and that the answer survives rotation.
 */
package com.peldalio.crystalball;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrystalBallTest {
    /**
     * These are the twenty answers the app seeds. Assertions only test membership, so order does
     * not matter, but each text must match exactly, including the en dash in the fourth.
     */
    static final List<String> BUILT_IN = Arrays.asList("It is certain", "It is decidedly so", "Without a doubt",
            "Yes \u2013 definitely", "You may rely on it", "As I see it, yes", "Most likely", "Outlook good",
            "Signs point to yes", "Yes", "Reply hazy, try again", "Ask again later", "Better not tell you now",
            "Cannot predict now", "Concentrate and ask again", "Don't count on it", "My reply is no",
            "My sources say no", "Outlook not so good", "Very doubtful");

    private final Context app = RuntimeEnvironment.getApplication();
    private Vibrator vibrator;

    @Before
    public void setUp() {
        // The ball and the flames animate without end: frames come only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
        // The sensor must exist before an activity is built, because CrystalBall registers its
        // detector when it starts.
        addAccelerometer();
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** Lets the main looper run for a while, one frame at a time, as the animations need. */
    static void run(long millis) {
        // The looper advances in 16 ms steps, about one frame at 60 Hz, and rounds up. For
        // example, run(100) makes 7 steps, which is 112 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Gives the device an accelerometer; CrystalBall registers its ShakeDetector for it when started. */
    static void addAccelerometer() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * The reading goes to every listener registered for the default accelerometer.
     * addAccelerometer must already have run in the current test.
     */
    static void accelerate(float x, float y, float z) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
    }

    static String answer(CrystalBall ball) {
        return ((TextView) ball.findViewById(R.id.answer)).getText().toString();
    }

    /**
     * A separate DatabaseManager is opened just to count rows, and the finally block closes it
     * even if the count throws.
     */
    private int rows() {
        DatabaseManager db = new DatabaseManager(app).open();
        try {
            return db.getNumRows();
        } finally {
            db.close();
        }
    }

    @Test
    public void startSeedsBuiltInAnswersOnceAndKeepsScreenOnInFront() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher activity must be CrystalBall.
        assertEquals(CrystalBall.class.getName(), launch.getComponent().getClassName());
        ActivityController<CrystalBall> first = Robolectric.buildActivity(CrystalBall.class, launch).setup();
        // Twenty rows is the size of BUILT_IN, so the first start seeds every built-in answer.
        assertEquals(20, rows());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        first.pause();
        // The wake lock is held while the activity is resumed and released on pause.
        assertFalse(lock.isHeld());
        first.stop().destroy();

        Robolectric.buildActivity(CrystalBall.class, launch).setup();
        // A second start over the same database still finds 20 rows, so seeding is not repeated.
        assertEquals(20, rows());
    }

    @Test
    public void shakeRevealsAnAnswerOncePerSequence() {
        CrystalBall ball = Robolectric.buildActivity(CrystalBall.class).setup().get();
        String initial = answer(ball);

        // This reading is sqrt(0.25 + 98.01 + 1), about 9.96, which is about 1.02 g and well under
        // the 2.5 g threshold.
        accelerate(0.5f, 9.9f, 1f); // a small movement
        run(3000);
        assertEquals(initial, answer(ball));
        assertFalse(shadowOf(vibrator).isVibrating());

        // This reading is sqrt(900 + 96.04), about 31.6, which is about 3.2 g and counts as a
        // shake. The pattern means wait 0 ms, vibrate 40, pause 110, vibrate 80.
        accelerate(0f, 30f, 9.8f);
        assertArrayEquals(new long[] { 0, 40, 110, 80 }, shadowOf(vibrator).getPattern());
        assertEquals(View.VISIBLE, ball.findViewById(R.id.smoke).getVisibility());
        // Cancelling here means isVibrating below shows only whether a new vibration started.
        vibrator.cancel();
        run(500);
        // Half a second into the sequence, this shake starts nothing.
        accelerate(0f, 30f, 9.8f); // during the sequence: ignored
        assertFalse(shadowOf(vibrator).isVibrating());
        run(3000);
        assertTrue(BUILT_IN.contains(answer(ball)));
        assertEquals(View.VISIBLE, ball.findViewById(R.id.answer).getVisibility());

        // The earlier sequence has ended, so a new shake along x is accepted again.
        accelerate(30f, 0f, 9.8f);
        assertTrue(shadowOf(vibrator).isVibrating());
        run(3000);
        assertTrue(BUILT_IN.contains(answer(ball)));
    }

    @Test
    public void tapOnTheBallRevealsAnAnswer() {
        CrystalBall ball = Robolectric.buildActivity(CrystalBall.class).setup().get();
        ball.findViewById(R.id.ball).performClick();
        run(3000);
        assertTrue(BUILT_IN.contains(answer(ball)));
    }

    @Test
    public void rotationKeepsTheShownAnswer() {
        ActivityController<CrystalBall> controller = Robolectric.buildActivity(CrystalBall.class).setup();
        accelerate(0f, 30f, 9.8f);
        run(3000);
        String shown = answer(controller.get());
        assertTrue(BUILT_IN.contains(shown));
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // The rebuilt activity gets the saved bundle and must show the same answer rather than its
        // initial text.
        assertEquals(shown, answer(Robolectric.buildActivity(CrystalBall.class).setup(state).get()));
    }
}
