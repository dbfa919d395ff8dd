// Replacement for the weather library zh.wang.android.yweathergetter4a (not served here): a place's
// current weather.
package zh.wang.android.yweathergetter4a;

import android.graphics.Bitmap;

/**
 * Keeps just three current values; the library's WeatherInfo holds many more.
 */
public class WeatherInfo {
    private final String currentText;
    private final int currentTemp;
    private final Bitmap currentConditionIcon;

    WeatherInfo(String currentText, int currentTemp, Bitmap currentConditionIcon) {
        this.currentText = currentText;
        this.currentTemp = currentTemp;
        this.currentConditionIcon = currentConditionIcon;
    }

    public String getCurrentText() {
        return currentText;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    public Bitmap getCurrentConditionIcon() {
        return currentConditionIcon;
    }
}
