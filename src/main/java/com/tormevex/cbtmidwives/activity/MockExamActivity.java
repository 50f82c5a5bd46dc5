/*
 * Shows the user's mock exams that can be bought in the app. onResume fetches the quiz list for
 * the saved UserId through Retrofit. setupBillingClient then connects a Play Billing client, asks
 * the store for the in-app SKU details of each quiz's product ID, and hands the adapter only the
 * quizzes the store returns. The adapter also receives purchase updates as the billing listener.
 * The loader dialog stays up from onResume until the SKU reply, an empty result, a failure or a
 * disconnect dismisses it, and an "EndQuiz" broadcast reruns the same load.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.MockExamAdapter;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetQuizResp;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MockExamActivity extends BaseActivity {
    private ImageView imgBack,imgRefresh;
    private RecyclerView rvExam;
    private LinearLayoutManager layoutManager;
    private Dialog dialog;
    /**
     * Set from the first quiz's time on each successful non-empty load; being public static, it is
     * shared by all instances and outlives this activity.
     */
    public static long time;
    public static String ResetQuizId = "";
    /**
     * Replaced by a new adapter on every successful non-empty load; setupBillingClient reads this
     * field as the purchase listener, so it must be assigned before that call.
     */
    MockExamAdapter adapter;
    EndQuizReceiver endQuizReceiver;
    /**
     * Rebuilt and reconnected on every non-empty load; the adapter receives it only after the SKU
     * query answers.
     */
    BillingClient billingClient;
    SkuDetails skuDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mock_exam);
        Initialization();
    }

    /**
     * Runs on first start and on every return to the screen, so the list and billing setup are
     * reloaded each time; when offline only a toast is shown and the list keeps its previous
     * contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnline(MockExamActivity.this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    /**
     * Called once from onCreate; it registers the receiver that onDestroy unregisters and builds
     * the non-cancelable loader that onResume shows.
     */
    public void Initialization() {
        endQuizReceiver = new EndQuizReceiver();
        registerReceiver(endQuizReceiver, new IntentFilter("EndQuiz"));
        dialog = new Dialog(MockExamActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        rvExam = (RecyclerView) findViewById(R.id.rvExam);
        setupRecyclerView();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * adapter and quizList must come from the same load. The connection is async: on OK it builds
     * the SKU list, queries INAPP details and attaches the matched quizzes, while any other setup
     * result or a disconnect only dismisses the loader and leaves the adapter without data.
     */
    public void setupBillingClient(final MockExamAdapter adapter, final List<GetQuizResp.Result> quizList) {
        // The purchase listener is the adapter field, not the parameter; CallService sets both to
        // the same object just before calling here.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(MockExamActivity.this.adapter).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.v("XXX", "Billinng Success");
                    List<String> skuList = new ArrayList<> ();
                    for (int i=0; i < quizList.size(); i++) {
                        // Product IDs are lowercased for the query, e.g. "Mock_A" is sent as
                        // "mock_a"; the match below ignores case, so the quiz still pairs with the
                        // SKU the store returns.
                        skuList.add(quizList.get(i).getProductId().toLowerCase());
                    }
                    Log.v("XXX", "skuList size " + skuList.size());
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            dialog.dismiss();
                            Log.v("XXXX", "skuDetailsList: " + skuDetailsList.size());
                            List<GetQuizResp.Result> matchedQuizList = new ArrayList<> ();
                            // The outer loop runs over the returned SKUs, so the adapter's order
                            // follows the store's reply, not the server's. A quiz whose product ID
                            // the store does not return is left out, and two quizzes with the same
                            // product ID both appear. For quizzes A(p1), B(p2), C(p3) and a reply
                            // of p3 then p1, the list is C, A.
                            for (SkuDetails skuDetails: skuDetailsList) {
                                for (GetQuizResp.Result quiz: quizList) {
                                    if (skuDetails.getSku().equalsIgnoreCase(quiz.getProductId())) {
                                        quiz.setSkuDetails(skuDetails);
                                        matchedQuizList.add(quiz);
                                    }
                                }
                            }
                            adapter.setData(matchedQuizList);
                            // Handed over after setData so the adapter can start purchases with a
                            // connected client.
                            adapter.setBillingClient(billingClient);
                        }
                    });
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                dialog.dismiss();
                Log.v("XXX", "Billing Client Disconnected");
            }
        });
    }

    public void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(MockExamActivity.this);
        rvExam.setHasFixedSize(true);
        rvExam.setLayoutManager(layoutManager);
    }

    /**
     * A missing UserId preference sends an empty id. A null body is routed to onFailure as an
     * HttpException built from the response, so the loader is dismissed and the error shown in one
     * place.
     */
    public void CallService() {
        CBTMidWivesWebService cbtWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<GetQuizResp> quizCall = cbtWebService.getQuizList(Prefs.getString("UserId", "") + "");
        quizCall.enqueue(new Callback<GetQuizResp>() {
            @Override
            public void onResponse(Call<GetQuizResp> call, Response<GetQuizResp> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    Log.v("XXX", "" + response.body().getMessage());
                    // On a non-empty result the loader stays up until the billing callbacks
                    // dismiss it; an empty result dismisses it at once and leaves the old adapter
                    // in place.
                    if (response.body().getResult().size() > 0) {
                        adapter = new MockExamAdapter(MockExamActivity.this, dialog);
                        rvExam.setAdapter(adapter);
                        setupBillingClient(adapter, response.body().getResult());
                        // Runs right after setupBillingClient returns, before its async callbacks;
                        // the first entry's time must be a decimal long string, or parseLong
                        // throws NumberFormatException.
                        time = Long.parseLong(response.body().getResult().get(0).getTime());
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    Log.v("XXX", "" + response.body().getMessage());
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<GetQuizResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in Initialization.
        unregisterReceiver(endQuizReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the closing transition uses these animations.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }

    /**
     * Reloads the quiz list when an "EndQuiz" broadcast arrives, for as long as the activity is
     * between onCreate and onDestroy.
     */
    private final class EndQuizReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EndQuiz")) {
                CallService();
            }
        }
    }

    /**
     * Consumes every cached in-app purchase so the same products can be bought again;
     * billingClient must already have been created and connected by setupBillingClient. Each
     * consume runs async and only logs its response code and token.
     */
    private void consumePurchases() {
        Purchase.PurchasesResult purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchases.getPurchasesList() != null) {
            for (Purchase purchase : purchases.getPurchasesList()) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        Log.e("consume", billingResult.getResponseCode() + " " + outToken);
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        }
    }
}
