/*
 * Robolectric test for SearchFragment, hosted by ReplacFragmentActivity at position 118 and
 * answered by the stub server's game list. The helper search() types a keyword, presses the search
 * button, and waits until the list holds the expected number of games. The test covers paging,
 * opening a result, a new keyword, no match, a blank keyword, and loading the next page by
 * scrolling.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zenterix.wk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ContentRoutes;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private ReplacFragmentActivity host;
    private EditText keyword;
    private ListView results;

    private int found() {
        // Footer views are subtracted so a loading or end row at the bottom of the list is never
        // counted as a game.
        return results.getCount() - results.getFooterViewsCount();
    }

    /**
     * Waits until the count equals expected exactly, so the search result must have replaced or
     * extended the list before the test goes on.
     */
    private void search(String text, int expected) throws InterruptedException {
        keyword.setText(text);
        host.findViewById(R.id.tv_search_button).performClick();
        WkTestSupport.waitFor(expected + " games", () -> found() == expected);
    }

    @Test
    public void aKeywordListsGamesAgainPagesOnNoMatchShowsTheEmptyViewAndNoKeywordDoesNothing() throws Exception {
        WkTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplacFragmentActivity.class);
        intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 118);
        host = Robolectric.buildActivity(ReplacFragmentActivity.class, intent).setup().get();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof SearchFragment);
        keyword = host.findViewById(R.id.et_search);
        results = host.findViewById(R.id.lv_search);

        // Searching the same keyword again adds the next page to the list: 5 rows become 6.
        search("传奇", 5); // six games match, five a page
        search("传奇", 6);
        results.performItemClick(null, 0, 0);
        Intent zone = shadowOf(host).getNextStartedActivity();
        // Clicking a result opens position 1, carrying the clicked game as an HjItemInfo under the
        // extra key "1".
        assertEquals(1, zone.getIntExtra("postion", -1));
        assertEquals("101", ((HjItemInfo) zone.getSerializableExtra("1")).game_id);

        keyword.setText("糖果");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A different keyword starts again at its own first page, so the count drops to 1 instead
        // of growing.
        WkTestSupport.waitFor("a new keyword's first page", () -> found() == 1);

        keyword.setText("没有这个游戏");
        host.findViewById(R.id.tv_search_button).performClick();
        View empty = host.findViewById(R.id.ll_no_search);
        WkTestSupport.waitFor("the empty view", empty::isShown);
        // With no match, the empty view shows and the list itself is set to GONE.
        assertEquals(View.GONE, results.getVisibility());

        keyword.setText("  ");
        host.findViewById(R.id.tv_search_button).performClick();
        // A keyword of only spaces is refused with a toast, and the empty view from the previous
        // search stays as it was.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShown());

        // With more pages, a fling at the end asks for the next page once.
        List<ContentRoutes.Game> games = WkTestSupport.server().content.games;
        // Ten extra games named 传奇0 to 传奇9 (ids 900 to 909) bring the keyword's matches to 16, so
        // more pages are left after the first.
        for (int i = 0; i < 10; i++) {
            ContentRoutes.Game game = new ContentRoutes.Game();
            game.game_id = 900 + i;
            game.game_name = "传奇" + i;
            games.add(game);
        }
        try {
            // A fresh search puts the list back at the first page of 5.
            search("传奇", 5);
            WkTestSupport.scrollToEnd(results, (SearchFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_main));
            // One more page of 5 gives 10.
            WkTestSupport.waitFor("page 2", () -> found() == 10);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // After waiting and draining the looper, the count is still 10, so the scroll did not
            // ask for a third page or repeat the second.
            assertEquals(10, found());
        } finally {
            // The added games are removed even if an assertion fails, so the server's game list is
            // left as the test found it.
            games.removeIf(game -> game.game_id >= 900);
        }
    }
}
