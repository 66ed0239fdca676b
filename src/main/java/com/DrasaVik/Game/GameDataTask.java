package com.DrasaVik.Game;

import android.content.Context;
import android.os.AsyncTask;

import com.DrasaVik.videoshdforfb.storage.Prefs;

import g.a0;
import g.d0;
import g.f0;
import g.t;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDataTask extends AsyncTask<String, Integer, String> {

    private Context context;
    ResultCallback listener;
    String url;

    public GameDataTask(Context contextP, ResultCallback listenerP, String urlP) {
        listener = listenerP;
        context = contextP;
    }

    protected String doInBackground(String... aurl) {
        try{
            UrlCodec.encodeUrlSafe("afadf");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try{
            url = UrlCodec.decodeUrlSafe("YVCnBmWTnZ4__yfsFSW1HKAhLHoTEqYK2QTRt1AKJAFvqGkz38frdvAtQ7ZxDojp\n");

        }
        catch (Exception e){
            e.printStackTrace();
        }

        a0 client = new a0();


        String pk = context.getPackageName();
        long time = System.currentTimeMillis();
        String token = UrlCodec.md5(String.valueOf(time));

        JSONObject mainObject = new JSONObject();
        String data = "";

        String pre_data_encode = (String) Prefs.get("data_ip", "");

        try {
            mainObject.put("time", time);
            mainObject.put("pk", pk);
            mainObject.put("token", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String payload = mainObject.toString();

        try{
            payload = UrlCodec.encodeUrlSafe(payload);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        t.a_2 body32 = new t.a_2();
        body32.a("datas", payload);
        body32.a("token", token);

        t formBody = body32.a();
        d0.a_2 request = new d0.a_2()
                .b(url)
                .a(formBody);
        d0 reques = request.a();
        try {
            f0 response = client.a(reques).execute();
            if (response.r()) {
                if (response.k() != null) {
                    String string = response.k().o();
                    try {
                        JSONObject json = new JSONObject(string);
                        data = json.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return data;
                    }

                    try{
                        data = UrlCodec.decodeUrlSafe(data);
                        if (data != null){
                            Prefs.put("data_game", data);
                        }

                        return data;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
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
