/*
 * Has no layout of its own. onCreate stores the question id in the static YourselfID, starts the
 * video capture intent and waits. onActivityResult copies the recorded video into the cache
 * directory, broadcasts its path and then finishes whatever the outcome. The static id stays set
 * after this activity ends, so the receiving screen can still read it.
 */
package com.tormevex.cbtmidwives.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.tormevex.cbtmidwives.custom.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the video answer to one "introduce yourself" question through the system camera app,
 * limited to the question's time, and hands the file to IntroduceActivity by the "Filepath"
 * broadcast.
 */
public class CameraActivity extends BaseActivity {
    /**
     * Id of the question being answered; IntroduceActivity sends it with the upload.
     */
    public static String YourselfID = "";
    private static final int REQUEST_VIDEO_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the camera starts, so the file name here and the later upload use the same
        // id.
        YourselfID = "" + getIntent().getStringExtra("introduce_id");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        String time = "" + getIntent().getStringExtra("time");
        // Only an all-digit time is passed on as the limit in seconds; for example "60" gives a
        // 60-second cap. An empty value, "null" or a negative number leaves the camera's own
        // default.
        if (time.matches("\\d+")) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Integer.parseInt(time));
        }
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The file name is built from the id, so a new recording for the same question
            // overwrites the earlier copy.
            File file = new File(getCacheDir(), "introduce_" + YourselfID + ".mp4");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports no more bytes. The try statement closes
                // both streams.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // setPackage keeps the broadcast inside this app. It is sent only after the copy
                // has completed without an exception.
                sendBroadcast(new Intent("Filepath").putExtra("filepath", file.getPath()).setPackage(getPackageName()));
            } catch (IOException e) {
                Log.v("XXX", "" + e);
                showToast("Video could not be saved");
            }
        }
        // Runs for every result, including a cancelled recording, so the user always returns to
        // the calling screen.
        finish();
    }
}
