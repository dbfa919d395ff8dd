// Replacement for the weather library zh.wang.android.yweathergetter4a, which no registry here
// serves. It asks the weather service (stubs/weatherservice) at the address in the system property
// weather.url, http://localhost:8089 by default, off the main thread, and calls back on it.
package zh.wang.android.yweathergetter4a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

public class YahooWeather {
    public enum UNIT { CELSIUS, FAHRENHEIT }

    public enum SEARCH_MODE { PLACE_NAME }

    public enum ErrorType { ConnectionFailed, PlaceNotFound }

    private static final String TAG = "YahooWeather";
    private static YahooWeather instance;
    private int timeout;
    private boolean debug;
    private boolean needDownloadIcons;
    private UNIT unit = UNIT.CELSIUS;
    private SEARCH_MODE searchMode = SEARCH_MODE.PLACE_NAME;

    /** timeout: each request's limit in milliseconds; debug: log each reply. */
    public static synchronized YahooWeather getInstance(int timeout, boolean debug) {
        if (instance == null) {
            instance = new YahooWeather();
        }
        instance.timeout = timeout;
        instance.debug = debug;
        return instance;
    }

    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        this.needDownloadIcons = needDownloadIcons;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    /**
     * Kept, but no query here reads it, while the library uses it to choose how a place is looked
     * up.
     */
    public void setSearchMode(SEARCH_MODE searchMode) {
        this.searchMode = searchMode;
    }

    public void queryYahooWeatherByPlaceName(Context context, final String place, final YahooWeatherInfoListener listener) {
        final String service = System.getProperty("weather.url", "http://localhost:8089");
        final String unitKey = unit == UNIT.CELSIUS ? "c" : "f";
        final boolean icons = needDownloadIcons;
        new Thread(() -> {
            WeatherInfo info = null;
            ErrorType error = null;
            try {
                JSONObject reply;
                try (InputStream in = open(new URL(service + "/weather?place=" + URLEncoder.encode(place, "UTF-8") + "&unit=" + unitKey))) {
                    reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
                Bitmap icon = icons ? downloadIcon(new URL(new URL(service), reply.getString("icon"))) : null;
                info = new WeatherInfo(reply.getString("text"), reply.getInt("temp"), icon);
            } catch (FileNotFoundException e) {
                error = ErrorType.PlaceNotFound;
            } catch (IOException | JSONException e) {
                error = ErrorType.ConnectionFailed;
            }
            final WeatherInfo weatherInfo = info;
            final ErrorType errorType = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (debug) {
                    Log.d(TAG, place + ": " + (weatherInfo != null ? weatherInfo.getCurrentText() : errorType));
                }
                listener.gotWeatherInfo(weatherInfo, errorType);
            });
        }).start();
    }

    private Bitmap downloadIcon(URL url) {
        try (InputStream in = open(url)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        return connection.getInputStream();
    }
}
