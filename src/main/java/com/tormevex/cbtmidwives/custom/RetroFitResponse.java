package com.tormevex.cbtmidwives.custom;

import retrofit2.Response;

/**
 * Callback for Retrofit calls. requestCode and TAG let one listener tell its calls apart.
 */
public interface RetroFitResponse {

    /**
     * it will give the retrofit response
     */
    void onRetrofitResponse(int requestCode, Response<String> response,String TAG);

    /**
     * it will give the retrofit failure message
     */
    void onRetrofitError(int requestCode, String errorMessage,String TAG);

}
