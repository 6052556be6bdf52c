/*
 * Builds a plain list of gallery titles in code and, on a tap, starts the screen class at the same
 * index through ActivityLauncher. GALLERIES and TITLES are parallel arrays: entry i of one must
 * belong to entry i of the other, and their order is the order of the rows.
 */
package com.QuabeNo.bullandro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the galleries by their titles and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Adding a gallery means adding its class here and its title at the same index in TITLES.
     */
    private static final Class<?>[] GALLERIES = { Gallery104955.class, Gallery104957.class,
            Gallery104958.class, Gallery104959.class, Gallery105179.class, Gallery105180.class,
            Gallery105181.class, Gallery105182.class, Gallery105185.class };
    private static final int[] TITLES = { R.string.Gallery104955_activity_title,
            R.string.Gallery104957_activity_title, R.string.Gallery104958_activity_title,
            R.string.Gallery104959_activity_title, R.string.Gallery105179_activity_title,
            R.string.Gallery105180_activity_title, R.string.Gallery105181_activity_title,
            R.string.Gallery105182_activity_title, R.string.Gallery105185_activity_title };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves each string id once so the adapter holds plain strings.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView galleryList = new ListView(this);
        galleryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row, so row 0 opens Gallery104955.
                ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        setContentView(galleryList);
    }
}
