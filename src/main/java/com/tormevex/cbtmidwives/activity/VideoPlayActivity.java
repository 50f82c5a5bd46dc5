/*
 * Builds the stream address from the base URL, "video/" and the id extra. It attaches a
 * MediaController anchored to the VideoView and starts playback at once. Both the back image and
 * the system back leave with the slide animation.
 */
package com.tormevex.cbtmidwives.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.custom.BaseActivity;

/**
 * Plays the skill demo video whose id comes in the "VideoId" extra, streamed from the service.
 */
public class VideoPlayActivity extends BaseActivity {
    private ImageView imgBack;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_play);

        imgBack = findViewById(R.id.imgBack);
        videoView = findViewById(R.id.videoView);

        MediaController mediaController = new MediaController(this);
        // Anchoring places the play and seek controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // A missing extra puts the text "null" into the address, giving BASE_URL followed by
        // "video/null".
        videoView.setVideoURI(Uri.parse(AppConstants.BASE_URL + "video/" + getIntent().getStringExtra("VideoId")));
        // Called before the stream is prepared; VideoView begins playback once it is ready.
        videoView.start();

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
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
