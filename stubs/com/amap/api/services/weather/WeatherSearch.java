// Stand-in for AMap's search SDK (com.amap.api:search; its weather search asks AMap's hosts, which can't be
// reached here). searchWeatherAsyn asks the server stand-in named by -Dixnolia.server (method weather_live) for
// the live weather of the query's city on a background thread and reports it on the main thread with AMap's
// codes: 1000 success, 1901 a city the server refuses, 1804 no server or no answer. Forecasts are not served.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WeatherSearch {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NETWORK_ERROR = 1804;
    public static final int CODE_INVALID_PARAMS = 1901;

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int code);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery asked = query;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalWeatherLive live = null;
                int code;
                String server = System.getProperty("ixnolia.server");
                if (asked == null || asked.getType() != WeatherSearchQuery.WEATHER_TYPE_LIVE
                        || asked.getCity() == null || asked.getCity().isEmpty()) {
                    code = CODE_INVALID_PARAMS;
                } else if (server == null) {
                    code = CODE_NETWORK_ERROR;
                } else {
                    try {
                        JsonObject reply = ask(server, asked.getCity());
                        if (reply.get("code").getAsInt() == 0) {
                            live = new Gson().fromJson(reply.get("data"), LocalWeatherLive.class);
                            code = CODE_SUCCESS;
                        } else {
                            code = CODE_INVALID_PARAMS;
                        }
                    } catch (Exception e) {
                        code = CODE_NETWORK_ERROR;
                    }
                }
                final LocalWeatherLive found = live;
                final int result = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (asked != null && asked.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                            listener.onWeatherForecastSearched(new LocalWeatherForecastResult(asked), result);
                        } else {
                            listener.onWeatherLiveSearched(new LocalWeatherLiveResult(asked, found), result);
                        }
                    }
                });
            }
        }, "weather-search").start();
    }

    private static JsonObject ask(String server, String city) throws Exception {
        URL url = new URL(server + "/teacher.php?method=weather_live&city=" + URLEncoder.encode(city, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } finally {
            connection.disconnect();
        }
    }
}
