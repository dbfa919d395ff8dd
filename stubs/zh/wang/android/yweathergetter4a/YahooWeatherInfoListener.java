// Replacement for the weather library zh.wang.android.yweathergetter4a (not served here): hears a
// query's reply on the main thread.
package zh.wang.android.yweathergetter4a;

public interface YahooWeatherInfoListener {
    void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType);
}
