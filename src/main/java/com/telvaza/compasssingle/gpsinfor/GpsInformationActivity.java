/*
 * Shows a seven-row table of location details and keeps it current from a LocationGpsSingle
 * source. onCreate builds the rows and registers this activity as the helper's LocationHelper.
 * onResume checks permissions and preferences and starts the request once per start; onStop, or
 * onPause while finishing, stops it through tearDown. Both fix callbacks funnel into
 * toUpdateLocation, which formats the fix into gpsItem, writes only changed strings into the
 * shared row list, and posts each changed index to the main-thread handler so just that row
 * redraws. The address is geocoded on a worker thread and handed back to the main thread before it
 * touches the rows.
 */
package com.telvaza.compasssingle.gpsinfor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.telvaza.compasssingle.LanguageContextWrapper;
import com.telvaza.compasssingle.R;
import com.telvaza.compasssingle.helper.ThemeHelper;
import com.telvaza.compasssingle.location.LocationGpsSingle;
import com.telvaza.compasssingle.location.LocationHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Displays the Values given by the Location Service
 */
public class GpsInformationActivity extends AppCompatActivity implements LocationHelper {

    private static String TAG = "GpsInformationActivity";
    private AdView mAdView = null;
    private boolean isRemoveAds = false;
    private LocationGpsSingle locationGpsSingle;
    /**
     * Language preference captured in onCreate; onResume compares the current preference with it
     * and restarts the activity when they differ.
     */
    private String languageValue = "";
    /**
     * Set by tearDown so teardown runs only once per stop. onResume clears it again.
     */
    private boolean isDestroyed = false;
    private boolean isonResume = false;
    /**
     * False only when both fine and coarse location are denied; it is recomputed on every
     * onResume.
     */
    private boolean isPermissions = true;
    /**
     * Resource labels loaded once in onCreate and spliced into the provider row: lastString
     * prefixes a cached fix and searchString marks an ongoing search.
     */
    private String lastString ="";
    private String searchString ="";
    private int COUNT = 0;
    /**
     * Formatted strings of the latest fix; each is compared with its row value so unchanged rows
     * are not redrawn.
     */
    private GpsItem gpsItem;
    /**
     * Holds only the most recently started helper thread; every row refresh and every geocoder
     * lookup replaces it.
     */
    private Thread thread = null;
    private RecyclerView listView;
    private GpsInformationAdapter mAdapter;
    private ProgressBar progressBar;
    /**
     * Row model shared by reference with the adapter; entry i is row i, so a write here followed
     * by a notify on index i redraws that row.
     */
    private ArrayList<ListItemDto> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // theme持久化数据
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The theme is applied before setContentView so the inflated layout picks it up; "dark" is
        // used when no choice is stored.
        String themeValue = preferences.getString("key_themes", "dark");
        // apply theme
        ThemeHelper.applyTheme(themeValue);
        setContentView(R.layout.activity_gps_information);

        Log.i(TAG, "onCreate");

        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始语言
        languageValue = preferences.getString("key_languages", "");

        // 初始ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // bar init
        initMaterialToolbar();

        // GpsItem
        gpsItem = new GpsItem();
        // Display fields start as empty strings; sourceLast and sourceSearch are set in onResume
        // just before location is requested.
        gpsItem.source = "";
        gpsItem.time = "";
        gpsItem.accuracy = "";
        gpsItem.addressNet = "";
        gpsItem.location = "";
        gpsItem.altitude = "";
        gpsItem.speed = "";

        // Get Resources
        lastString = getResources().getString(R.string.item_last);
        searchString = getResources().getString(R.string.item_search);

