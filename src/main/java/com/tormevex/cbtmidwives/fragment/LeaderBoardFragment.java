/*
 * Fetches leaderboard entries for the stored user id and lists them in a RecyclerView.
 * onCreateView inflates the layout and calls Initialization, which sets up a non-cancelable
 * progress dialog and the list. When a network is available, Initialization then clears the entry
 * list and calls getLeaderBoard, which hands the request to JSONHelper with an OnAsyncLoader. Its
 * onStart shows the dialog, onStop dismisses it, and onResult parses the JSON into
 * LeaderBoardModel objects and sets a new LeaderboardAdapter over the shared entry list.
 */
package com.tormevex.cbtmidwives.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.Helper.JSONHelper;
import com.tormevex.cbtmidwives.Helper.OnAsyncLoader;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.LeaderboardAdapter;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.webservice.responsepojo.LeaderBoardModel;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardFragment extends Fragment {

    RecyclerView rvLeaderboard;
    LeaderboardAdapter adapter;
    ProgressDialog dialog;
    Context context;
    /**
     * Belongs to the fragment, so it outlives a recreated view; Initialization clears it before
     * each request so entries are not added twice.
     */
    private List<LeaderBoardModel> leaderBoardModelList = new ArrayList<>();

    public LeaderBoardFragment(Context context) {
        this.context = context;
    }

    public LeaderBoardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_leader_board, container, false);
        Initialization(v);
        return v;
    }

    private void Initialization(View v) {
        dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        rvLeaderboard = v.findViewById(R.id.rvLeaderboard);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvLeaderboard.setLayoutManager(mLayoutManager);
        rvLeaderboard.setItemAnimator(new DefaultItemAnimator());
        // Offline, only a toast is shown: the list is not cleared, no request is made and no
        // adapter is set.
        if (isOnline(getActivity())) {
            leaderBoardModelList.clear();
            getLeaderBoard();
        } else Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
    }

    void getLeaderBoard() {
        String userId = Prefs.getString("UserId", "");
        HashMap<String, String> hashMap = new HashMap<>();
        Log.v("XXX", "userId: " + userId);
        // The only parameter sent is user_id, which is the empty string when no UserId is stored.
        hashMap.put("user_id", userId);
        new JSONHelper(getActivity(), AppConstants.BASE_URL + "getleaderboard", hashMap, new OnAsyncLoader() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Both conditions must hold or no entries are added. getBoolean from org.json
                    // also accepts the strings "true" and "false", so {"status":"true"} passes
                    // just as {"status":true} does.
                    if (object.has("status") && object.getBoolean("status")) {
                        if (object.has("result")) {
                            JSONArray jsonArray = object.getJSONArray("result");
                            // Each array element becomes one model. A key missing from the element
                            // leaves that field unset, and getString turns numbers into text, so
                            // {"name":"A","total_question":20} gives name "A" and total_question
                            // "20".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                LeaderBoardModel model = new LeaderBoardModel();
                                if (jsonObject.has("name")) {
                                    model.setName(jsonObject.getString("name"));
                                }
                                if (jsonObject.has("total_question")) {
                                    model.setTotal_question(jsonObject.getString("total_question"));
                                }
                                if (jsonObject.has("currect_ans")) {
                                    model.setCurrect_ans(jsonObject.getString("currect_ans"));
                                }
                                if (jsonObject.has("title")) {
                                    model.setTitle(jsonObject.getString("title"));
                                }
                                if (jsonObject.has("time")) {
                                    model.setTime(jsonObject.getString("time"));
                                }
                                leaderBoardModelList.add(model);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so an adapter is set on every result, with an
                // empty list when status is false or the JSON fails at once.
                adapter = new LeaderboardAdapter(leaderBoardModelList, getActivity());
                rvLeaderboard.setAdapter(adapter);
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onStop() {
                dialog.dismiss();
            }
        });
    }

    /**
     * True only with an active network that is connected or connecting; any exception is caught
     * and gives false.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
