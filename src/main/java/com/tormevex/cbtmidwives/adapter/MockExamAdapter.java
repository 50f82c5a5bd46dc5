/*
 * Lists mock exams in a RecyclerView and handles both opening an exam and buying one through the
 * Play billing library. Tapping a paid row opens either its result screen or the quiz; tapping an
 * unpaid row records the row in pos and shows a pay dialog whose buy button starts the billing
 * flow on the client set by setBillingClient. When billing reports a completed purchase,
 * handlePurchase acknowledges it and calls CallService for the row in pos, which reports the
 * payment to the server and opens the quiz. The pay dialog can instead fetch the user's promo
 * codes and list them in a second dialog via setAdapter.
 */
package com.tormevex.cbtmidwives.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.tormevex.cbtmidwives.Helper.JSONHelper;
import com.tormevex.cbtmidwives.Helper.OnAsyncLoader;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.activity.MockExamActivity;
import com.tormevex.cbtmidwives.activity.QuizActivity;
import com.tormevex.cbtmidwives.activity.QuizResultActivity;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.ForgotPassResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetQuizResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.PromoListtModel;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PurchasesUpdatedListener so it can receive purchase results; this only has an effect
 * if it is registered as the listener when the BillingClient is built.
 */
public class MockExamAdapter extends RecyclerView.Adapter<MockExamAdapter.DataObjectHolder> implements PurchasesUpdatedListener {

