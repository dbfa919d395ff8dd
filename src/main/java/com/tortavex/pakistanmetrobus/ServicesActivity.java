/*
 * Shows the services string as InfoActivity's padded single-text screen.
 */
package com.tortavex.pakistanmetrobus;

public class ServicesActivity extends InfoActivity {

    public ServicesActivity() {
        super(R.string.services_text);
    }
}