        // 初始 Views
        initViews();
        // 定位 request location
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // The helper is only registered here; the request itself starts in onResume through
        // initLocation, once permissions and the source switches are known.
        locationGpsSingle = new LocationGpsSingle(this, locationManager);
        locationGpsSingle.toAddLocationHelper(this);
    }

    private void initMaterialToolbar(){
        MaterialToolbar topAppBar = this.findViewById(R.id.topAppBar);
        topAppBar.setTitle(getResources().getString(R.string.item_location));
        setSupportActionBar(topAppBar);
        // toolbar 返回 退出
        topAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 结束 退回上一页
            }
        });
    }

    private void initViews(){

        // Seven rows get fixed ids 0 to 6 equal to their positions; toUpdateLocation and the
        // handler address rows by these same indices, so reordering the cases changes which value
        // lands under which label.
        mList = new ArrayList<>();
        for(int i=0;i<7;i++){
            ListItemDto listItemDto = new ListItemDto();
            listItemDto.id = i;
            switch (i){
                case 0:
                    listItemDto.name = getResources().getString(R.string.item_provider);
                    break;
                case 1:
                    listItemDto.name = getResources().getString(R.string.item_location_time);
                    break;
                case 2:
                    listItemDto.name = getResources().getString(R.string.item_coordinates);
                    break;
                case 3:
                    listItemDto.name = getResources().getString(R.string.item_tolerance);
                    break;
                case 4:
                    listItemDto.name = getResources().getString(R.string.item_address);
                    break;
                case 5:
                    listItemDto.name = getResources().getString(R.string.item_elevation);
                    break;
                case 6:
                    listItemDto.name = getResources().getString(R.string.item_speed);
                    break;
                default:
                    break;
            }
            listItemDto.value = "";
            mList.add(listItemDto);
        }

        progressBar = findViewById(R.id.progressBar_Spinner);
        listView = findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The adapter keeps this same list, so later value changes need only a notify, not a new
        // list.
        mAdapter = new GpsInformationAdapter(mList);
        listView.setAdapter(mAdapter);
    }

    // Language
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the stored language is applied to the base context and every
        // getString in this activity resolves in that language.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String languageData = preferences.getString("key_languages","");
        Context context = LanguageContextWrapper.updateLocale(newBase, languageData);
        super.attachBaseContext(context);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The banner ad is paused here, resumed in onResume and destroyed in onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        // When finishing, updates stop already at pause; the isDestroyed guard in tearDown keeps
        // the later onStop and onDestroy calls from repeating the work.
        if(isFinishing()){
            tearDown();
        }

        Log.i(TAG, "onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        // Logs the native heap size in whole megabytes (bytes divided by 1048576).
        Log.i(TAG,"AAA    onStart>> " + (Debug.getNativeHeapSize() / 1048576));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");

        if (mAdView != null) {
            mAdView.resume();
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String languageData = preferences.getString("key_languages","");
        // key_languages
        if(!languageValue.equals(languageData)){
            Intent mIntent = this.getIntent();
            this.finish();
            startActivity(mIntent);
            return;
        }else{
            // is onStop
            isDestroyed = false;
            // Location counts as allowed when either fine or coarse is granted; only when both are
            // denied is the request skipped and the spinner hidden.
            int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheckNet = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheckNet != PackageManager.PERMISSION_GRANTED) {
                isPermissions = false;
                Log.i(TAG, "onResume isPermissions = false");
            }else{
                Log.i(TAG, "onResume isPermissions = true");
                isPermissions = true;
            }
            // Location is requested once per start. tearDown resets isonResume so the next
            // onResume requests it again.
            if(!isonResume) {
                isonResume = true;
                if(isPermissions) {
                    boolean gpsBoolean = false;
                    boolean netBoolean = false;
                    // Both switches default to on. If either read throws, both end up false:
                    // gpsBoolean is reset in the catch and netBoolean is never assigned, so the
                    // provider row shows "--" and the spinner is hidden.
                    try {
                        gpsBoolean = preferences.getBoolean("key_switch_gps", true);
                        netBoolean = preferences.getBoolean("key_switch_net", true);
                    } catch (Exception e) {
                        gpsBoolean = false;
                    }
                    String sourceSearch = searchString;
                    if (gpsBoolean == false && netBoolean == false) {
                        sourceSearch = "--";
                    }
                    // set
                    gpsItem.source = "";
                    gpsItem.sourceLast = "";
                    gpsItem.sourceSearch = sourceSearch;
                    gpsItem.time = "";
                    gpsItem.accuracy = "";
                    gpsItem.addressNet = "";
                    gpsItem.location = "";
                    gpsItem.altitude = "";
                    gpsItem.speed = "";
                    // init list data
                    String sourceValue = gpsItem.sourceLast + gpsItem.sourceSearch + gpsItem.source;
                    if (!mList.get(0).value.equals(sourceValue)) {
                        mList.get(0).value = sourceValue;
                        // The thread only posts a what=1 message; the handler runs on the main
                        // looper, so notifyItemChanged(0) executes on the UI thread.
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = 0; // index
                                mHandler.sendMessage(message);
                            }
                        });
                        thread.start();
                    }
                    // 定位 request location
                    locationGpsSingle.initLocation(gpsBoolean,netBoolean);
                    // With both sources off no fix is expected, so the spinner stays hidden.
                    if(gpsBoolean == false && netBoolean == false) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }else{
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        Log.i(TAG,"BBB    onResume>>>>>>>>>>" + (Debug.getNativeHeapSize() / 1048576));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        // Leaving the visible state stops location updates through tearDown.
        tearDown();
    }
    private void tearDown(){
        // Stops location updates and drops queued row refreshes, so later fixes no longer reach
        // the rows until onResume requests them again.
        Log.i(TAG,"tearDown()");
        if(isDestroyed){
            return;
        }
        // Location
        locationGpsSingle.removeLocationUpdatesListener();

        // 取消所有的Callbacks和Messages
        mHandler.removeCallbacksAndMessages(null);
        // onResume()始终是不会重复执行的
        isonResume = false;
        isDestroyed = true;
    }
    @Override
    protected void onDestroy() {
        // Calls tearDown again on destroy; the isDestroyed guard makes it return at once when
        // onStop already ran.
        tearDown();
        if(mAdView != null) mAdView.destroy();
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }


    @Override
    public void UpdateLocation(Location location) {
        Log.i(TAG, "UpdateLocation(Location location)");

        // A fresh fix ends the search: the spinner hides and both the last-fix prefix and the
        // search label are cleared, so row 0 shows just the provider, e.g. "GPS".
        progressBar.setVisibility(View.INVISIBLE);
        gpsItem.sourceSearch = "";
        // LastLocation
        gpsItem.sourceLast = "";
        toUpdateLocation(location);
    }

    @Override
    public void UpdateLastLocation(Location location) {
        Log.i(TAG, "UpdateLastLocation(Location location)");
        // A cached fix is shown while the search goes on, so the spinner stays visible and row 0
        // gets a prefix such as lastString + "[GPS]/".
        progressBar.setVisibility(View.VISIBLE);
        // LastLocation
        gpsItem.sourceLast = lastString + "[" + location.getProvider().toUpperCase() + "]/";
        toUpdateLocation(location);
    }

    @Override
    public void UpdateStatus(String provider, int status, Bundle extras) {

    }

    public void toUpdateLocation(Location location){
        // While a search label is present the provider is bracketed, e.g. lastString + "[GPS]/" +
        // searchString + "[GPS]"; after UpdateLocation clears the labels it reads "GPS".
        if(gpsItem.sourceSearch.equals("")){
            gpsItem.source = location.getProvider().toUpperCase();
        }else{
            gpsItem.source = "["+ location.getProvider().toUpperCase() +"]";
        }
        // "Provider: " last+search GPS/NET
        String sourceValue = gpsItem.sourceLast +gpsItem.sourceSearch + gpsItem.source;
        // Every row uses this pattern: the new string is written into mList first and the index
        // posted after, so the bind on the main thread reads the updated value; an equal string
        // skips the redraw.
        if(!mList.get(0).value.equals(sourceValue)){
            mList.get(0).value = sourceValue;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 0; // index
                    mHandler.sendMessage(message);
                }
            });
            thread.start();
        }

        if (location != null){
            // Location time
            String timeValue = "";
            try {
                // Formats the fix time in the default locale and time zone; if formatting throws,
                // the time row gets an empty string.
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                timeValue = formatter.format(new Date(location.getTime()));
            }catch (Exception e){
                Log.e(TAG, e.toString());
            }
            gpsItem.time = timeValue;
            if(!mList.get(1).value.equals(gpsItem.time)){
                mList.get(1).value = gpsItem.time;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 =  1; // index
                        mHandler.sendMessage(message);
                    }
                });
                thread.start();
            }
            // 坐标
            gpsItem.location = getLatitudeLongitude(location);
            if(!mList.get(2).value.equals(gpsItem.location)){
                mList.get(2).value = gpsItem.location;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 =  2; // index
                        mHandler.sendMessage(message);
                    }
                });
                thread.start();
            }
            // 准确率
            String acScale = String.valueOf(location.getAccuracy());
            // The meter label is reused for the altitude row; accuracy is the raw float text, e.g.
            // 12.5 becomes "12.5", two spaces, then the label.
            String meterString = getResources().getString(R.string.item_meter);
            gpsItem.accuracy = acScale + "  "+meterString;
            if(!mList.get(3).value.equals(gpsItem.accuracy)){
                mList.get(3).value = gpsItem.accuracy;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 =  3; // index
                        mHandler.sendMessage(message);
                    }
                });
                thread.start();
            }
            // 海拔
            if (location.hasAltitude()) {
                try {
                    // The cast truncates toward zero: 123.9 m shows as 123 and -4.7 m as -4.
                    int altitude = (int) location.getAltitude();
                    String elevationString = String.valueOf(altitude);
                    gpsItem.altitude = elevationString + "  " + meterString;
                } catch (Exception e) {
                    gpsItem.altitude = "--";
                    Log.e(TAG, e.toString());
                }
            }else{
                // Without altitude the row is emptied instead of keeping an older value.
                gpsItem.altitude = "";
            }
            if(!mList.get(5).value.equals(gpsItem.altitude)){
                mList.get(5).value = gpsItem.altitude;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 =  5; // index
                        mHandler.sendMessage(message);
                    }
                });
                thread.start();
            }
            // 速度
            if (location.hasSpeed()) {
                try {
                    // Location km/h
                    float speed = Math.round((Math.round(location.getSpeed() * 100) / 100f) * 60 * 60 / 1000 * 100) / 100f;
                    String speedString = String.valueOf(speed);
                    String kilometresHourString = getResources().getString(R.string.item_kilometres_hour);
                    gpsItem.speed = speedString + "  " + kilometresHourString;
                } catch (Exception e) {
                    gpsItem.speed = "";
                    Log.e(TAG, e.toString());
                }
            }else{
                gpsItem.speed = "";
            }
            if(!mList.get(6).value.equals(gpsItem.speed)){
                mList.get(6).value = gpsItem.speed;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 =  6; // index
                        mHandler.sendMessage(message);
                    }
                });
                thread.start();
            }
            // Geocoder Location Address
            Log.i(TAG,"Geocoder try");
            // Availability is checked on the main thread first; an exception counts as
            // unavailable, and then the address row is left as it was.
            boolean isGeocoder = false;
            try{
                isGeocoder = Geocoder.isPresent();
            }catch (Exception e){
                Log.e(TAG,"Geocoder.isPresent() Exception:" +e.toString());
            }

            if(isGeocoder){
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a worker thread because getFromLocation blocks; it asks for at
                        // most one result and keeps its first address line, leaving an empty
                        // string when there is no geocoder, no result or an IOException.
                        String geocoderString = "";
                        // Get Address geocoderString 地址
                        Geocoder geocoder = new Geocoder(GpsInformationActivity.this, Locale.getDefault());
                        if (Geocoder.isPresent()) {
                            List<Address> obtainAddreses = null;
                            try {
                                obtainAddreses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            } catch (IOException e) {
                                Log.e(TAG, e.toString());
                            }
                            if (obtainAddreses != null && obtainAddreses.size() > 0) {
                                Address address = obtainAddreses.get(0);
                                geocoderString = address.getAddressLine(0); //get第一行地址
                            }
                        }
                        // The row list, gpsItem and thread are shared with the main thread, so the
                        // result is stored there.
                        final String addressLine = geocoderString;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty lookup result also clears row 4 if it held an earlier
                                // address.
                                gpsItem.addressNet = addressLine;
                                if (!mList.get(4).value.equals(gpsItem.addressNet)) {
                                    mList.get(4).value = gpsItem.addressNet;
                                    thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            message.what = 1;
                                            message.arg1 = 4; // index
                                            mHandler.sendMessage(message);
                                        }
                                    });
                                    thread.start();
                                }
                            }
                        });
                    }
                });
                thread.start();
            }
        }// END it not null
    }

    /**
     * Bound to the main looper, so every adapter notify runs on the UI thread whichever thread
     * posted the message. what 0 passes a list in obj, what 1 redraws row arg1 and what 2 redraws
     * every row but 3; onResume and toUpdateLocation post only what 1.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                ArrayList<ListItemDto> list = (ArrayList<ListItemDto>) msg.obj;
                mAdapter.toUpdataList(list);
            }else if(msg.what == 1){
                int index = msg.arg1;
                mAdapter.toUpdataIndex(index);
            } else if(msg.what == 2){
                mAdapter.toUpdataIndexMutil();
            }
        }
    };
    /**
     * Get Address 地址
     * @param location
     * @return null or Address
     */
    private Address getLocationAddress(Location location) {
        Address address = null;
        // Uses the base context and default locale; getFromLocation asks for one result and blocks
        // the calling thread. An IOException or an empty result leaves the return value null.
        Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() != 0) {
                address = addresses.get(0);
                Log.i(TAG, "getLocationAddress: " + address.toString());
                // The highest address-line index is read only for the log.
                int maxLine = address.getMaxAddressLineIndex();
                Log.i(TAG, "maxLine: " + maxLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "error getLocationAddress: " + e.toString());
        }
        return address;
    }
    /**
     * Builds "label DMS label DMS" for the fix, or an empty string for null. A positive value
     * takes the A label; zero or negative takes the B label with the sign removed, e.g. latitude
     * -33.5 gives the B label and 33°30′0″.
     */
    public String getLatitudeLongitude(Location location) {

        StringBuilder mSb = new StringBuilder("");

        if (location == null) {
        } else {

            double latitudeEntity = location.getLatitude(); // N E
            double longitudeEntity = location.getLongitude();

            String latitudeLabelA = getResources().getString(R.string.string_latitude_a);
            String latitudeLabelB = getResources().getString(R.string.string_latitude_b);
            String longitudeLabelA = getResources().getString(R.string.string_longitude_a);
            String longitudeLabelB = getResources().getString(R.string.string_longitude_b);

            if (latitudeEntity > 0) {
                mSb.append(latitudeLabelA);
                mSb.append(" ");
                mSb.append(dblToLocation(latitudeEntity));
            } else {
                mSb.append(latitudeLabelB);
                mSb.append(" ");
                mSb.append(dblToLocation(latitudeEntity * -1));
            }

            mSb.append(" ");

            if (longitudeEntity > 0) {
                mSb.append(longitudeLabelA);
                mSb.append(" ");
                mSb.append(dblToLocation(longitudeEntity));
            } else {
                mSb.append(longitudeLabelB);
                mSb.append(" ");
                mSb.append(dblToLocation(longitudeEntity * -1));
            }
        }

        return mSb.toString();
    }
    /**
     * Splits decimal degrees into truncated degrees, minutes and seconds: 37.7749 gives 37, then
     * 0.7749 × 60 = 46.494 gives 46, then 0.494 × 60 = 29.64 gives 29, so "37°46′29″". Seconds are
     * truncated, not rounded, and a negative input gives negative parts, so getLatitudeLongitude
     * passes absolute values.
     */
    public static String dblToLocation(double value) {
        StringBuilder mSb = new StringBuilder("");
        int wholePart = (int) value;

        mSb.append(wholePart);

        // Degrees
        mSb.append("°");

        value = value - wholePart;
        value = value * 60;
        wholePart = (int) value;

        mSb.append(wholePart);
        // Minutes
        mSb.append("′");

        value = value - wholePart;
        value = value * 60;
        wholePart = (int) value;

        mSb.append(wholePart);
        // Seconds
        mSb.append("″");

        return mSb.toString();
    }

}