    private Activity context;
    /**
     * Progress dialog supplied by the caller, shown while CallService's payment request is in
     * flight.
     */
    private Dialog dialog;
    /**
     * Null until setData is called; getItemCount reports 0 rows until then, so no click handler
     * can index it early.
     */
    List<GetQuizResp.Result> arrayList;
    private LinearLayoutManager layoutManager;
    /**
     * Static, so one promo list is shared by every instance of this adapter and outlives it;
     * getPromocode replaces it only on a successful response.
     */
    static ArrayList<PromoListtModel.Result> promolist = new ArrayList<>();
    PromoAdapter promoAdapter;
    RecyclerView rvpromo;
    boolean isConnected = false;
    /**
     * Adapter position of the last unpaid row tapped; handlePurchase later reads it to decide
     * which exam was bought, because the Purchase object itself is not mapped back to a row.
     */
    int pos;
    /**
     * Must be set before the buy button is pressed; while it is null the button does nothing and
     * the pay dialog stays open.
     */
    BillingClient billingClient;

    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

        }
    };

    public MockExamAdapter(Activity context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Replaces the backing list and redraws all rows; the list is kept by reference, not copied.
     */
    public void setData(List<GetQuizResp.Result> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void setBillingClient(BillingClient billingClient){
        this.billingClient = billingClient;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; a missing
     * network or any exception gives false.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @NonNull
    @Override
    public MockExamAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_list, parent, false);
        MockExamAdapter.DataObjectHolder dataObjectHolder = new MockExamAdapter.DataObjectHolder(view);
        // The listener is attached once per holder and reads getAdapterPosition at click time, so
        // it follows the row the holder is currently bound to.
        dataObjectHolder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPayment true means already paid: an exam whose getEndMockTest is true opens
                // QuizResultActivity, otherwise QuizActivity; both receive getProductId as the
                // "QuizId" extra.
                if (arrayList.get(dataObjectHolder.getAdapterPosition()).getPayment()) {
                    MockExamActivity.ResetQuizId = arrayList.get(dataObjectHolder.getAdapterPosition()).getId() + "";
                    if (arrayList.get(dataObjectHolder.getAdapterPosition()).getEndMockTest())
                        context.startActivity(new Intent(context, QuizResultActivity.class).putExtra("QuizId", arrayList.get(dataObjectHolder.getAdapterPosition()).getProductId() + ""));
                    else
                        context.startActivity(new Intent(context, QuizActivity.class).putExtra("QuizId", arrayList.get(dataObjectHolder.getAdapterPosition()).getProductId() + ""));
                } else {
                    // Remember the row so handlePurchase can find it after the asynchronous
                    // billing flow returns.
                    pos = dataObjectHolder.getAdapterPosition();
                    MockExamActivity.ResetQuizId = arrayList.get(dataObjectHolder.getAdapterPosition()).getId() + "";
                    PaynowDialog(dataObjectHolder.getAdapterPosition());
                }
            }
        });

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MockExamAdapter.DataObjectHolder holder, int position) {
        holder.txtTitle.setText("" + arrayList.get(position).getTitle());
        holder.txtAmount.setText("" + arrayList.get(position).getSkuDetails().getOriginalPrice());
        holder.txtSubTitle.setText("" + arrayList.get(position).getTitle());

        // The payment badge shows only when the price is non-empty, not "0" and getPayment is
        // false; for example price "0" hides it, and price "4.99" with getPayment false shows it.
        // The badge is set in every branch because holders are recycled.
        if (!arrayList.get(position).getPrice().isEmpty()) {
            if (arrayList.get(position).getPrice().equalsIgnoreCase("0")) {
                holder.layoutPayment.setVisibility(View.GONE);
            } else {
                if (arrayList.get(position).getPayment()) {
                    holder.layoutPayment.setVisibility(View.GONE);
                } else {
                    holder.layoutPayment.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.layoutPayment.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new transparent, untitled dialog for the row at position, showing its title and the
     * SkuDetails original price.
     */
    public void PaynowDialog(int position) {
        final Dialog paynowDialog = new Dialog(context);
        paynowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paynowDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paynowDialog.setCancelable(true);
        paynowDialog.setContentView(R.layout.paynow_dialog);

        CardView cardBuy = paynowDialog.findViewById(R.id.cardBuy);
        TextView txtTitle = paynowDialog.findViewById(R.id.txtTitle);
        TextView txtSubtitle = paynowDialog.findViewById(R.id.txtSubtitle);
        TextView txtCurrency = paynowDialog.findViewById(R.id.txtCurrency);
        TextView promocode = paynowDialog.findViewById(R.id.promocode);

        txtTitle.setText("" + arrayList.get(position).getTitle());
        txtSubtitle.setText("" + arrayList.get(position).getTitle());
        txtCurrency.setText("" + arrayList.get(position).getSkuDetails().getOriginalPrice());

        // Closes the pay dialog, starts the promo code request and opens the promo dialog;
        // applypromodialog sets rvpromo, which setAdapter later fills.
        promocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paynowDialog.dismiss();
                getPromocode();
                applypromodialog();

            }
        });

        cardBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The billing flow is launched with the row's SkuDetails; the dialog is dismissed
                // only when a client exists.
                if (billingClient != null) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(arrayList.get(position).getSkuDetails())
                            .build();
                    billingClient.launchBillingFlow(context, flowParams);
                    paynowDialog.dismiss();
                }
            }
        });

        paynowDialog.show();
    }

    /**
     * Posts the stored "UserId" (empty string if none) and the exam id to the payment endpoint;
     * the progress dialog is dismissed in both callbacks, and a true status opens QuizActivity
     * with id as "QuizId".
     */
    public void CallService(String id) {
        dialog.show();
        RetrofitClientInstance.createService(CBTMidWivesWebService.class)
                .payment("" + Prefs.getString("UserId", ""), "" + id).enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                dialog.dismiss();
                if (response.body().getStatus()) {
                    showToast("" + response.body().getMessage());
                    context.startActivity(new Intent(context, QuizActivity.class).putExtra("QuizId", id + ""));
                } else {
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                showToast("" + t.getMessage());
            }
        });
    }

    /**
     * The message is trimmed before display.
     */
    public void showToast(String message) {
        Toast.makeText(context, message.trim(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Holds the views of one exam_list row; rlMain receives the click listener and layoutPayment
     * is the payment badge toggled in onBindViewHolder.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtSubTitle, txtAmount;
        CardView cardView;
        RelativeLayout rlMain;
        LinearLayout layoutPayment;

        public DataObjectHolder(View itemView) {
            super(itemView);
            rlMain = (RelativeLayout) itemView.findViewById(R.id.rlMain);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtSubTitle = (TextView) itemView.findViewById(R.id.txtSubTitle);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            layoutPayment = (LinearLayout) itemView.findViewById(R.id.layoutPayment);
        }
    }

    private void applypromodialog() {
        // A new local dialog, separate from the progress dialog field it shadows; keeping a
        // reference to its RecyclerView in rvpromo lets setAdapter fill it later.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.promo_dialog);
        dialog.show();
        rvpromo = dialog.findViewById(R.id.recyclerViewpromo);
    }

    /**
     * Sends the stored "UserId" as "user_id" to BASE_URL + "get_promocode" through JSONHelper and
     * rebuilds promolist from the reply.
     */
    private void getPromocode() {

        String id = Prefs.getString("UserId", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", id);
        Log.d("user", id);
        JSONHelper jsonHelper = new JSONHelper(context, AppConstants.BASE_URL + "get_promocode", params, new OnAsyncLoader() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String Result) {
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    Log.e("promo result", Result);

                    if (jsonObject != null) {
                        // promolist is rebuilt only when both "result" and "status" are present
                        // and status is true; otherwise the previous list is kept and setAdapter
                        // shows whatever it holds.
                        if (jsonObject.has("result") && jsonObject.has("status")) {
                            if (jsonObject.getBoolean("status")) {
                                if (jsonObject.has("result")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                                    promolist = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        PromoListtModel.Result bean = new PromoListtModel.Result();
                                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                        // Each key is copied only if present, so a missing key
                                        // leaves that field of the bean at its default.
                                        if (jsonObject1.has("promocode_id")) {
                                            bean.setPromocode_id(jsonObject1.getString("promocode_id"));
                                        }
                                        if (jsonObject1.has("promocode")) {
                                            bean.setPromocode(jsonObject1.getString("promocode"));
                                        }
                                        if (jsonObject1.has("status")) {
                                            bean.setStatus(jsonObject1.getString("status"));
                                        }
                                        if (jsonObject1.has("user_id")) {
                                            bean.setUser_id(jsonObject1.getString("user_id"));
                                        }
                                        promolist.add(bean);
                                    }
                                    Log.d("xxx", String.valueOf(promolist.size()));
                                }
                            }
                        }
                    }
                    // Runs after any successfully parsed reply, whatever its status; a
                    // JSONException skips it and shows the error text as a toast.
                    setAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("promomsg", e.getMessage());
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStop() {

            }
        });

    }

    private void setAdapter() {
        // An empty list only shows a toast; otherwise a fresh PromoAdapter and layout manager are
        // attached to rvpromo, which must already have been set by applypromodialog.
        if (promolist.size() == 0) {
            Toast.makeText(context, "Right now no promocodes available for you.", Toast.LENGTH_SHORT).show();
        } else {
            promoAdapter = new PromoAdapter(context, promolist);
            layoutManager = new LinearLayoutManager(context);
            rvpromo.setLayoutManager(layoutManager);
            rvpromo.setHasFixedSize(true);
            rvpromo.setAdapter(promoAdapter);
        }

    }

    void handlePurchase(Purchase purchase) {
        try {
            // Only purchases in the PURCHASED state are handled; an unacknowledged one is
            // acknowledged first, and the server is told about the purchase in either case. Any
            // exception is caught and printed.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
                CallService(arrayList.get(pos).getId() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
