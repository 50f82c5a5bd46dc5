/*
 * Drives the skills, tips, about and book-list screens through Robolectric and checks what each
 * screen draws and where its taps lead. Each test builds its activity with setup(), then polls
 * with waitFor until the list or pager adapter appears, because it is set only once the data
 * arrives. Rows are then read through the base class's row and text helpers. Navigation is checked
 * by taking the activity started from the screen under test with startedFrom and inspecting its
 * intent and views.
 */
package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tormevex.cbtmidwives.activity.AboutActivity;
import com.tormevex.cbtmidwives.activity.BookListScreen;
import com.tormevex.cbtmidwives.activity.DashboardActivity;
import com.tormevex.cbtmidwives.activity.SkillActivity;
import com.tormevex.cbtmidwives.activity.TipsActivity;
import com.tormevex.cbtmidwives.activity.VideoPlayActivity;
import com.tormevex.cbtmidwives.custom.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

/** Read-only content screens: skill demos, tips, the about page and the book list. */
public class ContentTest extends AppTestBase {

    @Test
    public void skillRowOpensItsVideo() throws Exception {
        SkillActivity skills = Robolectric.buildActivity(SkillActivity.class).setup().get();
        RecyclerView list = skills.findViewById(R.id.rvSkills);
        // Reading the count before the adapter is set would see null, so the test waits for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = row(list, 1);
        assertEquals("Measuring blood pressure", text(row, R.id.txtTitle));

        row.performClick();
        // The tapped row's id travels in the VideoId extra, and the player appends it to BASE_URL
        // + "video/" to form the URI checked below.
        VideoPlayActivity player = startedFrom(skills, VideoPlayActivity.class);
        assertEquals("skill_blood_pressure", player.getIntent().getStringExtra("VideoId"));
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(AppConstants.BASE_URL + "video/skill_blood_pressure", shadowOf(video).getVideoURIString());
        // Opening the URI for real shows that the server serves an MP4 there, not only that the
        // player was handed a plausible string.
        HttpURLConnection served = (HttpURLConnection) new URL(shadowOf(video).getVideoURIString()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("video/mp4", served.getContentType());
        served.disconnect();
    }

    @Test
    public void skillListServerErrorIsShown() throws Exception {
        // The failure is set up before the activity is built, so its first list request already
        // meets the 500 reply.
        serveOnly(500, "");
        Robolectric.buildActivity(SkillActivity.class).setup();
        waitForServerError();
    }

    @Test
    public void tipsPagerHoldsTheTipsAndPagesBothWays() {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        UltraViewPager pager = tips.findViewById(R.id.ultraViewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        // tipText reads page 1 without paging there, so the content is checked apart from the
        // navigation below.
        assertEquals("Keep an eye on the timer: aim for about one minute per question.", tipText(pager, 1));

        assertEquals(0, pager.getCurrentItem());
        click(tips, R.id.cardNext);
        assertEquals(1, pager.getCurrentItem());
        // Paging wraps: from item 1, one Previous gives 0 and a second gives the last of the 4
        // pages, index 3.
        click(tips, R.id.cardPrevious);
        click(tips, R.id.cardPrevious);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void settingsAboutOpensTheAboutPage() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // The settings fragment is attached asynchronously after the tab is selected, so llAbout
        // is polled for before it is clicked.
        waitFor(() -> dashboard.findViewById(R.id.llAbout) != null);
        click(dashboard, R.id.llAbout);
        AboutActivity about = startedFrom(dashboard, AboutActivity.class);
        assertEquals("About CBT For Midwives", text(about.getWindow().getDecorView(), R.id.txtTitle));
        WebView page = about.findViewById(R.id.webView);
        // Only the URL the WebView was last told to load is checked, not the page's text.
        assertEquals(AppConstants.BASE_URL + "page/about", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void bookListShowsTitlesAndAuthors() {
        BookListScreen books = Robolectric.buildActivity(BookListScreen.class).setup().get();
        RecyclerView list = books.findViewById(R.id.rvBooks);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = row(list, 2);
        assertEquals("The Roar Behind the Silence", text(row, R.id.txtTitle));
        assertEquals("Sheena Byrom and Soo Downe", text(row, R.id.txtAuthor));
    }

    /** The text of the pager page at this position, as the pager's adapter draws it. */
    private static String tipText(UltraViewPager pager, int position) {
        // The page is built in a throwaway FrameLayout, so its text can be read without moving the
        // pager's current item.
        View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), position);
        return ((TextView) page.findViewById(R.id.pager_textview)).getText().toString();
    }
}
