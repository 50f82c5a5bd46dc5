/*
 * Lets the user refer a friend. When created online it loads referral entries from the server into
 * a RecyclerView. A tap on one of those items, or on one of the three fixed text views, validates
 * the name, mobile and email form and posts a referral whose button_name is the tapped label. Both
 * requests use JSONHelper callbacks that show the shared progress view on start and hide it on
 * stop. A successful submission clears the form and toasts the server's message.
 */
package com.tormevex.cbtmidwives.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevex.cbtmidwives.Helper.JSONHelper;
import com.tormevex.cbtmidwives.Helper.OnAsyncLoader;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.ExperienceAdapter;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.custom.BaseFragment;
import com.tormevex.cbtmidwives.webservice.responsepojo.ExperienceModel;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag built from the runtime class name.
     */
    String TAG = getClass().getSimpleName();
    Toolbar toolBar;
    CircularFillableLoaders progressView;

    TextView txtCash, txtVoucher, txtPrize;

    EditText edtName, edtMobile, edtEmail;
    ImageView imgBack;


    ExperienceAdapter adapter;
    RecyclerView rvExperience;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_refer, container, false);
        toolBar = view.findViewById(R.id.toolBar);
        progressView = view.findViewById(R.id.progressView);

        edtName = view.findViewById(R.id.edtName);
        edtMobile = view.findViewById(R.id.edtMobile);
        edtEmail = view.findViewById(R.id.edtEmail);
        txtCash = view.findViewById(R.id.txtCash);
        txtVoucher = view.findViewById(R.id.txtVoucher);
        txtPrize = view.findViewById(R.id.txtPrize);

        rvExperience = view.findViewById(R.id.rvExperience);

        txtCash.setOnClickListener(this);
        txtVoucher.setOnClickListener(this);
        txtPrize.setOnClickListener(this);

        // Offline at creation, the list stays empty, so only the three text views can submit a
        // referral.
        if (isOnline(getActivity())) {
            callGetExperiencesAPI();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Posts empty parameters. Only when the reply has a status that is true is its "result" array
     * parsed into ExperienceModel items and shown; each item's click submits a referral with that
     * item's name. Any other reply leaves the list unchanged.
     */
    void callGetExperiencesAPI() {
        String webserviceURL = AppConstants.BASE_URL + "get_refer_button";
        HashMap<String, String> params = new HashMap<>();

        JSONHelper jsonHelper = new JSONHelper(getActivity(), webserviceURL, params, new OnAsyncLoader() {
            @Override
            public void onResult(String response) throws JSONException {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.has("status") && jsonObj.getBoolean("status")) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<ExperienceModel>
                        // type, which Gson needs to build typed elements.
                        java.lang.reflect.Type listType = new TypeToken<List<ExperienceModel>>() {
                        }.getType();
                        ArrayList<ExperienceModel> experienceList = gson.fromJson(jsonObj.getJSONArray("result").toString(), listType);
                        rvExperience.setAdapter(new ExperienceAdapter(experienceList, new OnItemClickListener() {
                            @Override
                            public void onItemClicked(String name) {
                                submitReferral(name);
                            }
                        }));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                progressView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Stops at the first failure and focuses that field. Name and mobile must be non-empty, with
     * no trimming, so a run of spaces passes. Email is optional but, when given, must pass
     * isEmailValid.
     */
    private boolean validate() {
        if (edtName.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter Name", Toast.LENGTH_SHORT).show();
            edtName.requestFocus();
            return false;
        } else if (edtMobile.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter mobile", Toast.LENGTH_SHORT).show();
            edtMobile.requestFocus();
            return false;
        } else if (!edtEmail.getText().toString().isEmpty() && !BaseFragment.isEmailValid(edtEmail.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter valid Customer Email", Toast.LENGTH_SHORT).show();
            edtEmail.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Connectivity is checked before validation, so offline only the network toast appears and the
     * form is not checked.
     */
    private void submitReferral(String btnName) {
        if (isOnline(getActivity())) {
            if (validate()) {
                String webserviceURL = AppConstants.BASE_URL + "submit_refer_friend";
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", Prefs.getString("UserId", ""));
                params.put("name", edtName.getText().toString());
                params.put("phone", edtMobile.getText().toString());
                params.put("email", edtEmail.getText().toString());
                // Carries the tapped label, for example the text of txtCash or an item name from
                // the list.
                params.put("button_name", btnName);

                JSONHelper jsonHelper = new JSONHelper(getActivity(), webserviceURL, params, new OnAsyncLoader() {
                    @Override
                    public void onResult(String response) throws JSONException {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The form is cleared and the message shown only when the status is
                            // true; a false status or unparsable JSON leaves the form as typed.
                            if (jsonObj.has("status") && jsonObj.getBoolean("status")) {
                                clearData();
                                Toast.makeText(getActivity(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        progressView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStop() {
                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    public void clearData() {
        edtName.setText("");
        edtMobile.setText("");
        edtEmail.setText("");
    }

    /**
     * True when the active network is connected or connecting. No active network, or any exception
     * such as a null context, gives false.
     */
    public boolean isOnline(Context mContext) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void onClick(View view) {
        // The cast holds because only the three TextViews register this listener; their visible
        // text becomes the button name.
        TextView textView = (TextView) view;
        submitReferral(textView.getText().toString());
    }

    /**
     * Callback the list adapter uses to report the name of the tapped entry.
     */
    public interface OnItemClickListener {
        void onItemClicked(String name);
    }
}
