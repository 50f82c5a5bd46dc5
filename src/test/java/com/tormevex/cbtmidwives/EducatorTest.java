/*
 * Tests the nurse educator flow: the thread list, the new-message dialog opened from the header,
 * the chat screen a thread row opens, and what each shows when the server fails. openEducator
 * signs in the seed user and waits for the one existing thread. submitNewMessage fills and submits
 * the dialog and returns it, so tests can inspect it or submit it again. Chat screens are reached
 * either by tapping a row and taking the started activity or by rebuilding NurseChatActivity from
 * a captured intent.
 */
package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.activity.NurseChatActivity;
import com.tormevex.cbtmidwives.activity.NurseEducatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Nurse educator: start a support thread, open it, reply in it. */
public class EducatorTest extends AppTestBase {

    @Test
    public void startedThreadOpensAndShowsTheReplySent() {
        NurseEducatorActivity educator = openEducator();
        RecyclerView threads = educator.findViewById(R.id.rvEducator);
        submitNewMessage(educator, "Exam dates", "When is the next CBT sitting?");
        waitForToast("Your message has been sent to the nurse educator");
        // The list reloads after the send; with the seed thread it grows from 1 to 2, and the new
        // thread is expected first, at row 0.
        waitFor(() -> threads.getAdapter().getItemCount() == 2);
        View newest = row(threads, 0);
        assertEquals("Exam dates", text(newest, R.id.txtSubject));
        assertEquals("When is the next CBT sitting?", text(newest, R.id.txtMessage));

        newest.performClick();
        NurseChatActivity chat = startedFrom(educator, NurseChatActivity.class);
        StickyListHeadersListView messages = chat.findViewById(R.id.mListView);
        waitFor(() -> messages.getAdapter() != null);
        // A new thread's chat holds just its opening message.
        assertEquals(1, messages.getAdapter().getCount());

        // The spaces around the text check that it is trimmed, since the reply bubble below must
        // show it without them.
        type(chat, R.id.edtMsg, "  Thank you, I will book it.  ");
        click(chat, R.id.imgSend);
        waitFor(() -> messages.getAdapter().getCount() == 2);
        View reply = messages.getAdapter().getView(1, null, messages);
        assertEquals("Thank you, I will book it.", text(reply, R.id.txtUser));
        // The user's own messages appear in the user card, with the admin card hidden.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.cardUser).getVisibility());
        assertEquals(View.GONE, reply.findViewById(R.id.cardAdmin).getVisibility());
        // The input box is emptied once the message has been sent.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.edtMsg));
    }

    @Test
    public void blankSubjectOrMessageIsRefusedAndTheFormStaysOpen() {
        // A subject of only spaces counts as blank, so the subject check refuses it before the
        // message is looked at.
        Dialog form = submitNewMessage(openEducator(), "   ", "When is the next CBT sitting?");
        assertEquals("Please Enter Subject", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edtSubject)).setText("Exam dates");
        ((TextView) form.findViewById(R.id.edtMessage)).setText(" ");
        // The same dialog is submitted again with a real subject, which lets the message check be
        // reached.
        form.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast());
        // A refused form keeps the dialog up so the user can correct it.
        assertTrue(form.isShowing());
    }

    @Test
    public void serverErrorsAreShownAndDismissTheLoader() throws Exception {
        NurseEducatorActivity educator = openEducator();
        row(educator.findViewById(R.id.rvEducator), 0).performClick();
        // The thread intent is captured while the server still answers, so the chat can be built
        // from it after the failure is switched on.
        Intent thread = shadowOf(educator).getNextStartedActivity();
        serveOnly(500, "");
        submitNewMessage(educator, "Exam dates", "When is the next CBT sitting?");
        waitForServerError();
        // A fresh educator screen checks that the list load also reports the error.
        Robolectric.buildActivity(NurseEducatorActivity.class).setup();
        waitForServerError();
        NurseChatActivity chat = Robolectric.buildActivity(NurseChatActivity.class, thread).setup().get();
        waitForServerError();
        type(chat, R.id.edtMsg, "Thank you");
        click(chat, R.id.imgSend);
        waitForServerError();
    }

    /** Opens the educator list for the seed user, who has one thread. */
    private static NurseEducatorActivity openEducator() {
        signInSeedUser();
        NurseEducatorActivity educator = Robolectric.buildActivity(NurseEducatorActivity.class).setup().get();
        RecyclerView threads = educator.findViewById(R.id.rvEducator);
        waitFor(() -> threads.getAdapter() != null);
        assertEquals(1, threads.getAdapter().getItemCount());
        return educator;
    }

    /** Fills and submits the new-message form the header's message icon opens. */
    private static Dialog submitNewMessage(NurseEducatorActivity educator, String subject, String message) {
        click(educator, R.id.imgMessage);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.edtSubject)).setText(subject);
        ((TextView) form.findViewById(R.id.edtMessage)).setText(message);
        form.findViewById(R.id.txtSubmit).performClick();
        return form;
    }
}
