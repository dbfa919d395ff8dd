package com.tortavex.pakistanmetrobus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * An information screen from the drawer: its short text from string resources, under the title
 * that the manifest gives it.
 */
public abstract class InfoActivity extends AppCompatActivity {
    private final int textId;

    InfoActivity(int textId) {
        this.textId = textId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(textId);
        setContentView(text);
    }
}
