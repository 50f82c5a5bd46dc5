package com.tormevex.cbtmidwives.Helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the map as form fields to the URL as soon as it is constructed and reports through the
 * loader on the main thread. A failed request only stops the loader. Each request has its own
 * queue, stopped once the request has answered.
 */
public class JSONHelper {

    public JSONHelper(Context context, String url, final HashMap<String, String> params, final OnAsyncLoader loader) {
        // Runs before the request is queued, so the progress view is up before any reply can
        // arrive.
        loader.onStart();
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue exists only for this request, so it is stopped once the request
                // answers, on success or error.
                queue.stop();
                loader.onStop();
                // onStop has already run, so a JSONException from the handler hides the loader and
                // is only printed.
                try {
                    loader.onResult(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("JSONHelper", "" + error);
                queue.stop();
                loader.onStop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        queue.add(request);
    }
}
