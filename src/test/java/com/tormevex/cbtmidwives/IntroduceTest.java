/*
 * Checks the introduce-yourself flow: tapping a question, confirming the prompt, recording in
 * CameraActivity through the system video capture intent, and the upload that marks the question
 * answered. openQuestions signs in, clears CameraActivity's static YourselfID and grants camera,
 * audio and storage permissions before building the three-question list. startRecording drives the
 * row tap and the prompt, then returns the camera screen. Each test answers that screen's capture
 * request with a result of its own.
 */
package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.activity.CameraActivity;
import com.tormevex.cbtmidwives.activity.IntroduceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Introduce yourself: answer a question with a video recorded by the camera app. */
public class IntroduceTest extends AppTestBase {
    private IntroduceActivity introduce;
    private RecyclerView questions;

    @Before
    public void openQuestions() {
        signInSeedUser();
        // YourselfID is static and outlives a test, so it is cleared to keep one test's question
        // from leaking into the next.
        CameraActivity.YourselfID = "";
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        introduce = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        questions = introduce.findViewById(R.id.rcv_testRound);
        waitFor(() -> questions.getAdapter().getItemCount() == 3);
        // Row 1 starts unanswered, which the upload test relies on to see it change.
        assertEquals("Give\nAnswer", text(row(questions, 1), R.id.tv_answer));
    }

    @Test
    public void recordedAnswerIsUploadedAndTheQuestionShowsAnswered() throws Exception {
        CameraActivity camera = startRecording(1);
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The capture is limited to 90 seconds, since EXTRA_DURATION_LIMIT is given in seconds.
        assertEquals(90, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        File video = new File(app().getCacheDir(), "recorded.mp4");
        // A few bytes make this recording non-empty, unlike the empty file in the next test.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // CameraActivity finishes as soon as it has the result, before the upload completes.
        assertTrue(camera.isFinishing());
        waitForToast("Your video has been uploaded");
        waitFor(() -> "Has\nReplied".equals(text(row(questions, 1), R.id.tv_answer)));
        // Only the recorded question changes, and row 0 stays unanswered.
        assertEquals("Give\nAnswer", text(row(questions, 0), R.id.tv_answer));

        Dialog before = ShadowDialog.getLatestDialog();
        row(questions, 1).performClick();
        // The latest dialog is the same before and after the tap, so no new recording prompt was
        // shown.
        assertEquals("an answered question opens no recording prompt", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelledOrEmptyRecordingUploadsNothing() throws Exception {
        CameraActivity camera = startRecording(0);
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // A cancelled capture returns no data, and no Filepath broadcast may follow.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        idle();
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().noneMatch(i -> "Filepath".equals(i.getAction())));

        camera = startRecording(0);
        capture = shadowOf(camera).getNextStartedActivityForResult();
        File empty = new File(app().getCacheDir(), "empty.mp4");
        Files.write(empty.toPath(), new byte[0]);
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        idle();
        // The file did arrive, but nothing was uploaded: the loader is already hidden again.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "Filepath".equals(i.getAction())));
        assertEquals(View.GONE, introduce.findViewById(R.id.progressView).getVisibility());
    }

    /** Taps the question row, confirms the prompt and returns the camera screen it starts. */
    private CameraActivity startRecording(int position) {
        Dialog before = ShadowDialog.getLatestDialog();
        row(questions, position).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, prompt);
        // The neutral button is the one that goes on to recording.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The prompt closes asynchronously, so the camera screen is looked for only after it has
        // gone.
        waitFor(() -> !prompt.isShowing());
        return startedFrom(introduce, CameraActivity.class);
    }
}
