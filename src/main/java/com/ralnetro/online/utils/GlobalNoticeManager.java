/*
 * Fetches one global notice as JSON over HTTP and passes either the parsed notice or an error
 * message to a callback the caller supplies. A lazily created singleton owns one Volley request
 * queue, built from the application context. Each checkForNotice call adds one uncached GET to
 * that queue, and the call's listeners map the reply onto a GlobalNotice.
 */
package com.ralnetro.online.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralnetro.online.model.GlobalNotice;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalNoticeManager {
    private static final String TAG = "GlobalNoticeManager";
    /**
     * Read once when the class loads, from the notice.api.url system property, with the fixed
     * default used when that property is unset.
     */
    private static final String NOTICE_API_URL = System.getProperty("notice.api.url", "https://notice-api.example");
    private static GlobalNoticeManager instance;
    private RequestQueue requestQueue;

    public interface NoticeCheckCallback {
        void onNoticeChecked(GlobalNotice notice);
        void onError(String message);
    }

    private GlobalNoticeManager(Context context) {
        // The application context lets the queue outlive whichever component asked for the manager
        // first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; on later calls the
     * context argument is ignored.
     */
    public static synchronized GlobalNoticeManager getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalNoticeManager(context);
        }
        return instance;
    }

    public void checkForNotice(NoticeCheckCallback callback) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
            Request.Method.GET, 
            NOTICE_API_URL,
            null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        GlobalNotice notice = new GlobalNotice();
                        // Each of these four getters throws JSONException if its key is missing or
                        // cannot be coerced, so the callback gets onError rather than a
                        // half-filled notice.
                        notice.setActive(response.getBoolean("active"));
                        notice.setMessage(response.getString("message"));
                        notice.setGifUrl(response.getString("gif_url"));
                        notice.setContactLink(response.getString("contact_link"));
                        
                        callback.onNoticeChecked(notice);
                    } catch (JSONException e) {
                        Log.e(TAG, "Error parsing notice data", e);
                        callback.onError("Failed to parse notice data");
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Error fetching notice", error);
                    callback.onError("Failed to fetch notice: " + error.getMessage());
                }
            }
        );
        
        // Set cache policy - don't cache, always get fresh data
        jsonObjectRequest.setShouldCache(false);
        
        // Add to request queue
        requestQueue.add(jsonObjectRequest);
    }
}
