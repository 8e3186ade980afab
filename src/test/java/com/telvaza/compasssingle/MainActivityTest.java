/*
 * Robolectric tests of the compass screen through its real views. launch adds a fake accelerometer
 * and magnetometer, checks that the launcher intent names MainActivity, and runs the screen to
 * resumed so the CompassAssistant listens to the fake sensors. readings sends field and gravity
 * pairs and then drains the main looper, so headings and tilt reach the views before each check.
 * labelOffset measures where a label's animation ends and bubbleCentre measures where the bubble
 * is drawn, both relative to the centre.
 */
package com.telvaza.compasssingle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.google.android.material.appbar.MaterialToolbar;
import com.telvaza.compasssingle.compass.CompassView;
import com.telvaza.compasssingle.compass.CompassViewTop;
import com.telvaza.compasssingle.compass.LevelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private MainActivity activity;
    private ViewGroup compass;

    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before the activity starts, so the assistant finds them when it
        // registers in onResume.
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start and resume, and resume starts the compass assistant.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        compass = activity.findViewById(R.id.compass_container);
    }

    private void send(Sensor sensor, int accuracy, float... values) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setAccuracy(accuracy).setTimestamp(System.nanoTime()).build(), sensor);
    }

    /** Readings of a phone that faces the field's direction, with gravity as given. */
    private void readings(int count, float[] gravity, float[] field) {
        for (int i = 0; i < count; i++) {
            send(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, field);
            // Each pair ends with a gravity reading; in CompassAssistantTest the tilt callback
            // follows an accelerometer event once a field reading is held.
            send(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, gravity);
        }
        // Runs the work the readings posted to the main looper, including view updates and started
        // animations.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final float[] FLAT = {0f, 0f, 9.81f};
    /**
     * These match face in CompassAssistantTest, where azimuth a gives x = -22·sin a and y = 22·cos
     * a. Azimuth 0 gives NORTH (0, 22), and azimuth 270 gives (22, 0), which is WEST.
     */
    private static final float[] NORTH = {0f, 22f, -40f};
    private static final float[] WEST = {22f, 0f, -40f};

    /** Where a label's slide ends, as the offset of its centre from the dial's centre. */
    private float[] labelOffset(int child) {
        View label = compass.getChildAt(child);
        Animation animation = label.getAnimation();
        // The label's size and its parent's size are passed so relative translations resolve to
        // pixels.
        animation.initialize(label.getWidth(), label.getHeight(), compass.getWidth(), compass.getHeight());
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // Sampling at 10 seconds from a start of 0 gives the end position of any animation shorter
        // than that.
        animation.getTransformation(10_000, transformation);
        float[] matrix = new float[9];
        transformation.getMatrix().getValues(matrix);
        float center = compass.getWidth() / 2f;
        // The translation plus half the label's size gives the label's centre. The same half-width
        // of the container is subtracted from y as from x, and each result is rounded to whole
        // pixels.
        return new float[]{Math.round(matrix[Matrix.MTRANS_X] + label.getWidth() / 2f - center),
                Math.round(matrix[Matrix.MTRANS_Y] + label.getHeight() / 2f - center)};
    }

    @Test
    public void launcherOpensTheCompassAndAsksForLocation() {
        MaterialToolbar toolbar = activity.findViewById(R.id.topAppBar);
        assertEquals("Compass", toolbar.getTitle().toString());
        // Dial and overlay, four directions and twelve degree labels, matching the order in
        // addCompassViews.
        assertEquals(2 + 4 + 12, compass.getChildCount());
        assertTrue(compass.getWidth() > 0);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void dialAndLabelsFollowTheHeading() {
        CompassView dial = (CompassView) compass.getChildAt(0);
        // Child 2 is the first direction, "N"; child 6 is the first degree label, "0"; child 6 + 9
        // is "90".
        float[] north = labelOffset(2);
        assertEquals("N above the centre", 0, north[0], 2f);
        float[] zero = labelOffset(6);
        assertEquals("0 above the centre", 0, zero[0], 2f);
        // A negative y is above the centre. "0" has the more negative y, so the degree ring lies
        // outside the direction ring.
        assertTrue("degrees ring outside the directions", zero[1] < north[1] && north[1] < 0);
        // "90" should sit to the right at the same distance that "0" sits above, which is the
        // point (-zero[1], 0).
        assertArrayEquals("90 right of the centre", new float[]{-zero[1], 0}, labelOffset(6 + 9), 2f);

        // 600 pairs give the smoothing time to settle on the new heading.
        readings(600, FLAT, WEST);
        assertEquals("facing west, north is on the right", 90f, dial.getRotation(), 0.5f);
        // "N" ends up on the right, at the same radius it had at the top.
        assertArrayEquals(new float[]{-north[1], 0}, labelOffset(2), 2f);
        assertArrayEquals(new float[]{-zero[1], 0}, labelOffset(6), 2f);

        readings(600, FLAT, NORTH);
        assertEquals(0f, dial.getRotation(), 0.5f);
        assertArrayEquals(north, labelOffset(2), 2f);
    }

    /** The centre of the bubble's colour on the drawn overlay. */
    private float[] bubbleCentre(CompassViewTop top) {
        Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        int bubble = activity.getColor(R.color.colorSecond);
        float x = 0, y = 0, n = 0;
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                // Only pixels exactly equal to colorSecond count. If no pixel matches, n stays 0
                // and both results are NaN.
                if (bitmap.getPixel(i, j) == bubble) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        return new float[]{x / n - top.getWidth() / 2f, y / n - top.getHeight() / 2f};
    }

    @Test
    public void bubbleMovesWithTiltUpToThirtyDegrees() {
        CompassViewTop top = (CompassViewTop) compass.getChildAt(1);
        // Before any reading the bubble is drawn at the overlay's centre.
        assertArrayEquals(new float[]{0, 0}, bubbleCentre(top), 3f);
        // right edge down and top edge up: the bubble goes to the higher left and top
        readings(60, new float[]{-4f, 4f, 9f}, NORTH);
        float[] tilted = bubbleCentre(top);
        assertTrue(tilted[0] < -10 && tilted[1] < -10);

        // Gravity lies almost along -x, a steep roll with no pitch, so the bubble goes back to y ≈
        // 0 and further left.
        readings(60, new float[]{-9.8f, 0f, 0.5f}, NORTH);
        float[] clamped = bubbleCentre(top);
        assertEquals(0, clamped[1], 3f);
        assertTrue(clamped[0] < tilted[0]);
        // An even steeper roll leaves the bubble where it was, because its travel stops at a
        // limit.
        readings(60, new float[]{-9.8f, 0f, 0.1f}, NORTH);
        assertArrayEquals(clamped, bubbleCentre(top), 2f);
    }

    @Test
    public void saysWhenTheCompassNeedsCalibrating() {
        View calibration = activity.findViewById(R.id.calibration);
        assertEquals(View.GONE, calibration.getVisibility());
        // The hint is checked right after the event with no looper idle, so the screen updates
        // synchronously.
        send(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE, NORTH);
        assertEquals(View.VISIBLE, calibration.getVisibility());
        // Reports the recovered accuracy straight to every listener registered with the sensor
        // manager.
        for (SensorEventListener listener : shadowOf(sensorManager).getListeners()) {
            listener.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        }
        assertEquals(View.GONE, calibration.getVisibility());
    }

    private int levelColour(LevelView level) {
        Bitmap bitmap = Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888);
        level.draw(new Canvas(bitmap));
        // A pixel near the top-left corner, read as the level's background colour.
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void toolbarSwitchesToTheLevelAndBack() {
        MaterialToolbar toolbar = activity.findViewById(R.id.topAppBar);
        ViewGroup root = activity.findViewById(R.id.main_root);
        LevelView level = (LevelView) root.getChildAt(0);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_level, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, level.getVisibility());
        assertEquals(View.GONE, compass.getVisibility());
        // The level fills main_root's full height rather than only the space under the toolbar.
        assertEquals(root.getHeight(), level.getHeight());

        readings(60, new float[]{-4f, 0f, 9f}, NORTH);
        // A tilted reading gives black, a flat one gives green, and a pitch-only tilt gives black
        // again.
        assertEquals(Color.BLACK, levelColour(level));
        readings(60, FLAT, NORTH);
        assertEquals(Color.GREEN, levelColour(level));
        readings(60, new float[]{0f, 4f, 9f}, NORTH);
        assertEquals(Color.BLACK, levelColour(level));

        // A second tap on the same item hides the level and shows the compass again.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_level, 0));
        assertEquals(View.GONE, level.getVisibility());
        assertEquals(View.VISIBLE, compass.getVisibility());
    }
}
