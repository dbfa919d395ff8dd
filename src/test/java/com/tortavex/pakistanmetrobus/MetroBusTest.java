/*
 * Drives the app under Robolectric by the steps a user takes. chooseCity clicks a launcher button
 * and returns the Intent it queued, and open builds the next screen from it. The stub map fragment
 * hands out its GoogleMap only through a main-looper post, so mapOf idles the looper before
 * anything is read. Weather tests point the weather.url property at a local WeatherServer and poll
 * the log until the reply has run.
 */
package com.tortavex.pakistanmetrobus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weatherservice.WeatherServer;

/** Each screen as a user reaches it: the launcher first, then a city's button. */
@RunWith(RobolectricTestRunner.class)
public class MetroBusTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets up a new launcher and takes its button column as the content frame's first child. It
     * clicks the button whose text equals city exactly ("Multan", not "multan") and returns the
     * queued Intent. A name with no button gives null.
     */
    private static Intent chooseCity(String city) {
        ViewGroup cities = (ViewGroup) ((ViewGroup) Robolectric.setupActivity(LauncherActivity.class)
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < cities.getChildCount(); i++) {
            if (((TextView) cities.getChildAt(i)).getText().equals(city)) {
                cities.getChildAt(i).performClick();
                // The button was built with the launcher as its context, so that activity's shadow
                // holds the started Intent.
                return shadowOf((Activity) cities.getContext()).getNextStartedActivity();
            }
        }
        return null;
    }

    private static <T extends MapsActivity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static GoogleMap mapOf(MapsActivity activity) {
        // A one-slot array carries the map out of the callback. Without the idle() below, the
        // posted callback has not run and null comes back. The stub fragment keeps one GoogleMap,
        // so this is the map the activity filled.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
        // Delta 0 means exact equality, so expected coordinates must match the stored doubles to
        // the last digit, e.g. 71.48155689999999.
        assertEquals(latitude, map.getCameraTarget().latitude, 0);
        assertEquals(longitude, map.getCameraTarget().longitude, 0);
        assertEquals(zoom, map.getCameraZoom(), 0);
    }

    @Test
    public void eachCityButtonOpensTheMapWithItsKey() {
        // Checks only the queued Intent, its class and lowercase key; no map screen is built.
        for (String city : new String[]{"Lahore", "Multan", "Islamabad"}) {
            Intent intent = chooseCity(city);
            assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(city.toLowerCase(), intent.getStringExtra("cityname"));
        }
    }

    @Test
    public void stopMapHasEveryStopWithTheBusIconAndCentresOnTheFifth() {
        GoogleMap multan = mapOf(open(MapsActivity.class, chooseCity("Multan")));
        // The stub map keeps markers in the order they were added. Index 0 is the first stop
        // placed, 4 the fifth, and Islamabad's 23 the last of 24.
        List<MarkerOptions> stops = multan.getMarkers();
        assertEquals(20, stops.size());
        assertEquals("Bahauddin Zakariya University", stops.get(0).getTitle());
        assertEquals("Sabza Zar", stops.get(4).getTitle());
        assertCamera(multan, 30.2345249, 71.48155689999999, 12.5f);
        GoogleMap islamabad = mapOf(open(MapsActivity.class, chooseCity("Islamabad")));
        assertEquals(24, islamabad.getMarkers().size());
        assertEquals("Saddar", islamabad.getMarkers().get(23).getTitle());
        assertEquals(R.mipmap.ic_bus, islamabad.getMarkers().get(23).getIcon().resourceId);
        assertCamera(islamabad, 33.7139969, 73.0638778, 12.5f);
    }

    @Test
    public void mapAsksForBothLocationPermissions() {
        List<String> asked = new ArrayList<>();
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                // List.add returns true, so the delegate always returns false and ActivityCompat
                // goes on with its own request. Only permissions[0] of each call is recorded, so
                // the two expected entries need two separate requests, fine first.
                return !asked.add(permissions[0]);
            }

            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        open(MapsActivity.class, chooseCity("Lahore"));
        // The delegate is static, so it is reset here, else later tests in the process would still
        // use it.
        ActivityCompat.setPermissionCompatDelegate(null);
        assertEquals(List.of("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"), asked);
    }

    private MapsActivity openWithWeather(String data) throws Exception {
        // The icon is copied beside the data file because the server reads icons from that file's
        // folder. Port 0 lets the system pick a free port, which weather.url then names.
        Path dir = folder.getRoot().toPath();
        Files.copy(Paths.get("stubs/weatherservice/sunny.png"), dir.resolve("sunny.png"));
        HttpServer server = WeatherServer.start(0, Files.write(dir.resolve("places.properties"), data.getBytes()));
        System.setProperty("weather.url", "http://localhost:" + server.getAddress().getPort());
        try {
            MapsActivity activity = open(MapsActivity.class, chooseCity("Multan"));
            // The weather reply is posted to the main looper from another thread. Each round
            // sleeps 20 ms and idles the looper, for at most 500 rounds (about 10 seconds),
            // stopping once a YahooWeather line is logged.
            for (int i = 0; i < 500 && ShadowLog.getLogsForTag("YahooWeather").isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return activity;
        } finally {
            // Cleanup runs before the caller asserts, so the reply must already be on the views
            // when this returns.
            System.clearProperty("weather.url");
            server.stop(0);
        }
    }

    @Test
    public void weatherShowsLahoreFromTheService() throws Exception {
        // Multan is the city opened, yet the expected text and 31ºC come from the lahore entry, so
        // the screen's query names Lahore.
        MapsActivity activity = openWithWeather("lahore=Sunny,31,sunny.png");
        assertEquals("Sunny", ((TextView) activity.findViewById(R.id.tvWeatherType)).getText().toString());
        assertEquals("31ºC", ((TextView) activity.findViewById(R.id.tvTemprature)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.weatherPic)).getDrawable());
    }

    @Test
    public void weatherOfAPlaceTheServiceDoesNotKnowLeavesTheViews() throws Exception {
        MapsActivity activity = openWithWeather("multan=Sunny,34,sunny.png");
        // The server lowercases the place, so "Lahore" misses the multan-only data and gets 404.
        // HttpURLConnection raises FileNotFoundException for that, which the stub client reports
        // as PlaceNotFound, and the views keep their empty text and no drawable.
        assertEquals("Lahore: PlaceNotFound", ShadowLog.getLogsForTag("YahooWeather").get(0).msg);
        assertEquals("", ((TextView) activity.findViewById(R.id.tvWeatherType)).getText().toString());
        assertNull(((ImageView) activity.findViewById(R.id.weatherPic)).getDrawable());
    }

    /** Lets the drawer slide, which under Robolectric moves only while drawing. */
    private static boolean drawerOpen(MapsActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Each round calls computeScroll to advance the slide and idles 16 ms, up to 100 rounds,
        // leaving early once the drawer is shut.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private static Intent choose(MapsActivity activity, int item) {
        // Clearing first makes the result only what this item started, or null if it started
        // nothing.
        shadowOf(activity).clearNextStartedActivities();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsTitleAndOpenDrawerThenBackClosesItThenShowsTheInterstitial() {
        MapsActivity activity = open(MapsActivity.class, chooseCity("Lahore"));
        // The first back press only closes the open drawer and the activity stays. The second is
        // expected to show the interstitial, the second Ads log line after the banner, and to
        // finish.
        assertEquals("Metro Bus Route", activity.getSupportActionBar().getTitle().toString());
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals("banner loading", ShadowLog.getLogsForTag("Ads").get(0).msg);
        activity.onBackPressed();
        assertFalse(drawerOpen(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals("interstitial " + activity.getString(R.string.interstitial_full_screen) + " shown",
                ShadowLog.getLogsForTag("Ads").get(1).msg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeTheMapIsReadyShowsNoAdAndLeaves() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, chooseCity("Lahore")).create().get();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachDrawerItemStartsItsScreenAndClosesTheDrawer() {
        MapsActivity activity = open(MapsActivity.class, chooseCity("Lahore"));
        assertNull(choose(activity, R.id.nav_route));
        assertFalse(drawerOpen(activity));
        Intent nearby = choose(activity, R.id.nav_nearby);
        assertEquals(NearByActivity.class.getName(), nearby.getComponent().getClassName());
        assertEquals("lahore", nearby.getStringExtra("cityname"));
        // These three lists are matched by index, so their orders must stay aligned. Each info
        // screen is then built and its text read from the content frame's first child.
        int[] items = {R.id.nav_operatinghours, R.id.nav_farepolicy, R.id.nav_services, R.id.nav_helpline, R.id.nav_history};
        int[] texts = {R.string.operating_hours_text, R.string.fare_policy_text, R.string.services_text,
                R.string.helpline_text, R.string.history_text};
        List<Class<? extends InfoActivity>> screens = List.of(OperatingHoursActivity.class, FarePolicyActivity.class,
                ServicesActivity.class, HelplineActivity.class, HistoryActivity.class);
        for (int i = 0; i < items.length; i++) {
            Intent intent = choose(activity, items[i]);
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            InfoActivity screen = Robolectric.buildActivity(screens.get(i), intent).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            assertEquals(activity.getString(texts[i]), ((TextView) content.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void nearbyCentresOnTheLastKnownLocationOrStaysOnTheCity() {
        // Both runs reuse the Intent that the Lahore drawer started. With no fix the camera stays
        // at the city view at 12.5. After a GPS fix is set on the shadow, it centres there at zoom
        // 16, readable at once because the stub's animateCamera applies immediately.
        Intent nearby = choose(open(MapsActivity.class, chooseCity("Lahore")), R.id.nav_nearby);
        assertCamera(mapOf(open(NearByActivity.class, nearby)), 31.5804823, 74.30615369999998, 12.5f);
        Location kalmaChowk = new Location(LocationManager.GPS_PROVIDER);
        kalmaChowk.setLatitude(31.5034);
        kalmaChowk.setLongitude(74.3318);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, kalmaChowk);
        GoogleMap map = mapOf(open(NearByActivity.class, nearby));
        assertEquals(27, map.getMarkers().size());
        assertCamera(map, 31.5034, 74.3318, 16f);
    }
}
