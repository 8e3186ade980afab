/*
 * Turns accelerometer and magnetometer readings into a heading and tilt values, and pushes them to
 * registered listeners. Each reading is low-pass filtered. Once both sensors have reported since
 * the last computation, a rotation matrix yields azimuth, pitch and roll. The azimuth plus the
 * declination is unwrapped by cleanDegrees and smoothed by a Kalman filter. Roll and pitch are
 * averaged over four samples. start must come before any data flows; stop clears the sensor state
 * but keeps the Kalman filter, the last sent heading and the declination.
 */
package com.telvaza.compasssingle.compassassistant;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CompassAssistant implements SensorEventListener {


    private static String TAG = "CompassAssistant";


    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    private Context context;


    /**
     * Each reading moves the filtered value 15% of the way toward the new input: an output of 10
     * and an input of 20 give 11.5.
     */
    static final float ALPHA = 0.15f; // if ALPHA = 1, no filter applies.
    private float[] lastAccelerometer = new float[3];
    private float[] lastMagnetometer = new float[3];
    private boolean lastAccelerometerSet = false;
    private boolean lastMagnetometerSet = false;

    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    /**
     * Also the reference that cleanDegrees unwraps new readings against, so it can grow past 180
     * or below -180.
     */
    private float currentDegree = 0f;
    private float currentSmoothedDegree = 0f;
    /**
     * Restored to 9 by stop. Until a real accuracy arrives, calibrationRequired returns false for
     * any threshold below 9.
     */
    private int currentAccuracy = 9;
    /**
     * Set by the first magnetometer event after a start or stop, so an accuracy is reported even
     * if onAccuracyChanged never fires.
     */
    private boolean accuracyReceived = false;

    private float declination = 0f;
    private MovingAverageList moovingAverageList = new MovingAverageList(4);

    private float currentSmoothedX = 0f;
    private float currentSmoothedY = 0f;

    private MovingAverageList moovingAverageX = new MovingAverageList(4);

    private MovingAverageList moovingAverageY = new MovingAverageList(4);

    private SimpleKalmanFilter azimuthFilter = new SimpleKalmanFilter();

    /**
     * Callbacks run in the order listeners were added. Adding the same listener twice makes it
     * receive every event twice.
     */
    private List<CompassAssistantListener> listeners = new ArrayList<CompassAssistantListener>();

    public CompassAssistant(Context context){
        this(context, null);
    }
    /**
     * Declination is computed once, here, for the current time. Without a location it stays 0, so
     * headings are magnetic rather than true.
     */
    public CompassAssistant(Context context, Location location){
        this.context = context;

        if (location != null){
            GeomagneticField geomagneticField = new GeomagneticField((float) location.getLatitude(),
                    (float) location.getLongitude(), (float) location.getAltitude(),
                    new Date().getTime());

            declination = geomagneticField.getDeclination();
        }

        // getDefaultSensor returns null on a device without that sensor; the two getters let
        // callers check before calling start.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public Sensor getAccelerometer(){ return accelerometer; }

    public Sensor getMagnetometer(){ return magnetometer; }

    public void addListener(CompassAssistantListener compassAssistantListener){
        listeners.add(compassAssistantListener);
    }

    /**
     * ArrayList.remove removes only the first occurrence and returns false when the listener is
     * absent.
     */
    public void removeListener(CompassAssistantListener compassAssistantListener){
        if (compassAssistantListener != null){
            try{
                listeners.remove(compassAssistantListener);
            }catch (Exception e){
                Log.e("error CompassAssistant",e.toString());
            }
        }
    }

    /**
     * Listeners added after this call do not get onCompassStarted.
     */
    public void start(){
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);

        for (CompassAssistantListener compassAssistantListener : listeners){
            compassAssistantListener.onCompassStarted();
        }
    }

    public void stop(){
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);

        // The filters restart from zero, so the first readings after the next start are pulled
        // toward zero: an input of 20 first comes out as 3.
        lastAccelerometer = new float[3];
        lastMagnetometer = new float[3];
        lastAccelerometerSet = false;
        lastMagnetometerSet = false;
        currentAccuracy = 9;
        accuracyReceived = false;

        currentDegree = 0f;
        currentSmoothedDegree = 0f;
        moovingAverageList = new MovingAverageList(4);

        currentSmoothedX = 0f;
        currentSmoothedY = 0f;

        moovingAverageX = new MovingAverageList(4);
        moovingAverageY = new MovingAverageList(4);


        for (CompassAssistantListener compassAssistantListener : listeners){
            compassAssistantListener.onCompassStopped();
        }
    }

    public boolean calibrationRequired(){
        return calibrationRequired(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
    }

    /**
     * Lower accuracy values mean worse readings here, so the result is true when the current value
     * is at or below the given threshold.
     */
    public boolean calibrationRequired(int accuracy){
        return currentAccuracy <= accuracy;
    }

    public int getCurrentAccuracy(){
        return currentAccuracy;
    }


    /**
     * Updates output in place and returns it. A null output returns the input unfiltered, but the
     * fields passed in here are never null.
     */
    protected float[] lowPass( float[] input, float[] output ) {
        if ( output == null ) return input;

        for ( int i=0; i<input.length; i++ ) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first magnetometer event after start supplies an accuracy, because onAccuracyChanged
        // may not fire before data arrives.
        if ( !accuracyReceived && event.sensor == magnetometer ){
            accuracyReceived = true;
            onAccuracyChanged(event.sensor, event.accuracy);
        }

        if (event.sensor == accelerometer) {
            lastAccelerometer = lowPass(event.values.clone(), lastAccelerometer);
            lastAccelerometerSet = true;
        }
         if (event.sensor == magnetometer) {
            lastMagnetometer = lowPass(event.values.clone(), lastMagnetometer);
            lastMagnetometerSet = true;
        }
        // Both flags are cleared after each attempt, so every computation waits for a fresh
        // reading from each sensor.
        if (lastAccelerometerSet && lastMagnetometerSet) {
            // getRotationMatrix returns false when the readings cannot give an orientation. No
            // listener is told in that case, yet the flags are still cleared.
            if ( SensorManager.getRotationMatrix(rotationMatrix, null, lastAccelerometer, lastMagnetometer) ) {
                SensorManager.getOrientation(rotationMatrix, orientation);
                float azimuthInRadians = orientation[0];

                float azimuthInDegrees = (float) Math.toDegrees(azimuthInRadians);
                // The raw azimuth runs from -180 to 180. cleanDegrees brings it near the previous
                // heading before filtering, so crossing south does not sweep back through north.
                currentDegree = azimuthFilter.update(cleanDegrees(azimuthInDegrees + declination));
                // Rounded here, before informListenersAboutNewSmoothedDegree negates it.
                informListenersAboutNewSmoothedDegree(Math.round(currentDegree));

                float pitchInDegrees = (float) Math.toDegrees(orientation[1]);
                float rollInDegrees = (float) Math.toDegrees(orientation[2]);

                currentSmoothedX = moovingAverageX.addAndGetAverage(rollInDegrees);
                currentSmoothedY = moovingAverageY.addAndGetAverage(pitchInDegrees);

                // The degree passed here is the raw azimuth, without declination, unwrapping or
                // Kalman smoothing.
                informListenersAboutNewXyz(currentSmoothedX, currentSmoothedY, azimuthInDegrees);
            }


            lastAccelerometerSet = false;
            lastMagnetometerSet = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Compares sensor types, so an accuracy change from any magnetic-field sensor counts.
        if (sensor.getType() == magnetometer.getType()) {
            currentAccuracy = accuracy;
            informListenersAccuracyChange(accuracy);
        }
    }


    /**
     * A jump over 180 shifts the value by the multiple of 360 nearest the current heading: current
     * 170 and new -175 give 185, current 539 and new -179 give 541. Results can therefore leave
     * the -180..180 range.
     */
    private float cleanDegrees(float degreesToClean){
        if (Math.abs(currentDegree - degreesToClean) > 180){
            degreesToClean = degreesToClean + 360 * Math.round((currentDegree - degreesToClean) / 360);
        }
        return degreesToClean;
    }

    private void informListenersAccuracyChange(int newAccuracyValue){
        for (CompassAssistantListener compassAssistantListener : listeners){
            compassAssistantListener.onAccuracyChange(newAccuracyValue);
        }
    }

    private void informListenersAboutNewDegree(float newDegree){
        for (CompassAssistantListener compassAssistantListener : listeners){
            compassAssistantListener.onNewDegreesToNorth(-newDegree);
        }
    }

    /**
     * The last negated heading sent. It starts at 0, so a first heading that rounds to 0 is not
     * sent.
     */
    private  int oldDegree=0;
    private void informListenersAboutNewSmoothedDegree(int newSmoothedDegree){
        // Listeners receive the negated heading: 45 is sent as -45, while the log still shows 45.
        newSmoothedDegree=-newSmoothedDegree;

        // Only changes are sent. Because headings are unwrapped, 0 and 360 are different values
        // and both get sent.
        if(oldDegree!=newSmoothedDegree){
            Log.i("degree",-newSmoothedDegree+"");
            for (CompassAssistantListener compassAssistantListener : listeners){
                compassAssistantListener.onNewSmoothedDegreesToNorth(newSmoothedDegree);
            }
            oldDegree=newSmoothedDegree;
        }
    }

    private void informListenersAboutNewXyz(float x, float y, float degreesToNorth){
        for (CompassAssistantListener compassAssistantListener : listeners){
            compassAssistantListener.onNewXyz(x, y, degreesToNorth);
        }
    }

    public interface CompassAssistantListener{
        void onCompassStopped();
        void onCompassStarted();
        void onAccuracyChange(int newAccuracy);
        void onNewDegreesToNorth(float newDegree);
        void onNewSmoothedDegreesToNorth(int newSmoothedDegree);
        void onNewXyz(float x, float y, float degree);
    }
}
