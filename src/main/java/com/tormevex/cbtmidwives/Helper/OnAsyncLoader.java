package com.tormevex.cbtmidwives.Helper;

import org.json.JSONException;

/**
 * Callbacks of a JSONHelper request, all on the main thread: onStart before it is sent, then
 * onStop and onResult with the reply body.
 */
public interface OnAsyncLoader {

    void onStart();

    void onStop();

    /**
     * May throw on a body that is not the expected JSON; JSONHelper catches it.
     */
    void onResult(String result) throws JSONException;
}
