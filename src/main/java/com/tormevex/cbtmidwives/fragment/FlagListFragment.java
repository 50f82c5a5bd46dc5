/*
 * Requests a FlagListResp for the stored user id and one quiz id, and shows its result list in a
 * RecyclerView through FlagAdapter. newInstance puts the quiz id in the arguments, and onCreate
 * reads it back and takes the hosting activity as the FlagAdapter.OnFlagReturnListener.
 * onCreateView then builds the views and a loader dialog, and calls getFlagList when a network is
 * available. getFlagList shows the dialog, queues one Retrofit call and dismisses the dialog in
 * both callbacks; the listener and the dialog are both handed to the adapter.
 */
package com.tormevex.cbtmidwives.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.FlagAdapter;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.FlagListResp;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlagListFragment extends Fragment {

    ImageView imgBack;
    RecyclerView rvFlag;
    private Dialog dialog;
    FlagAdapter flagAdapter;
    String quizId = "";
    FlagAdapter.OnFlagReturnListener onFlagReturnListener;

    /**
     * Stores the quiz id under "quizId", which onCreate reads back into quizId.
     */
    public static FlagListFragment newInstance(String quizId) {
        FlagListFragment fragment = new FlagListFragment();
        Bundle args = new Bundle();
        args.putString("quizId", quizId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, quizId stays "", and that empty id is what the request sends.
        if (getArguments() != null) {
            quizId = getArguments().getString("quizId");
        }

        try {
            // Casting a null activity succeeds in Java, so with no attached activity the listener
            // is just null; only an activity of another type reaches the catch, which rethrows
            // with a clearer message.
            onFlagReturnListener = (FlagAdapter.OnFlagReturnListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnFlagReturnListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flag_list, container, false);

        imgBack = view.findViewById(R.id.imgBack);
        rvFlag = view.findViewById(R.id.rvFlag);

        // getFlagList shows and dismisses this dialog, so it has to be built here, before the
        // request below starts.
        dialog = new Dialog(getContext(), R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user cannot close the loader; only onResponse or onFailure
        // dismiss it.
        dialog.setCancelable(false);

        rvFlag.setLayoutManager(new LinearLayoutManager(getContext()));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // When offline, only a toast appears: no request is made and the list never gets an
        // adapter.
        if (isOnline(getContext())) {
            getFlagList();
        } else {
            Toast.makeText(getContext(), "Please Check Your Internet Connection.", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    private void getFlagList() {
        dialog.show();
        CBTMidWivesWebService apiService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);

        // Concatenating with "" turns both values into strings. A null quizId would therefore go
        // out as the text "null".
        Call<FlagListResp> call = apiService.getFlagList("" + Prefs.getString("UserId", ""), "" + quizId);
        call.enqueue(new Callback<FlagListResp>() {
            @Override
            public void onResponse(@NonNull Call<FlagListResp> call, @NonNull Response<FlagListResp> response) {
                dialog.dismiss();
                // Retrofit gives a null body for non-success HTTP codes. Such responses, like a
                // status other than "true" (compared ignoring case, so "TRUE" also passes), only
                // close the loader and leave the list empty.
                if (response.body() != null) {
                    if (response.body().getStatus().equalsIgnoreCase("true")) {
                        // The adapter receives the result list, the activity listener and the same
                        // loader dialog instance.
                        flagAdapter = new FlagAdapter(response.body().getResult(), onFlagReturnListener, dialog);
                        rvFlag.setAdapter(flagAdapter);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<FlagListResp> call, @NonNull Throwable t) {
                // A failed call only closes the loader and logs the message; the user sees no
                // notice.
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. Any
     * exception, such as one from a null context, is caught and also gives false.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnectedOrConnecting())
                return true;
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
