/*
 * Fetches a data string from a remote server in the background and hands it to a ResultCallback on
 * the main thread. The target URL starts as a decoded built-in value and is replaced by the
 * "GAME_SERVER_URL" setting when that is non-empty. The request posts a JSON of time, package name
 * and an md5 token of the time, encoded by UrlCodec. The "data" field of the JSON reply is
 * decoded, stored under "data_game" and returned; any empty result makes onPostExecute call
 * onFailure instead.
 */
package com.DrasaVik.Game;

import android.content.Context;
import android.os.AsyncTask;

import com.DrasaVik.videoshdforfb.media.Prefs;
import com.videodownloader.forface.messenger.lite.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDataTask extends AsyncTask<String, Integer, String> {

    private Context context;
    ResultCallback listener;
    String url;

    /**
     * listener must be non-null, since onPostExecute calls it without a check; context is used
     * from the background thread.
     */
    public GameDataTask(Context context, ResultCallback listener, String url) {
        this.listener = listener;
        this.context = context;
    }

    protected String doInBackground(String... params) {
        try{
            UrlCodec.encodeUrlSafe("afadf");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try{
            // If decoding throws, url stays null here unless the setting below supplies one.
            url = UrlCodec.decodeUrlSafe("YVCnBmWTnZ4__yfsFSW1HKAhLHoTEqYK2QTRt1AKJAFvqGkz38frdvAtQ7ZxDojp\n");

        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The game server from the config, or from the app's settings before any config (the stand-in
        // one here), takes the place of the built-in one.
        String serverUrl = (String) Prefs.get("GAME_SERVER_URL", context.getString(R.string.game_server_url));
        if (serverUrl.length() > 0) {
            url = serverUrl;
        }

        OkHttpClient client = new OkHttpClient();


        String packageName = context.getPackageName();
        long time = System.currentTimeMillis();
        // The same token goes into the encoded payload and, unencoded, as its own form field.
        String token = UrlCodec.md5(String.valueOf(time));

        JSONObject mainObject = new JSONObject();
        // Stays empty on every failure path, which onPostExecute turns into onFailure.
        String data = "";

        String pre_data_encode = (String) Prefs.get("data_ip", "");

        try {
            mainObject.put("time", time);
            mainObject.put("pk", packageName);
            mainObject.put("token", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String payload = mainObject.toString();

        try{
            // If encoding throws, the raw JSON text is posted instead.
            payload = UrlCodec.encodeUrlSafe(payload);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("datas", payload);
        formBuilder.add("token", token);

        FormBody formBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(formBody);
        Request request = requestBuilder.build();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    String responseText = response.body().string();
                    try {
                        JSONObject json = new JSONObject(responseText);
                        // getString throws when "data" is missing or null, so that case returns
                        // the empty string.
                        data = json.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return data;
                    }

                    try{
                        // If decoding throws, data still holds the encoded reply and falls through
                        // to the final return, which the callback then sees as a success.
                        data = UrlCodec.decodeUrlSafe(data);
                        // A null decode is neither stored nor treated as success, since
                        // onPostExecute sends null to onFailure.
                        if (data != null){
                            Prefs.put("data_game", data);
                        }

                        return data;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * Runs on the main thread after doInBackground; null and "" both count as failure.
     */
    protected void onPostExecute(String result) {
        if (result != null && result.length() > 0) {
            listener.onResult(result);
        } else {
            listener.onFailure();
        }
    }

    public interface ResultCallback {
        void onResult(String result);

        void onFailure();
    }
}
