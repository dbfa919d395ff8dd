/*
 * Builds the start screen in code, as a vertical column of buttons with no layout resource.
 */
package com.tortavex.pakistanmetrobus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * The start: one button per city, each opening MapsActivity with the city's lowercase key.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout cities = new LinearLayout(this);
        cities.setOrientation(LinearLayout.VERTICAL);
        for (final String city : new String[]{"Lahore", "Multan", "Islamabad"}) {
            Button button = new Button(this);
            button.setText(city);
            button.setOnClickListener(v -> startActivity(new Intent(this, MapsActivity.class)
                    .putExtra("cityname", city.toLowerCase(Locale.ROOT))));
            cities.addView(button);
        }
        setContentView(cities);
    }
}
