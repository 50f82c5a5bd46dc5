package com.tormevex.cbtmidwives;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tormevex.cbtmidwives.activity.DashboardActivity;
import com.tormevex.cbtmidwives.activity.MockExamActivity;
import com.tormevex.cbtmidwives.activity.QuizActivity;
import com.tormevex.cbtmidwives.activity.QuizResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Taking the free practice test (4 questions, 10 minutes), its result and the leaderboard. */
public class QuizTest extends AppTestBase {
    private static final int[] CHOICE = {R.id.rdbtnOne, R.id.rdbtnTwo, R.id.rdbtnThree, R.id.rdbtnFour};
    private static final String Q1 = "Which supplement";
    private ActivityController<QuizActivity> controller;
    private QuizActivity quiz;

    /** Opens the practice test from the exam list, as the user does; returns the list. */
    private MockExamActivity openPractice() {
        MockExamActivity list = MockExamTest.openList();
        MockExamTest.tap(list, 0);
        controller = Robolectric.buildActivity(QuizActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        quiz = controller.get();
        waitFor(() -> !shown(R.id.txtNumber).isEmpty());
        return list;
    }

    private String shown(int id) {
        return text(quiz.getWindow().getDecorView(), id);
    }

    /** The checked choices, "" for none. */
    private String picked() {
        String picked = "";
        for (int i = 0; i < 4; i++) {
            picked += ((RadioButton) quiz.findViewById(CHOICE[i])).isChecked() ? i + 1 : "";
        }
        return picked;
    }

    /** Clicks the view and waits for the question or the count of answers to change. */
    private void step(View button) {
        String before = shown(R.id.txtQuestion) + shown(R.id.txtNumber);
        button.performClick();
        waitFor(() -> !before.equals(shown(R.id.txtQuestion) + shown(R.id.txtNumber)));
    }

    private void step(int id) {
        step(quiz.findViewById(id));
    }

    /** Taps choice 1..4 (0: none) and Next. */
    private void answer(int choice) {
        if (choice > 0) {
            click(quiz, CHOICE[choice - 1]);
        }
        step(R.id.imgNext);
    }

    /** The result screen the quiz opened, once its lists are in. */
    private QuizResultActivity result() {
        waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        QuizResultActivity result = startedFrom(quiz, QuizResultActivity.class);
        RecyclerView sections = result.findViewById(R.id.rvResultSubSection);
        waitFor(() -> sections.getAdapter() != null);
        return result;
    }

    private static String texts(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? "|" : "").append(text(row, id));
        }
        return s.toString();
    }

    /** The review colours of a question's four answers: G green, R red, - black. */
    private static String marks(View row) {
        String marks = "";
        for (int id : new int[] {R.id.txtAnswerOne, R.id.txtAnswerTwo, R.id.txtAnswerThree, R.id.txtAnswerFour}) {
            int colour = ((TextView) row.findViewById(id)).getCurrentTextColor();
            marks += colour == app().getColor(R.color.green) ? "G" : colour == app().getColor(R.color.red) ? "R" : "-";
        }
        return marks;
    }

    private RecyclerView flagList() {
        click(quiz, R.id.imgFlagList);
        shadowOf(getMainLooper()).idle();
        RecyclerView flags = quiz.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView)
                .requireView().findViewById(R.id.rvFlag);
        waitFor(() -> flags.getAdapter() != null);
        return layOut(flags);
    }

    @Test
    public void answeringToTheEndShowsTotalsReviewAndSections() {
        openPractice();
        answer(2); // right
        answer(3); // right
        answer(0); // skipped: no answer, not the one tapped before
        answer(1); // wrong, and the last: the test ends
        View screen = result().getWindow().getDecorView();
        assertEquals("4|2|50%", texts(screen, R.id.txtTotalQuestions2, R.id.txtCorrectAns2, R.id.txtPercent2));
        assertTrue(text(screen, R.id.txtCorrectAns).matches("Total Correct Answers:\\s+2"));
        RecyclerView review = layOut(screen.findViewById(R.id.rvResult));
        assertEquals(4, review.getChildCount());
        assertTrue(text(review.getChildAt(0), R.id.txtQuestion).startsWith(Q1));
        assertEquals("-G--", marks(review.getChildAt(0)));
        assertEquals("--G-", marks(review.getChildAt(2)));
        assertEquals("R-G-", marks(review.getChildAt(3)));
        RecyclerView sections = layOut(screen.findViewById(R.id.rvResultSubSection));
        int[] columns = {R.id.txtTitle, R.id.txtTotalQuestions, R.id.txtCorrectAns, R.id.txtPercent};
        assertEquals("Antenatal care|2|2|100%", texts(sections.getChildAt(0), columns));
        assertEquals("Postnatal care|2|0|0%", texts(sections.getChildAt(1), columns));
    }

    @Test
    public void previousRestoresTheSavedAnswerNotAnUnsavedTap() {
        openPractice();
        answer(2);
        click(quiz, R.id.rdbtnThree); // on question 2, not saved
        step(R.id.imgPrevious);
        assertTrue(shown(R.id.txtQuestion).startsWith(Q1));
        assertEquals("2", picked());
        step(R.id.imgNext);
        assertEquals("", picked()); // question 2 is still unanswered
        step(R.id.imgPrevious);
        assertEquals("2", picked());
    }

    @Test
    public void flaggedQuestionIsListedReturnedToAndDeleted() {
        openPractice();
        click(quiz, R.id.rdbtnTwo);
        step(R.id.imgFlag);
        RecyclerView flags = flagList();
        assertEquals(1, flags.getChildCount());
        assertTrue(text(flags.getChildAt(0), R.id.txtQuestion).startsWith(Q1));
        step(flags.getChildAt(0).findViewById(R.id.imgReturn));
        assertTrue(shown(R.id.txtQuestion).startsWith(Q1));
        assertEquals("2", picked());

        RecyclerView again = flagList();
        again.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> again.getAdapter().getItemCount() == 0);
        assertEquals(0, flagList().getAdapter().getItemCount()); // deleted on the service too
    }

    @Test
    public void resetClearsTheAnswers() {
        openPractice();
        answer(2);
        click(quiz, R.id.imgReset);
        waitForToast("Exam reset, you can start again");
        assertTrue(quiz.isFinishing());
        openPractice();
        assertEquals("0|4", shown(R.id.txtNumber));
        assertTrue(shown(R.id.txtQuestion).startsWith(Q1));
        assertEquals("", picked());
    }

    @Test
    public void endedExamOpensItsResultWhoseResetReopensTheQuiz() {
        openPractice();
        answer(2);
        click(quiz, R.id.imgEndTest);
        result();
        MockExamActivity list = MockExamTest.openList();
        MockExamTest.tap(list, 0);
        QuizResultActivity result = startedFrom(list, QuizResultActivity.class);
        waitFor(() -> text(result.getWindow().getDecorView(), R.id.txtCorrectAns2).equals("1"));
        RecyclerView.Adapter<?> before = ((RecyclerView) list.findViewById(R.id.rvExam)).getAdapter();
        click(result, R.id.imgReset);
        waitForToast("Exam reset, you can start again");
        assertTrue(result.isFinishing());
        RecyclerView rv = list.findViewById(R.id.rvExam); // reloads on the reset's broadcast
        waitFor(() -> rv.getAdapter() != before && rv.getAdapter().getItemCount() == 2);
        layOut(rv);
        MockExamTest.tap(list, 0);
        quiz = startedFrom(list, QuizActivity.class);
        waitFor(() -> shown(R.id.txtNumber).equals("0|4"));
    }

    @Test
    public void runningOutOfTimeEndsTheTest() {
        openPractice();
        assertEquals("0 : 10 : 0", shown(R.id.txtTime));
        answer(2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertEquals("0 Seconds Left", shown(R.id.txtTime));
        assertEquals("1", text(result().getWindow().getDecorView(), R.id.txtCorrectAns2));
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(quiz).getNextStartedActivity()); // the test ends once
    }

    @Test
    public void clockRunsOnWhileTheAppIsAwayAndStillEndsTheTest() {
        openPractice();
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(300));
        controller.restart().start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals("0 Seconds Left", shown(R.id.txtTime));
        result();
    }

    @Test
    public void quizServerErrorsAreShownAndTheQuestionStays() throws Exception {
        MockExamActivity list = openPractice();
        answer(2);
        String question = shown(R.id.txtQuestion);
        serveOnly(500, "");
        for (int id : new int[] {R.id.imgNext, R.id.imgPrevious, R.id.imgReset, R.id.imgEndTest}) {
            click(quiz, id);
            waitForServerError();
        }
        assertEquals(question, shown(R.id.txtQuestion));
        assertFalse(quiz.isFinishing());
        MockExamTest.tap(list, 0);
        startedFrom(list, QuizActivity.class);
        waitForServerError();
    }

    @Test
    public void resultServerErrorsAreShownAndTheResultStays() throws Exception {
        openPractice();
        click(quiz, R.id.imgEndTest);
        QuizResultActivity result = result();
        serveOnly(500, "");
        click(result, R.id.imgReset);
        waitForServerError();
        assertFalse(result.isFinishing());
        Robolectric.buildActivity(QuizResultActivity.class).setup();
        waitForServerError();
    }

    @Test
    public void endedExamIsOnTheLeaderboardWithMarksAndTimeTaken() {
        openPractice();
        answer(2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(65));
        click(quiz, R.id.imgEndTest);
        result();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        RecyclerView board = home.findViewById(R.id.rvLeaderboard);
        waitFor(() -> board.getAdapter() != null);
        layOut(board);
        assertEquals(1, board.getChildCount());
        assertEquals("1|Demo Midwife|1/180|01:05",
                texts(board.getChildAt(0), R.id.txtRank, R.id.txtName, R.id.txtMarks, R.id.txtTime));
    }
}
