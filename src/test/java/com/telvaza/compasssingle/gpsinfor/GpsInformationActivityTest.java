/*
 * Robolectric tests of GpsInformationActivity, which fills its rows from location fixes through
 * the shadow LocationManager. Each test runs in UTC with fine location granted and both GPS and
 * network providers enabled. A shadow Geocoder names places by their coordinates, so the address
 * row is predictable. open runs the screen to resumed, fix builds a location with fixed accuracy
 * and time, and await pumps the main looper until a row shows, because rows update from worker
 * threads.
 */
package com.telvaza.compasssingle.gpsinfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvaza.compasssingle.ConstantUtil;
import com.telvaza.compasssingle.LocationGpsSingle;
import com.telvaza.compasssingle.MainActivity;
import com.telvaza.compasssingle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// tall enough for all seven rows
@Config(qualifiers = "h800dp", shadows = GpsInformationActivityTest.StreetGeocoder.class)
public class GpsInformationActivityTest {

    /** A geocoder that names the place by its coordinates. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present makes the screen try the lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            // The coordinates appear in the address through Java's double-to-string conversion,
            // for example "-33.8688".
            address.setAddressLine(0, "Street at " + latitude + ", " + longitude);
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowLocationManager locationManager;
    private ActivityController<GpsInformationActivity> controller;
    private TimeZone timeZone;

    @Before
    public void grantLocation() {
        timeZone = TimeZone.getDefault();
        // A fixed zone makes the time row format the same on any machine; the zone is restored
        // after each test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    private GpsInformationActivity open() {
        controller = Robolectric.buildActivity(GpsInformationActivity.class).setup();
        return controller.get();
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(4.5f);
        location.setTime(1_700_000_000_000L);
        return location;
    }

    /** Rows are refreshed from worker threads through the main looper. */
    private static void await(BooleanSupplier shown) throws InterruptedException {
        // Up to 400 rounds of 5 ms real sleep and 20 ms of looper time, giving worker threads
        // about 2 seconds of real time before the assertion fails.
        for (int i = 0; i < 400 && !shown.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(shown.getAsBoolean());
    }

    private static String row(GpsInformationActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.listview);
        View item = list.getLayoutManager().findViewByPosition(index);
        // Returns null when the row is not laid out.
        return item == null ? null : ((TextView) item.findViewById(R.id.textview2)).getText().toString();
    }

    private static int spinner(GpsInformationActivity activity) {
        return activity.findViewById(R.id.progressBar_Spinner).getVisibility();
    }

    @Test
    public void liveFixFillsEveryRow() throws InterruptedException {
        GpsInformationActivity activity = open();
        Location live = fix(LocationManager.GPS_PROVIDER, -33.8688, 151.2093);
        live.setAltitude(58.7);
        live.setSpeed(10f);
        // The simulated fix reaches the listener the screen registered for GPS.
        locationManager.simulateLocation(live);
        await(() -> "Street at -33.8688, 151.2093".equals(row(activity, 4)));

        assertEquals("GPS", row(activity, 0));
        assertEquals("2023-11-14 22:13:20", row(activity, 1));
        // Truncation example: 33.8688 gives 33°, then 0.8688 × 60 = 52.128 gives 52′, then 0.128 ×
        // 60 = 7.68 gives 7″; the negative latitude shows as S.
        assertEquals("S 33°52′7″ E 151°12′33″", row(activity, 2));
        assertEquals("4.5  m", row(activity, 3));
        // An altitude of 58.7 is shown truncated to 58.
        assertEquals("58  m", row(activity, 5));
        // 10 m/s × 3.6 = 36.0 km/h.
        assertEquals("36.0  km/h", row(activity, 6));
        assertEquals(View.INVISIBLE, spinner(activity));
    }

    @Test
    public void lastFixShowsFirstWhileTheSearchGoesOn() throws InterruptedException {
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10, 20));
        GpsInformationActivity activity = open();
        // The last known fix shows first, labelled as last while the search on GPS goes on, and
        // the spinner stays visible.
        await(() -> "Last[GPS]/Searching…[GPS]".equals(row(activity, 0)));
        assertEquals("N 10°0′0″ E 20°0′0″", row(activity, 2));
        assertEquals(View.VISIBLE, spinner(activity));

        locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 10.5, 20));
        await(() -> "GPS".equals(row(activity, 0)));
        // 10.5 gives 10°30′0″ once the live fix replaces the last one.
        assertEquals("N 10°30′0″ E 20°0′0″", row(activity, 2));
        assertEquals(View.INVISIBLE, spinner(activity));
    }

    @Test
    public void switchesChooseTheProvider() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("key_switch_gps", false).putBoolean("key_switch_net", true).commit();
        open();
        // With GPS switched off and network on, only a network listener is registered.
        assertEquals(0, locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        // The first screen is destroyed before the second opens, so its listener does not count in
        // the next check.
        controller.pause().stop().destroy();

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_switch_net", false).commit();
        GpsInformationActivity activity = open();
        // With both switches off the provider row shows "--", no listener is registered and the
        // spinner is hidden.
        await(() -> "--".equals(row(activity, 0)));
        assertEquals(View.INVISIBLE, spinner(activity));
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutPermissionNothingIsRequested() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GpsInformationActivity activity = open();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertEquals(View.INVISIBLE, spinner(activity));
    }

    @Test
    public void leavingRemovesTheListeners() {
        // The screen registers one GPS listener when opened, and pause and stop must remove it.
        open();
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        controller.pause().stop();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void olderLocationSingletonLetsItsFirstScreenGo() throws InterruptedException {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // A weak reference lets the test see whether anything still holds the screen after it is
        // destroyed.
        WeakReference<MainActivity> screen = new WeakReference<>(first.get());
        LocationGpsSingle.getInstance(first.get());
        first.pause().stop().destroy();
        // Drops the controller, the test's last strong path to the activity.
        first = null;
        // Up to 20 collections, 10 ms apart, give the collector a chance to clear the reference.
        for (int i = 0; i < 20 && screen.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull("the destroyed screen is still held", screen.get());
    }

    @Test
    public void coordinatesAreTruncatedToDegreesMinutesSeconds() {
        // 12.515625 gives 12°, then 0.515625 × 60 = 30.9375 gives 30′, then 0.9375 × 60 = 56.25
        // gives 56″.
        assertEquals("12°30′56″", GpsInformationActivity.dblToLocation(12.515625));
        assertEquals("12°15′0″", ConstantUtil.dblToLocation(12.25));
        // A negative value carries its sign into each part: -12.25 gives -12° and -15′.
        assertEquals("-12°-15′0″", ConstantUtil.dblToLocation(-12.25));
        GpsInformationActivity activity = open();
        assertEquals("S 0°0′0″ W 0°30′0″", activity.getLatitudeLongitude(fix("gps", 0, -0.5)));
        // A null location gives an empty string.
        assertEquals("", activity.getLatitudeLongitude(null));
    }
}
