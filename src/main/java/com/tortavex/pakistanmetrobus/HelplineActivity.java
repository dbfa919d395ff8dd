/*
 * Shows the helpline string as InfoActivity's padded single-text screen.
 */
package com.tortavex.pakistanmetrobus;

public class HelplineActivity extends InfoActivity {

    public HelplineActivity() {
        super(R.string.helpline_text);
    }
}
