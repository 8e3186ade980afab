/*
 * Shows a portrait-only list of four compass styles, each a code paired with a preview image, and
 * saves the tapped code as the style preference before opening MainActivity and closing. onCreate
 * fills itemList through populateStyleList, hands that list to the adapter, and the click handler
 * reads back from the same list by position. attachBaseContext and onConfigurationChanged both
 * read the language stored under "key_languages" and pass it to
 * LanguageContextWrapper.updateLocale.
 */
package com.telvaza.compasssingle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class StyleActivity extends AppCompatActivity {
    private String TAG = "StyleActivity";
    public static int RESULT_STYLE = 1;
    private List<Item> itemList;
    public String[] itemCode;
    private ListView listView;
    private TypedArray imgs1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("STYLE SETUP");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This must run before the adapter is built, because it is what assigns itemList; without
        // it the adapter would receive null.
        populateStyleList();
        listView = findViewById(R.id.list);
        ItemListArrayAdapter adapter = new ItemListArrayAdapter(StyleActivity.this, itemList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position maps straight onto itemList because the adapter shows that same
                // list in the same order.
                final Item itemValue = itemList.get(position);

                // Save the chosen style and return to the main screen
                MySharedPreferences.setStyleSharedPreferences(StyleActivity.this, itemValue.getCode());

                Intent intent = new Intent();
                intent.setClass(StyleActivity.this, MainActivity.class);
                StyleActivity.this.startActivity(intent);

                // Finishing here keeps this screen off the back stack, so Back from the newly
                // started MainActivity does not return to the style list.
                finish();
            }
        });
    }

    private void populateStyleList() {
        itemList = new ArrayList<Item>();

        itemCode = new String[]{
                "f01_01",
                "f02_01",
                "f03_01",
                "f04_01"};

        // Pair each style code with its preview image by index
        imgs1 = getResources().obtainTypedArray(R.array.flag_image1);
        // Codes and images are paired by index, so "f03_01" gets drawable 2 of flag_image1; the
        // array needs at least as many entries as itemCode.
        for (int i = 0; i < itemCode.length; i++) {
            itemList.add(new Item(itemCode[i], imgs1.getDrawable(i)));
        }
        // 清除圖片所佔用的記憶體
        imgs1.recycle();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // An empty string is the fallback when no language has been saved yet.
        String langCode = PreferenceManager.getDefaultSharedPreferences(newBase).getString("key_languages", "");
        Log.d(TAG, "currentLanguage>" + langCode);
        super.attachBaseContext(LanguageContextWrapper.updateLocale(newBase, langCode));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        String langCode = PreferenceManager.getDefaultSharedPreferences(this).getString("key_languages", "");
        LanguageContextWrapper.updateLocale(this, langCode);
    }
}
