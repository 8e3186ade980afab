/*
 * Robolectric tests of CompassAssistant fed by a fake accelerometer and magnetometer.
 * startAssistant builds the assistant with an optional location, records every smoothed heading
 * and every tilt x, and starts it so it registers with the sensor manager. face sends flat gravity
 * and field pairs for one azimuth. The tests check wrapping at south, declination, what stop
 * clears, the calibration rule, and the moving average and Kalman filter. One test drives the
 * older com.telvaza.compasssingle.CompassAssistant to show it counts whole turns.
 */
package com.telvaza.compasssingle.compassassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompassAssistantTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private final List<Integer> headings = new ArrayList<>();
    private final List<Float> rolls = new ArrayList<>();

    @Before
    public void addSensors() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
    }

    private CompassAssistant startAssistant(Location location) {
        CompassAssistant assistant = new CompassAssistant(context, location);
        assistant.addListener(new CompassAssistant.CompassAssistantListener() {
            public void onCompassStopped() { }
            public void onCompassStarted() { }
            public void onAccuracyChange(int newAccuracy) { }
            public void onNewDegreesToNorth(float newDegree) { }
            public void onNewSmoothedDegreesToNorth(int newSmoothedDegree) { headings.add(newSmoothedDegree); }
            public void onNewXyz(float x, float y, float degree) { rolls.add(x); }
        });
        assistant.start();
        return assistant;
    }

    private void send(Sensor sensor, float... values) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                .setTimestamp(System.nanoTime()).build(), sensor);
    }

    /** Flat phone facing the given azimuth: the field's horizontal part turns against it. */
    private void face(double azimuth, int readings) {
        double a = Math.toRadians(azimuth);
        for (int i = 0; i < readings; i++) {
            send(accelerometer, 0f, 0f, 9.81f);
            // For example, azimuth 90 gives x = -22 and y ≈ 0, so the field's horizontal part
            // turns opposite to the facing direction.
            send(magnetometer, (float) (-22 * Math.sin(a)), (float) (22 * Math.cos(a)), -40f);
        }
    }

    private int lastHeading() {
        return headings.get(headings.size() - 1);
    }

    @Test
    public void headingCrossesSouthTheShortWay() {
        startAssistant(null);
        face(170, 600);
        // The reported heading is the negated azimuth, so facing 170 gives -170.
        assertEquals(-170, lastHeading());
        headings.clear();
        face(-175, 600);
        // From -170, facing -175 (185 clockwise) continues to -185 instead of jumping to 175, a
        // 15-degree move rather than 345.
        assertEquals(-185, lastHeading());
        for (int heading : headings) {
            // Every intermediate value stays between -186 and -169, so the smoothing never swung
            // round through 0.
            assertTrue("turned the long way through " + heading, heading <= -169 && heading >= -186);
        }
    }

    @Test
    public void olderAssistantKeepsCountingTurns() {
        final List<Float> raw = new ArrayList<>();
        final List<Float> smoothed = new ArrayList<>();
        // The fully qualified name picks the older assistant in the parent package, whose listener
        // has different parameter types.
        com.telvaza.compasssingle.CompassAssistant older = new com.telvaza.compasssingle.CompassAssistant(context);
        older.addListener(new com.telvaza.compasssingle.CompassAssistant.CompassAssistantListener() {
            // Raw degrees are stored negated so they rise with the azimuth.
            public void onNewDegreesToNorth(float degrees) { raw.add(-degrees); }
            public void onNewSmoothedDegreesToNorth(float degrees) { smoothed.add(degrees); }
            public void onAccuracyChange(int newAccuracy) { }
            public void onNewXyz(int x, int y, int z) { }
            public void onCompassStarted() { }
            public void onCompassStopped() { }
        });
        older.start();
        // Azimuths 0 to 900 in steps of 30 give 31 positions, two and a half turns.
        for (int azimuth = 0; azimuth <= 900; azimuth += 30) {
            face(azimuth, 40);
        }
        for (int i = 1; i < raw.size(); i++) {
            // No step between consecutive raw values reaches 45 degrees, so the count never wraps.
            assertTrue("jumped from " + raw.get(i - 1) + " to " + raw.get(i), Math.abs(raw.get(i) - raw.get(i - 1)) < 45);
        }
        // The raw value ends at 900, so turns beyond 360 keep adding up.
        assertEquals(900f, raw.get(raw.size() - 1), 1f);
        // The smoothed value ends at 180, which is 900 mod 360.
        assertEquals(180f, smoothed.get(smoothed.size() - 1), 1.5f);
    }

    @Test
    public void stopResetsReadingsAndAccuracy() {
        CompassAssistant assistant = startAssistant(null);
        assistant.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertTrue(assistant.calibrationRequired());
        send(accelerometer, 0f, 0f, 9.81f);
        assistant.stop();
        assertFalse(shadowOf(sensorManager).hasListener(assistant));
        // stop puts the accuracy back to 9, which does not call for calibration.
        assertEquals(9, assistant.getCurrentAccuracy());
        assertFalse(assistant.calibrationRequired());

        assistant.start();
        send(magnetometer, 0f, 22f, -40f);
        // After the restart a field reading alone gives no tilt, because the gravity sent before
        // stop was dropped.
        assertTrue("the accelerometer reading from before stop was kept", rolls.isEmpty());
        send(accelerometer, 0f, 0f, 9.81f);
        assertEquals(1, rolls.size());
    }

    @Test
    public void calibrationFollowsTheMagnetometerOnly() {
        CompassAssistant assistant = startAssistant(null);
        assertFalse("no status yet", assistant.calibrationRequired());
        assistant.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        // MEDIUM on the magnetometer already counts as needing calibration.
        assertTrue(assistant.calibrationRequired());
        // The overload judges the status it is given instead of the stored one.
        assertFalse(assistant.calibrationRequired(SensorManager.SENSOR_STATUS_ACCURACY_LOW));
        assistant.onAccuracyChanged(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // An accelerometer accuracy change leaves the magnetometer's state as it was.
        assertTrue(assistant.calibrationRequired());
        assistant.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertFalse(assistant.calibrationRequired());
    }

    @Test
    public void locationAddsItsDeclination() {
        Location seattle = new Location("gps");
        seattle.setLatitude(47.6);
        seattle.setLongitude(-122.3);
        // The declination is computed for the same coordinates at the current time.
        float declination = new GeomagneticField(47.6f, -122.3f, 0f, System.currentTimeMillis()).getDeclination();
        // Requires a shift of more than 5 degrees so it shows clearly in the whole-degree heading.
        assertTrue(Math.abs(declination) > 5);
        startAssistant(seattle);
        face(0, 600);
        // Facing magnetic north, the heading moves by the rounded declination, with the sign
        // reversed like all headings.
        assertEquals(-Math.round(declination), lastHeading());
    }

    @Test
    public void smoothingKeepsItsWindowAndGain() {
        MovingAverageList list = new MovingAverageList(3);
        list.add(30f);
        list.add(60f);
        // Window 3 holding 30, 60 and 45 averages to 45.
        assertEquals(45f, list.addAndGetAverage(45f), 0.001f);
        // Adding 105 drops 30, so the average is (60 + 45 + 105) / 3 = 70.
        assertEquals("the oldest value leaves", 70f, list.addAndGetAverage(105f), 0.001f);
        assertEquals(3, list.size());
        // An empty list averages to NaN.
        assertTrue(new MovingAverageList(2).getAverage().isNaN());

        SimpleKalmanFilter filter = new SimpleKalmanFilter();
        // A first update of 90 gives about 60, two thirds of the step; a second update of 90 moves
        // closer still.
        assertEquals(60f, filter.update(90f), 0.1f);
        assertTrue(filter.update(90f) > 60f);
    }
}
