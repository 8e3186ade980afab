package com.telvaza.compasssingle;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.Log;

import com.telvaza.compasssingle.compassassistant.MovingAverageList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Combines accelerometer and magnetometer readings into a heading and forwards raw heading,
 * smoothed heading, tilt and magnetometer accuracy to every registered listener.
 */
public class CompassAssistant implements SensorEventListener {

    /**
     * Low-pass weight: each reading moves the stored value 15% of the way toward it. With stored
     * 10 and input 20 the result is 11.5.
     */
    static final float ALPHA = 0.15f;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private SensorManager sensorManager;
    private Context context;

    /**
     * Filtered values start at zero and only approach real readings over several events. stop()
     * resets them to zero again.
     */
    private float[] lastAccelerometer = new float[3];
    private float[] lastMagnetometer = new float[3];

    /**
     * A heading is computed only once both sensors have delivered at least one reading.
     */
    private boolean lastAccelerometerSet = false;
    private boolean lastMagnetometerSet = false;

    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];

    private float currentDegree = 0.0f;
    private float currentSmoothedDegree = 0.0f;
    private int currentAccuracy = 0;
    private float declination = 0.0f;

    /**
     * Averages the last 8 headings. The headings are unwrapped by cleanDegrees first, so the
     * average does not jump at the ±180 boundary.
     */
    private MovingAverageList moovingAverageList = new MovingAverageList(8);

    private float currentSmoothedX = 0.0f;
    private float currentSmoothedY = 0.0f;

    private MovingAverageList moovingAverageX = new MovingAverageList(8);
    private MovingAverageList moovingAverageY = new MovingAverageList(8);

    private List<CompassAssistantListener> listeners = new ArrayList<CompassAssistantListener>();

    /**
     * Initialisisation of the compass assist.
     * Cetter accuracy can be achieved, when the current geoposition is given because of magnetic declination.
     *
     * @param context   Context of the activity
     * @param location  Location object of last know position (optional)
     */
    public CompassAssistant(Context context, Location location) {
        this.context = context;

        // Location is optional. Without it the declination stays 0 and headings are relative to
        // magnetic north.
        if (location != null) {
            GeomagneticField geomagneticField = new GeomagneticField(
                    (float) location.getLatitude(),
                    (float) location.getLongitude(),
                    (float) location.getAltitude(),
                    new Date().getTime());

            // Declination in degrees, east positive. Adding it to the magnetic azimuth gives the
            // heading to true north.
            declination = geomagneticField.getDeclination();
        }

        // Sensor setup
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Constructor without location data.
     *
     * @param context The context of the calling activity
     */
    public CompassAssistant(Context context) {
        this(context, null);
    }

    /**
     * Add a listener to the compass instance
     * @param listener  Listener for compass events. See {@link CompassAssistant.CompassAssistantListener}
     */
    public void addListener(CompassAssistantListener listener) {
        Log.i("CompassAssistant", "addListener");
        listeners.add(listener);
    }

    /**
     * Try to remove a listener
     * @param listener  Listener to remove. See {@link CompassAssistant.CompassAssistantListener}
     */
    public void removeListener(CompassAssistantListener listener) {
        Log.i("CompassAssistant", "removeListener");
        listeners.remove(listener);
    }

    /**
     * Start compass assistant
     */
    public void start() {
        // Listeners are told the compass started right after registration, before any reading has
        // arrived.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

        for (CompassAssistantListener listener: listeners) {
            listener.onCompassStarted();
        }
    }

    /**
     * Stop compass assistant and reset values
     */
    public void stop() {
        Log.i("CompassAssistant", "stop");

        // Unregisters both sensors and clears all filter and average state, so the next start()
        // builds up from zero. oldDegree is not reset.
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);

        // Reset values
        lastAccelerometer = new float[3];
        lastMagnetometer = new float[3];
        lastAccelerometerSet = false;
        lastMagnetometerSet = false;
        currentAccuracy = 0;
        currentDegree = 0.0f;
        currentSmoothedDegree = 0.0f;
        moovingAverageList = new MovingAverageList(8);
        currentSmoothedX = 0.0f;
        currentSmoothedY = 0.0f;
        moovingAverageX = new MovingAverageList(8);
        moovingAverageY = new MovingAverageList(8);

        for (CompassAssistantListener listener: listeners) {
            listener.onCompassStopped();
        }
    }

    /**
     * Check if calibrating is necessary
     * @return Is calibrating required?
     */
    public boolean calibrationRequired() {
        // With the MEDIUM threshold, only HIGH accuracy counts as calibrated.
        return this.calibrationRequired(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
    }

    /**
     * Check if calibrating is necessary
     * @param allowedAccuracy   Use static constants of class SensorManager to define accuracy
     * @return Is calibrating required?
     */
    public boolean calibrationRequired(int allowedAccuracy) {
        // Accuracy must be strictly above the threshold. It starts at 0, so calibration is
        // reported as required until the magnetometer reports an accuracy.
        return !(currentAccuracy > allowedAccuracy);
    }

    /**
     * @return Accuracy value
     */
    public int getCurrentAccuracy() {
        return currentAccuracy;
    }

    /**
     * Tiefpassfilter für Magnetometer.
     */
    protected float[] lowPass(float[] input, float[] output) {
        // A null output returns the input unfiltered. Otherwise output is updated in place and
        // must be at least as long as input.
        if (output == null) {
            return input;
        }

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }

        return output;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        /*
         * Start calculating degree only if accelerometer and magnetometer sent data.
         */
        if (event.sensor == accelerometer) {
            this.lowPass(event.values.clone(), this.lastAccelerometer);
            this.lastAccelerometerSet = true;
        } else if (event.sensor == magnetometer) {
            this.lowPass(event.values.clone(), this.lastMagnetometer);
            this.lastMagnetometerSet = true;
        }

        // getRotationMatrix returns false for unusable readings, for example near free fall. Such
        // events produce no update.
        if (this.lastAccelerometerSet && this.lastMagnetometerSet && SensorManager.getRotationMatrix(this.rotationMatrix, null, this.lastAccelerometer, this.lastMagnetometer)) {
            // orientation holds azimuth, pitch and roll in radians. Azimuth is in -π..π.
            SensorManager.getOrientation(rotationMatrix, orientation);

            // Calculate the degree to the north pole
            this.currentDegree = cleanDegrees((float) Math.toDegrees(this.orientation[0]) + this.declination);

            // Send listeners degree
            this.informListenersAboutNewDegree(this.currentDegree);

            // Calculate the smoothed degree
            this.currentSmoothedDegree = moovingAverageList.addAndGetAverage(this.currentDegree);

            // Inform listeners about the smoothed degree
            this.informListenersAboutNewSmoothedDegree(this.currentSmoothedDegree);

            // These values are truncated to whole degrees, with no declination and no unwrapping.
            // x is roll and y is pitch.
            int z_degree = (int) Math.toDegrees(this.orientation[0]);
            int y_degree = (int) Math.toDegrees(this.orientation[1]);
            int x_degree = (int) Math.toDegrees(this.orientation[2]);

            this.currentSmoothedX = moovingAverageX.addAndGetAverage((float) x_degree);
            this.currentSmoothedY = moovingAverageY.addAndGetAverage((float) y_degree);

            // Arguments are smoothed roll, smoothed pitch and raw azimuth, in that order.
            informListenersAboutNewXyz((int) currentSmoothedX, (int) currentSmoothedY, z_degree);

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Only magnetometer accuracy is tracked. Accelerometer accuracy changes are ignored.
        if (sensor == magnetometer) {
            this.currentAccuracy = i;
            this.informListenersAccuracyChange(i);
        }
    }

    /**
     * @param newDegree New degree to compare the current degree
     * @return If the way between the degrees is shorter a multiple of 360 will be added
     */
    private float cleanDegrees(float newDegree) {
        // Shifts a reading by the multiple of 360 nearest the previous heading when it is more
        // than 180 away, so values stay continuous and may leave -180..180. Previous 170 and new
        // -175 give 185. Previous 539 and new -179 give 541.
        if (Math.abs(currentDegree - newDegree) > 180) {
            return (newDegree + 360 * Math.round((currentDegree - newDegree) / 360));
        } else {
            return newDegree;
        }
    }

    /**
     * Informiert alle zuhörenden Listener über eine Veränderung der Genauigkeit des Sensors
     */
    private void informListenersAccuracyChange(int newAccuracy) {
        for (CompassAssistantListener listener: listeners)
            listener.onAccuracyChange(newAccuracy);
    }

    /**
     * Informiert alle zuhörenden Listener über einen neuen Gradwert,
     * der ungeglättet ist und bei schnellen Bewegungen bzw. instabilen Sensoren zitterig ist
     */
    private void informListenersAboutNewDegree(float newDegrees) {
        // Listeners receive the negated heading.
        float degree = -newDegrees;

        for (CompassAssistantListener li : listeners)

            li.onNewDegreesToNorth(degree);
    }

    /**
     * Informiert alle zuhörenden Listener über einen neuen geglätteten Gradwert
     */
    private int oldDegree = 0;

    private void informListenersAboutNewSmoothedDegree(float newSmoothedDegrees) {
        // Negates the value, truncates it and maps it into 0..359, however many turns the
        // unwrapped value holds. For example, 30.7 becomes -30, then 330; 750 becomes 330.
        int newDegree = (((int) (-1 * newSmoothedDegrees)) % 360 + 360) % 360;


        // Listeners are called only when the whole-degree value changes.
        if (oldDegree != newDegree) {
            for (CompassAssistantListener li : listeners)

                li.onNewSmoothedDegreesToNorth(newDegree);

            oldDegree = newDegree;
        }
    }

    private void informListenersAboutNewXyz(int x, int y, int z) {
        for (CompassAssistantListener li : listeners)
            li.onNewXyz(x, y, z);
    }

    /**
     * Listener für den CompassAssistant. Liefert verschiedene Ergebnisse
     *  - Geglättete Werte (gleitender Durchschnitt über 8 Werte)
     *  - Ungeglättete Richtung (für Berechnungen)
     *  - Aktuelle Genauigkeit des Sensors (siehe SensorManager-Konstanten)
     */
    public interface CompassAssistantListener
    {
        public void onNewDegreesToNorth(float degrees);                 // Ungeglättete Gradwerte
        /**
         * Receives the whole-degree 0..359 value widened to float.
         */
        public void onNewSmoothedDegreesToNorth(float degrees);         // Geglättete Gradwerte
        public void onAccuracyChange(int newAccuracy);                  // Genauigkeit des Sensors
        /**
         * x is smoothed roll, y is smoothed pitch and z is raw azimuth, all in whole degrees.
         */
        public void onNewXyz(int x,int y,int z);
        public void onCompassStarted();                                 // Kompass wurde gestartet
        public void onCompassStopped();                                 // Kompass wurde angehalten
    }
}
