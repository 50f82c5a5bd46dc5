/*
 * Fetches a list of skills from the web service and shows it in a vertical list. Initialization
 * builds a loader that cannot be cancelled, binds the views and sets up the list before calling
 * CallService. The callback fills the list only when the status is true and the result is
 * non-empty; otherwise it shows the server's message or the network error.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.SkillAdapter;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.SkilldemoResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SkillActivity extends BaseActivity {

    private ImageView imgBack;
    private Dialog dialog;
    private SkillAdapter adapter;
    private RecyclerView rvSkills;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_skill);
        Initialization();
    }

    public void Initialization(){
        dialog = new Dialog(SkillActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        rvSkills = findViewById(R.id.rvSkills);
        imgBack = findViewById(R.id.imgBack);

        // setupRecyclerView must come before CallService, so the list already has a layout manager
        // when the adapter arrives.
        setupRecyclerView();

        // There is one attempt on creation; when offline, the list stays empty and nothing
        // retries.
        if (isOnline(SkillActivity.this)){
            dialog.show();
            CallService();
        }
        else{
            showToast("Please Check Your Internet Connection.");
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setupRecyclerView(){
        //set layout Manager
        layoutManager = new LinearLayoutManager(this);
        rvSkills.setHasFixedSize(true);
        rvSkills.setLayoutManager(layoutManager);
    }

    public void CallService(){
        // getSkills takes no user id or other parameter.
        RetrofitClientInstance.createService(CBTMidWivesWebService.class).getSkills().enqueue(new Callback<SkilldemoResp>() {
            @Override
            public void onResponse(Call<SkilldemoResp> call, Response<SkilldemoResp> response) {
                if (response.body() == null) {
                    // A null body is treated as a failure, giving a single dismiss-and-toast path.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // getResult() is assumed non-null when status is true.
                if (response.body().getStatus()){
                    Log.v("XXX",""+response.body().getMessage());
                    dialog.dismiss();
                    // An empty result hides the loader but attaches no adapter and shows no
                    // message, so the list stays blank.
                    if(response.body().getResult().size() > 0){
                        adapter = new SkillAdapter(SkillActivity.this,response.body().getResult());
                        rvSkills.setAdapter(adapter);
                    }
                }
                else{
                    // A false status shows the server's message in a toast.
                    dialog.dismiss();
                    Log.v("XXX",""+response.body().getMessage());
                    showToast(""+response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<SkilldemoResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX",""+t.getMessage());
                showToast(""+t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide animation when leaving with back.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
