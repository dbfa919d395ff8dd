/*
 * Shows one city's metro bus stops as map markers on a navigation-drawer screen, with current
 * weather and ads around the map. onCreate lays out the views, loads a banner, requests the map
 * asynchronously and starts a weather query. The map callback then reads the city name from the
 * launching intent, loads the interstitial ad and draws the stops from that city's hard-coded
 * table of three parallel lists: latitude, longitude and title. The city name is shared state: it
 * picks the stop table, and the drawer passes it on when opening the nearby screen. The
 * interstitial exists only after the map callback, so the back handler checks for it before
 * showing it.
 */
package com.tortavex.pakistanmetrobus;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

/**
 * Registers itself as the listener for drawer item taps, the map-ready callback and the weather
 * result, so all three flows arrive at this one object.
 */
public class MapsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback, YahooWeatherInfoListener {
    /**
     * Created in loadAd only after the map is ready and null before that, which showIntertisialAd
     * checks for.
     */
    private InterstitialAd mInterstitialAd;
    private GoogleMap mMap;
    TextView tvTemprature;
    TextView tvWeatherType;
    ImageView weatherImage;
    /**
     * One weather client for the activity, configured in searchByPlaceName right before each
     * request.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
    /**
     * Starts empty so the comparisons in onMapReady have a value even before the intent is read;
     * getIntentData overwrites it with the intent's extra.
     */
    String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The weather views are looked up first so the weather callback has targets to write into.
        init();
        loadBanner();
        // Initialised with the application context rather than the activity.
        AndroidNetworking.initialize(getApplicationContext());
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The HTML font tag renders the toolbar title in white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Metro Bus Route</font>"));
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // The drawer starts open, so the first back press only closes it (see onBackPressed).
        drawer.openDrawer(GravityCompat.START);
        // The two location permissions are requested in separate calls, both with request code 1.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        // The weather shown is always for Lahore, regardless of which city's stops the map draws.
        searchByPlaceName("Lahore");
    }

    /**
     * Looks up the three weather views; gotWeatherInfo runs it again before writing to them.
     */
    private void init() {
        this.tvTemprature = findViewById(R.id.tvTemprature);
        this.tvWeatherType = findViewById(R.id.tvWeatherType);
        this.weatherImage = findViewById(R.id.weatherPic);
    }

    /**
     * Reads the "cityname" extra of the launching intent; getStringExtra yields null when that
     * extra is absent.
     */
    public void getIntentData() {
        this.cityName = getIntent().getStringExtra("cityname");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        showIntertisialAd();
        super.onBackPressed();
    }

    /**
     * Returns true without adding any items, so the options menu is enabled but this class puts
     * nothing in it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Every item is passed on to the superclass handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The route item is this screen, so it only closes the drawer.
        if (id == R.id.nav_route) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        } else if (id == R.id.nav_nearby) {
            Intent intent = new Intent(this, NearByActivity.class);
            // Uses the same key that getIntentData reads, so the nearby screen receives the city
            // this map was opened with.
            intent.putExtra("cityname", this.cityName);
            startActivity(intent);
        } else if (id == R.id.nav_operatinghours) {
            startActivity(new Intent(this, OperatingHoursActivity.class));
        } else if (id == R.id.nav_farepolicy) {
            startActivity(new Intent(this, FarePolicyActivity.class));
        } else if (id == R.id.nav_services) {
            startActivity(new Intent(this, ServicesActivity.class));
        } else if (id == R.id.nav_helpline) {
            startActivity(new Intent(this, HelplineActivity.class));
        } else if (id == R.id.nav_history) {
            startActivity(new Intent(this, HistoryActivity.class));
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // The city name is read here, just before it picks the stop table.
        getIntentData();
        // The interstitial is created and loaded only now, so back presses before this callback
        // show no ad.
        loadAd();
        // lat, lon and titles are parallel: entry i of each describes one stop, so any change must
        // keep the three lists in the same order and length.
        ArrayList<Double> lat = new ArrayList<>();
        ArrayList<Double> lon = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Matching is exact and case-sensitive: "Lahore" with a capital letter matches no branch
        // and leaves all three lists empty.
        if (this.cityName.equals("lahore")) {
            // Lahore has 27 stops, from Shahdra Stop to Gajju Matah Stop, with latitudes falling
            // steadily from 31.616423 to 31.3971285.
            lat.add(Double.valueOf(31.616423d));
            lat.add(Double.valueOf(31.600697999999998d));
            lat.add(Double.valueOf(31.594497000000004d));
            lat.add(Double.valueOf(31.5907824d));
            lat.add(Double.valueOf(31.5804823d));
            lat.add(Double.valueOf(31.5744543d));
            lat.add(Double.valueOf(31.5688806d));
            lat.add(Double.valueOf(31.5617206d));
            lat.add(Double.valueOf(31.5538856d));
            lat.add(Double.valueOf(31.5487338d));
            lat.add(Double.valueOf(31.5389137d));
            lat.add(Double.valueOf(31.5315157d));
            lat.add(Double.valueOf(31.5195491d));
            lat.add(Double.valueOf(31.512049000000005d));
            lat.add(Double.valueOf(31.5034875d));
            lat.add(Double.valueOf(31.4974366d));
            lat.add(Double.valueOf(31.4869474d));
            lat.add(Double.valueOf(31.479115d));
            lat.add(Double.valueOf(31.464268999999998d));
            lat.add(Double.valueOf(31.457149d));
            lat.add(Double.valueOf(31.450403d));
            lat.add(Double.valueOf(31.441122d));
            lat.add(Double.valueOf(31.431226d));
            lat.add(Double.valueOf(31.4199516d));
            lat.add(Double.valueOf(31.412778d));
            lat.add(Double.valueOf(31.40548d));
            lat.add(Double.valueOf(31.3971285d));
            // Longitudes for the Lahore stops, in the same order as the latitudes above.
            lon.add(Double.valueOf(74.290978d));
            lon.add(Double.valueOf(74.29906699999992d));
            lon.add(Double.valueOf(74.30199100000004d));
            lon.add(Double.valueOf(74.30624490000002d));
            lon.add(Double.valueOf(74.30615369999998d));
            lon.add(Double.valueOf(74.30638969999995d));
            lon.add(Double.valueOf(74.3043566d));
            lon.add(Double.valueOf(74.3066096d));
            lon.add(Double.valueOf(74.31160920000002d));
            lon.add(Double.valueOf(74.31503180000004d));
            lon.add(Double.valueOf(74.3191895d));
            lon.add(Double.valueOf(74.32138370000007d));
            lon.add(Double.valueOf(74.32662700000003d));
            lon.add(Double.valueOf(74.32882900000004d));
            lon.add(Double.valueOf(74.33182779999993d));
            lon.add(Double.valueOf(74.33450990000006d));
            lon.add(Double.valueOf(74.33883370000001d));
            lon.add(Double.valueOf(74.34214399999996d));
            lon.add(Double.valueOf(74.34829100000002d));
            lon.add(Double.valueOf(74.35123099999998d));
            lon.add(Double.valueOf(74.35343599999999d));
            lon.add(Double.valueOf(74.35540400000002d));
            lon.add(Double.valueOf(74.35673500000007d));
            lon.add(Double.valueOf(74.35845719999998d));
            lon.add(Double.valueOf(74.35957800000006d));
            lon.add(Double.valueOf(74.36060799999996d));
            lon.add(Double.valueOf(74.36175030000004d));
            // Titles line up index by index with the coordinates, so marker i takes titles.get(i).
            titles.add("Shahdra Stop");
            titles.add("Niazi Chowk");
            titles.add("Ravi Road Stop");
            titles.add("Azadi Chowk");
            titles.add("Bhatti Chowk");
            titles.add("GCU Stop");
            titles.add("Civil Secretariat");
            titles.add("Hailey College");
            titles.add("Janazgah Stop");
            titles.add("Qartaba Chowk");
            titles.add("Shama Stop");
            titles.add("Ichra Stop");
            titles.add("Muslim Town More");
            titles.add("Qazafi Stadium Stop");
            titles.add("Kalma Chowk");
            titles.add("Model Town Stop");
            titles.add("Naseerabad");
            titles.add("Children Hospital Stop");
            titles.add("Walton - Qainchi Stop");
            titles.add("Ghazi Rd. Stop");
            titles.add("Chungi Amar Sadhu");
            titles.add("Kamahan Stop");
            titles.add("Atari Saroba");
            titles.add("Nishtar stop");
            titles.add("Youhanabad stop");
            titles.add("Dulu Khurd Stop");
            titles.add("Gajju Matah Stop");
        } else if (this.cityName.equals("multan")) {
            // Multan has 20 stops. Some entries repeat a coordinate pair (indexes 2 and 5, indexes
            // 14 and 18), so those markers are drawn on the same spot.
            lat.add(Double.valueOf(30.263864d));
            lat.add(Double.valueOf(30.262108d));
            lat.add(Double.valueOf(30.216516d));
            lat.add(Double.valueOf(30.2268338d));
            lat.add(Double.valueOf(30.2345249d));
            lat.add(Double.valueOf(30.216516d));
            lat.add(Double.valueOf(30.208726d));
            lat.add(Double.valueOf(30.226834d));
            lat.add(Double.valueOf(30.203545d));
            lat.add(Double.valueOf(30.197702d));
            lat.add(Double.valueOf(30.194587d));
            lat.add(Double.valueOf(30.1894791d));
            lat.add(Double.valueOf(30.22917d));
            lat.add(Double.valueOf(30.172061d));
            lat.add(Double.valueOf(30.189104d));
            lat.add(Double.valueOf(30.1749484d));
            lat.add(Double.valueOf(30.174948d));
            lat.add(Double.valueOf(30.1900773d));
            lat.add(Double.valueOf(30.189104d));
            lat.add(Double.valueOf(30.2099479d));
            // Longitudes for the Multan stops, matching the latitude order above.
            lon.add(Double.valueOf(71.510077d));
            lon.add(Double.valueOf(71.492619d));
            lon.add(Double.valueOf(71.473738d));
            lon.add(Double.valueOf(71.47806760000003d));
            lon.add(Double.valueOf(71.48155689999999d));
            lon.add(Double.valueOf(71.473738d));
            lon.add(Double.valueOf(71.473226d));
            lon.add(Double.valueOf(71.478068d));
            lon.add(Double.valueOf(71.473672d));
            lon.add(Double.valueOf(71.47923d));
            lon.add(Double.valueOf(71.484261d));
            lon.add(Double.valueOf(71.48702320000007d));
            lon.add(Double.valueOf(71.479129d));
            lon.add(Double.valueOf(71.491599d));
            lon.add(Double.valueOf(71.48719d));
            lon.add(Double.valueOf(71.5092941d));
            lon.add(Double.valueOf(71.509294d));
            lon.add(Double.valueOf(71.51278849999994d));
            lon.add(Double.valueOf(71.48719d));
            lon.add(Double.valueOf(71.51489930000002d));
            // Multan titles, from Bahauddin Zakariya University (index 0) to Kumharanwala (index
            // 19).
            titles.add("Bahauddin Zakariya University");
            titles.add("Bahadar Pur");
            titles.add("Mehmood Kot");
            titles.add("Northern By-Pass Shalimar Colony");
            titles.add("Sabza Zar");
            titles.add("Gulgasht");
            titles.add("Chungi No.9");
            titles.add("Chungi No.8");
            titles.add("Fort Qasim");
            titles.add("Daulat Gate");
            titles.add("Hafiz Jamal Rd Stop");
            titles.add("Manzoor Abad");
            titles.add("Ahmadabad");
            titles.add("Chowk BCG");
            titles.add("People's Colony");
            titles.add("Vehari Chowk");
            titles.add("General Bus Stand");
            titles.add("Jinnah Park");
            titles.add("Shah Rukan e Alam");
            titles.add("Kumharanwala");
        } else if (this.cityName.equals("islamabad")) {
            // Islamabad has 24 stops, from Secretariat to Saddar.
            lat.add(Double.valueOf(33.7353772d));
            lat.add(Double.valueOf(33.7287209d));
            lat.add(Double.valueOf(33.7236615d));
            lat.add(Double.valueOf(33.7181645d));
            lat.add(Double.valueOf(33.7139969d));
            lat.add(Double.valueOf(33.7079012d));
            lat.add(Double.valueOf(33.7026978d));
            lat.add(Double.valueOf(33.6977796d));
            lat.add(Double.valueOf(33.6911383d));
            lat.add(Double.valueOf(33.6838537d));
            lat.add(Double.valueOf(33.6769256d));
            lat.add(Double.valueOf(33.6699256d));
            lat.add(Double.valueOf(33.6612461d));
            lat.add(Double.valueOf(33.6549235d));
            lat.add(Double.valueOf(33.6616658d));
            lat.add(Double.valueOf(33.6514762d));
            lat.add(Double.valueOf(33.6437953d));
            lat.add(Double.valueOf(33.6400975d));
            lat.add(Double.valueOf(33.6303609d));
            lat.add(Double.valueOf(33.6206947d));
            lat.add(Double.valueOf(33.6117244d));
            lat.add(Double.valueOf(33.6059343d));
            lat.add(Double.valueOf(33.5995361d));
            lat.add(Double.valueOf(33.5931643d));
            // Longitudes for the Islamabad stops, matching the latitude order above.
            lon.add(Double.valueOf(73.09274909999999d));
            lon.add(Double.valueOf(73.09153679999997d));
            lon.add(Double.valueOf(73.08169840000005d));
            lon.add(Double.valueOf(73.0723643d));
            lon.add(Double.valueOf(73.0638778d));
            lon.add(Double.valueOf(73.05237650000004d));
            lon.add(Double.valueOf(73.04221630000006d));
            lon.add(Double.valueOf(73.03719520000004d));
            lon.add(Double.valueOf(73.04234500000007d));
            lon.add(Double.valueOf(73.04878229999997d));
            lon.add(Double.valueOf(73.05367469999999d));
            lon.add(Double.valueOf(73.05824519999999d));
            lon.add(Double.valueOf(73.06373840000003d));
            lon.add(Double.valueOf(73.06860919999997d));
            lon.add(Double.valueOf(73.08539989999997d));
            lon.add(Double.valueOf(73.08028220000006d));
            lon.add(Double.valueOf(73.07740690000003d));
            lon.add(Double.valueOf(73.07592629999999d));
            lon.add(Double.valueOf(73.07131290000007d));
            lon.add(Double.valueOf(73.06592699999999d));
            lon.add(Double.valueOf(73.06500430000006d));
            lon.add(Double.valueOf(73.06565879999994d));
            lon.add(Double.valueOf(73.06237579999993d));
            lon.add(Double.valueOf(73.05542889999992d));
            titles.add("Secretariat");
            titles.add("Parade Ground");
            titles.add("Shaheed-e-Millat Rd");
            titles.add("7th Avenue");
            titles.add("Saudi Pak Tower");
            titles.add("Centaurus");
            titles.add("Katchery Station");
            titles.add("Ibn-e-Sina Rd");
            titles.add("Chaman Road");
            titles.add("Kashmir Highway");
            titles.add("Faiz Ahmed Faiz Rd");
            titles.add("Khayaban-e-Johar");
            titles.add("Potohar Rd");
            titles.add("IJP Road");
            titles.add("Faizabad");
            titles.add("Shamsabad");
            titles.add("6th Road");
            titles.add("Rehmanabad");
            titles.add("Chandni Chowk");
            titles.add("Waris Khan");
            titles.add("Committee Chowk");
            titles.add("Liaquat Bagh");
            titles.add("Marrir Chowk");
            titles.add("Saddar");
        }
        // The loop is bounded by titles.size(), so lat and lon need at least as many entries; when
        // no city matched, it draws nothing.
        for (int i = 0; i < titles.size(); i++) {
            // Every stop uses the same bus icon resource.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus);
            LatLng latlong = new LatLng(lat.get(i), lon.get(i));
            this.mMap.addMarker(new MarkerOptions().position(latlong).title(titles.get(i)).icon(icon));
        }
        // Centres on the fifth stop of the chosen list (index 4): Bhatti Chowk for lahore, Sabza
        // Zar for multan, Saudi Pak Tower for islamabad. The list therefore needs at least five
        // entries.
        this.mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat.get(4), lon.get(4))));
        // The zoom is animated after the instant move, so the view zooms to level 12.5 around that
        // stop.
        this.mMap.animateCamera(CameraUpdateFactory.zoomTo(12.5f));
    }

    /**
     * Sets icon download, Celsius units and place-name search on the shared client before
     * querying, since the query uses those settings. The result comes back through gotWeatherInfo
     * on this listener.
     */
    private void searchByPlaceName(String location) {
        this.mYahooWeather.setNeedDownloadIcons(true);
        this.mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        this.mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        this.mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(), location, this);
    }

    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        if (weatherInfo != null) {
            init();
            // Concatenating with an empty string turns a null text into the word "null" instead of
            // throwing.
            this.tvWeatherType.setText(weatherInfo.getCurrentText() + "");
            // The Celsius sign matches the unit set in searchByPlaceName.
            this.tvTemprature.setText(weatherInfo.getCurrentTemp() + "ºC");
            // The icon can be absent, in which case the image view keeps what it showed before.
            if (weatherInfo.getCurrentConditionIcon() != null) {
                this.weatherImage.setImageBitmap(weatherInfo.getCurrentConditionIcon());
            }
        }
    }

    /**
     * Loads the banner in the layout's adView; onCreate calls it so the banner starts loading with
     * the screen.
     */
    public void loadBanner() {
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each call replaces the interstitial with a new one and starts loading it; the ad unit ID
     * comes from a string resource.
     */
    public void loadAd() {
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Called from onBackPressed. If the ad has not finished loading, the press only logs a message
     * and the back navigation continues without an ad.
     */
    public void showIntertisialAd() {
        // The interstitial is only created once the map is ready
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
