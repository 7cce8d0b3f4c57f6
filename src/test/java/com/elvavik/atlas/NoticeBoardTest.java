package com.elvavik.atlas;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Stands;
import host.backend.Backend;

import static com.elvavik.atlas.FirstRunTest.call;
import static com.elvavik.atlas.FirstRunTest.next;
import static com.elvavik.atlas.FirstRunTest.open;
import static com.elvavik.atlas.FirstRunTest.sid;
import static com.elvavik.atlas.FirstRunTest.waitFor;
import static org.junit.Assert.assertEquals;

/** The notice board (NoticeDetailListActivity, NoticeDetailActivity) with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

    @Before
    public void startStands() throws Exception {
        Stands.start();
    }

    /**
     * The test stops the backend, so it is started again here or later tests would find it down.
     */
    @After
    public void restartBackend() {
        Backend.start();
    }

    private static int count(ListView list) {
        // The list's adapter is wrapped with header and footer views, so only the wrapped
        // adapter's count is the number of notices.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Pages of 20 newest first, load-more, refresh back to the first page, a notice's text; with the
     * backend stopped the copy in the database shows.
     */
    @Test
    public void noticeBoardPagesDetailAndCache() throws Exception {
        call(t -> t.register("ACCF23000044", "ACCF23A00044", "Home", "5550144"));
        Zksmart.zksmart.editShare("SID", sid("ACCF23000044"));
        Activity board = Robolectric.buildActivity(NoticeDetailListActivity.class).setup().get();
        ListView list = (ListView) board.findViewById(R.id.notice_list);
        waitFor(() -> count(list) == 20);
        board.findViewById(R.id.xlistview_footer_hint).performClick();
        waitFor(() -> count(list) == 25);
        ((NoticeDetailListActivity) board).onRefresh();
        waitFor(() -> count(list) == 20);
        // Position 0 is the header, so position 1 is the newest notice, which has id "25".
        list.performItemClick(null, 1, 0);
        Intent detail = next();
        assertEquals("25", detail.getExtras().getString("id"));
        TextView text = (TextView) open(detail).findViewById(R.id.notice_content);
        waitFor(() -> text.getText().toString().equals("Service notice 25\n\nThe gateway service has news number 25 for you."));

        Backend.stop();
        Activity offline = Robolectric.buildActivity(NoticeDetailListActivity.class).setup().get();
        ListView cached = (ListView) offline.findViewById(R.id.notice_list);
        // Twenty-five rows, not twenty, means the stored copy keeps every page loaded earlier, not
        // just the last refresh.
        waitFor(() -> count(cached) == 25);
    }
}
