/*
 * Shows the operating hours string as InfoActivity's padded single-text screen.
 */
package com.tortavex.pakistanmetrobus;

public class OperatingHoursActivity extends InfoActivity {

    public OperatingHoursActivity() {
        super(R.string.operating_hours_text);
    }
}
