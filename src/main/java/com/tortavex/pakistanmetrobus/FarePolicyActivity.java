/*
 * Shows the fare policy string as InfoActivity's padded single-text screen.
 */
package com.tortavex.pakistanmetrobus;

public class FarePolicyActivity extends InfoActivity {

    public FarePolicyActivity() {
        super(R.string.fare_policy_text);
    }
}
