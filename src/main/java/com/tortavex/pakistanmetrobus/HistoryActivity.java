/*
 * Shows the history string as InfoActivity's padded single-text screen.
 */
package com.tortavex.pakistanmetrobus;

public class HistoryActivity extends InfoActivity {

    public HistoryActivity() {
        super(R.string.history_text);
    }
}
