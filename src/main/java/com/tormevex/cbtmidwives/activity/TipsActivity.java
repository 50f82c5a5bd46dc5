/*
 * Shows a swipeable carousel of tips fetched from the server. onCreate sets the layout and calls
 * Initialization, which builds a loader dialog, wires the buttons and configures the pager. If the
 * device is online, it shows the loader and calls CallService. The asynchronous callback always
 * dismisses the loader, and installs an UltraPagerAdapter only when the response reports success
 * with a non-empty result list. The previous and next cards scroll the pager, and back leaves with
 * a slide animation.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.UltraPagerAdapter;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.TipsResp;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TipsActivity extends BaseActivity {

    private ImageView imgBack;
    private CardView cardPrevious, cardNext;
    private UltraViewPager ultraViewpager;
    PagerAdapter adapter;
    private Dialog dialog;
    int position = 0;
    /**
     * Set to the result count of the latest successful response; the shown code only logs it.
     */
    int arraysize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tips);
        Initialization();
    }

    public void Initialization() {
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The loader can't be dismissed by back or by tapping outside, so only the network
        // callbacks close it.
        dialog.setCancelable(false);

        imgBack = findViewById(R.id.imgBack);
        cardPrevious = findViewById(R.id.cardPrevious);
        cardNext = findViewById(R.id.cardNext);
        ultraViewpager = findViewById(R.id.ultraViewpager);

        ultraViewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // Infinite looping wraps the pages, so previous from the first page reaches the last one.
        // A multi-screen value of 0.7 makes each page take 70% of the width so neighbours peek in,
        // and the two ratios fix the page and pager proportions.
        ultraViewpager.setInfiniteLoop(true);
        ultraViewpager.setMultiScreen(0.7f);
        ultraViewpager.setItemRatio(1.0);
        ultraViewpager.setRatio(2.0f);
        ultraViewpager.setPageTransformer(false, new UltraDepthScaleTransformer());

        cardPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ultraViewpager.scrollLastPage();
            }
        });

        cardNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ultraViewpager.scrollNextPage();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (isOnline(TipsActivity.this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    /**
     * Returns an offset from the current page; for example, current 3 with i = -1 gives 2. The
     * result is not wrapped into the adapter's range.
     */
    private int getItem(int i) {
        return ultraViewpager.getCurrentItem() + i;
    }

    public void CallService() {
        CBTMidWivesWebService service = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<TipsResp> tipsCall = service.getTips();
        tipsCall.enqueue(new Callback<TipsResp>() {
            @Override
            public void onResponse(Call<TipsResp> call, Response<TipsResp> response) {
                // Retrofit gives a null body for non-2xx responses, and the null check comes first
                // so getStatus is never called on null. Both branches dismiss the loader.
                if (response.body() != null && response.body().getStatus()) {
                    dialog.dismiss();
                    arraysize = response.body().getResult().size();
                    Log.v("XX", "arr " + arraysize);
                    // An empty result leaves the pager with no adapter at all.
                    if (response.body().getResult().size() > 0) {
                        adapter = new UltraPagerAdapter(true, response.body().getResult());
                        ultraViewpager.setAdapter(adapter);
                    }
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<TipsResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the finishing transition uses the slide animations.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
