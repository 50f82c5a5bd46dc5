/*
 * Lists the introduce-yourself questions fetched from the server for the stored user and uploads a
 * recorded video for one of them. On create it wires the views, registers a receiver for this
 * app's own "Filepath" broadcasts, fetches the list when online, and asks for camera, audio and
 * storage permissions, closing the screen if they are refused. When a "Filepath" broadcast
 * arrives, the receiver reads that file into memory and submitYourself posts it as a multipart
 * request together with the user id and CameraActivity.YourselfID. A successful upload triggers a
 * fresh fetch of the list, and the progress view is shown while a fetch or upload is running. The
 * receiver registered in Initialization is unregistered in onDestroy.
 */
package com.tormevex.cbtmidwives.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tormevex.cbtmidwives.Helper.JSONHelper;
import com.tormevex.cbtmidwives.Helper.OnAsyncLoader;
import com.tormevex.cbtmidwives.Helper.VolleyMultipartRequest;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.IntroduceListAdapter;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.responsepojo.IntroduceModel;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.pixplicity.easyprefs.library.Prefs;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceActivity extends BaseActivity {

    Toolbar toolBar;
    ImageView imgBack;
    RecyclerView rcv_testRound;
    CircularFillableLoaders progressView;
    /**
     * Current question list; each successful fetch replaces it with a new list that is then handed
     * to the adapter.
     */
    ArrayList<IntroduceModel> introduceModelArrayList = new ArrayList<>();
    private FileReceiver fileReceiver;
    IntroduceListAdapter introduceListAdapter;
    /**
     * Set once an item with an empty video_file has been marked during a parse, so that only one
     * item per fetch is marked; reset after the list is handed over.
     */
    Boolean isVideo=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        // Must run before getIntroduceList, because the fetch callbacks use progressView and the
        // adapter created here.
        Initialization();
        if (isOnline(this)){

            getIntroduceList();
        }
        else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        // granted is true only when every listed permission is granted, so refusing any one of
        // them closes the screen.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) {
                        finish();
                    }
                });
    }

    public void Initialization() {
        imgBack = findViewById(R.id.imgBack);
        fileReceiver = new FileReceiver();
        // Not exported, so only broadcasts sent from this app reach the receiver; it stays
        // registered until onDestroy.
        ContextCompat.registerReceiver(this, fileReceiver, new IntentFilter("Filepath"), ContextCompat.RECEIVER_NOT_EXPORTED);
        toolBar = findViewById(R.id.toolBar);
        rcv_testRound = findViewById(R.id.rcv_testRound);
        progressView = findViewById(R.id.progressView);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rcv_testRound.setLayoutManager(llm);
        rcv_testRound.setItemAnimator(new DefaultItemAnimator());
        // Starts with an empty adapter that getIntroduceList later fills through setData.
        setAdapter();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the closing slide goes in the reverse direction of the opening
        // one.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }

    void getIntroduceList(){
        // If no user id has been stored, this is an empty string and the request is still sent
        // with an empty user_id.
        String userId=  Prefs.getString("UserId","");
        HashMap<String, String> map = new HashMap<>();
        Log.v("XXX","userId: "+userId);
        map.put("user_id", userId);
        // Calls get_introduce_yourself with the user id; onStart and onStop toggle the loader
        // around the call, and onResult receives the raw response body.
        new JSONHelper(this, AppConstants.BASE_URL + "get_introduce_yourself", map, new OnAsyncLoader() {
            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);


            }

            @Override
            public void onStop() {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String result) {
                Log.e("introduce_list", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a body with status true and a result array replaces the list; any other
                    // reply leaves the adapter unchanged and shows nothing.
                    if (object.has("status") && object.getBoolean("status")) {
                        if (object.has("result")) {
                                    introduceModelArrayList=new ArrayList<>();

                            JSONArray jsonArray = object.getJSONArray("result");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                IntroduceModel model=new IntroduceModel();
                                // A missing key leaves that model field unset rather than failing
                                // the whole item.
                                if (jsonObject.has("id")) {
                                    model.setId (jsonObject.getString("id"));

                                }
                                if (jsonObject.has("question_title")) {
                                    model.setQuestion_title (jsonObject.getString("question_title"));

                                }
                                if (jsonObject.has("time")) {
                                    model.setTime (jsonObject.getString("time"));
                                }
                                if (jsonObject.has("video_file")) {
                                    model.setVideo_file(jsonObject.getString("video_file"));
                                }
                                // Example: for video_file values "a.mp4", "", "" only the second
                                // item is marked with setVideo(true); items without a video_file
                                // key are never marked.
                                if (isVideo==false&&jsonObject.has("video_file")) {
                                    if (jsonObject.getString("video_file").length()==0){
                                        // mark the first item that has no uploaded video yet
                                        isVideo= true;
                                        model.setVideo(true);
                                    }
                                }

                                introduceModelArrayList.add(model);
                            }
                            introduceListAdapter.setData(introduceModelArrayList);
                            // Cleared so that the next fetch can mark its own first item that has
                            // no video.
                            isVideo=false;
                        }
                    }


                } catch (JSONException e) {
                    // On a malformed body the loader is hidden and the parser message is shown,
                    // and the list already displayed stays in place.
                    progressView.setVisibility(View.GONE);
                    e.printStackTrace();
                    Toast.makeText(IntroduceActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();


        Log.v("XXXX","Resume");



    }



    private void setAdapter() {
         introduceListAdapter = new IntroduceListAdapter(IntroduceActivity.this);
        rcv_testRound.setAdapter(introduceListAdapter);
    }

    /**
     * Callback for a tapped row, passing the row view, its position and the model shown in it.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, IntroduceModel Model);
    }

    /**
     * Allocates an array of the file's length and fills it with one read; for a missing file the
     * length is 0, the open fails and is caught, and an empty array is returned.
     */
    private static byte[] readBytesFromFile(String filePath) {

        FileInputStream fileInputStream = null;

        byte[] bytesArray = null;

        try {

            File file = new File(filePath);
            bytesArray = new byte[(int) file.length()];

            // read file into bytes[]
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytesArray);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released even when the read throws.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return bytesArray;

    }


    /**
     * Returns at once if read-storage access is already granted; otherwise it requests that
     * permission with code 102.
     */
    private void requestStoragePermission() {

        int result = ContextCompat.checkSelfPermission(IntroduceActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return;
        } else
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);


        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                102
        );

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A storage request with code 102 that is refused, or cancelled with empty results, is
        // issued again.
        if (requestCode == 102) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in Initialization, so the receiver does not outlive the
        // activity.
        unregisterReceiver(fileReceiver);
    }

    /**
     * Receives the path of a recorded file and starts its upload.
     */
    private final class FileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Filepath")) {
                progressView.setVisibility(View.VISIBLE);
                Log.v("XXX","Receive Intent");
                // The path comes from the "filepath" extra, which is a different string from the
                // "Filepath" action.
                String filePath = intent.getStringExtra("filepath");
                File file = new File(filePath);

                byte[] bytesArray = readBytesFromFile(filePath);
                // The upload starts only when the device is online and the file produced bytes;
                // otherwise a toast is shown and the loader is hidden.
                if (isOnline(IntroduceActivity.this)&&bytesArray.length!=0){

                    // Only the file name is passed on, and it becomes the file name of the
                    // uploaded part.
                    submitYourself(file.getName(), bytesArray);
                }
                else {
                    Toast.makeText(IntroduceActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    progressView.setVisibility(View.GONE);
                }


                Log.v("XXX","Receive Intent"+bytesArray);

            }
        }
    }


    /**
     * The first argument is used only as the file name of the multipart part; byteArray holds the
     * whole video.
     */
    void submitYourself(final String filePath, final byte[] byteArray) {
        String userId = Prefs.getString("UserId", "");
        HashMap<String, String> map = new HashMap<>();
        Log.v("XXX", "userId: " + userId);
        Log.v("XXX", "YourselfID: " + CameraActivity.YourselfID);
        // Each call gets its own queue, and both listeners stop it once the single request has
        // been answered.
        final RequestQueue queue = Volley.newRequestQueue(IntroduceActivity.this);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConstants.BASE_URL + "submit_introduce_yourself", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                queue.stop();

                Log.d("ressssssoo", new String(response.data));
                try {
                    JSONObject jsonObject = new JSONObject(new String(response.data));

                    // On status true the server message is shown and the list is fetched again so
                    // that the new upload is reflected; otherwise the loader is hidden here.
                    if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                        Toast.makeText(IntroduceActivity.this, "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
                        if (isOnline(IntroduceActivity.this)){
                            getIntroduceList();
                        }else {
                            Toast.makeText(IntroduceActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                            progressView.setVisibility(View.GONE);
                        }

                    } else {
                        Toast.makeText(IntroduceActivity.this, "" + jsonObject.get("message"), Toast.LENGTH_SHORT).show();
                        progressView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                progressView.setVisibility(View.GONE);
                Toast.makeText(IntroduceActivity.this, "Video could not be uploaded", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("introduce_yourself_id", CameraActivity.YourselfID);
                params.put("user_id", userId);
                Log.e("submit yourself", params.toString());
                return params;

            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> byteData = new HashMap<>();

                byteData.put("video_file", new DataPart(filePath, byteArray, "video/mp4"));

                return byteData;
            }
        };

        // A new request queue is created for each upload and stopped once it has answered.
        queue.add(multipartRequest);


    }
}
