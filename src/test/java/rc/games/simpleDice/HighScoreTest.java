/*
 * Checks HighScore's static list directly: the list is cleared before each test, filled with
 * newScore or newCurrentScore, and then read back through highScores. It covers the cut to the ten
 * best, kept in order from best down, and the current mark that at most one entry holds. It also
 * covers the round trip through saveState and restoreState, and HighScoreAdapter's reuse of a
 * recycled row view.
 */
package rc.games.simpleDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** The rules of the high-score list. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyList() {
        // The list is static, so each test starts from an empty list.
        HighScore.clear();
    }

    /**
     * Totals in list order joined by spaces, such as "200 190".
     */
    private static String totals() {
        StringBuilder totals = new StringBuilder();
        for (HighScore score : HighScore.highScores()) totals.append(score.total()).append(' ');
        return totals.toString().trim();
    }

    @Test
    public void theListKeepsTheBestTenBestFirstAndMarksOnlyTheNewEntry() {
        // Eleven totals from 100 to 200 are added, but only ten are kept, so 100 drops out.
        for (int total = 100; total <= 200; total += 10) HighScore.newScore("P", total, 13, 0);
        assertEquals("200 190 180 170 160 150 140 130 120 110", totals());

        HighScore first = HighScore.newCurrentScore("A", 155, 13, 0);
        assertTrue(first.isCurrent());
        // A new current entry takes the mark from the old one, so only one entry is current at a
        // time.
        HighScore second = HighScore.newCurrentScore("B", 300, 13, 0);
        assertSame(second, HighScore.highScores().get(0));
        assertTrue(second.isCurrent());
        assertFalse(first.isCurrent());
        assertEquals(10, HighScore.highScores().size());

        // 50 misses the top ten, so newCurrentScore returns null and the mark is cleared as well.
        assertNull(HighScore.newCurrentScore("C", 50, 13, 0));
        assertFalse(second.isCurrent());
        assertEquals("300 200 190 180 170 160 155 150 140 130", totals());
    }

    @Test
    public void savedScoresComeBackWithTheirNamesDatesMovesAndUndosInOrder() {
        Date saved = HighScore.newScore("Low", 120, 15, 1).date();
        HighScore.newScore("High", 250, 13, 0);
        HighScore.saveState(app);
        HighScore.clear();

        HighScore.restoreState(app);
        List<HighScore> scores = HighScore.highScores();
        assertEquals(2, scores.size());
        assertEquals("High 250 13 0", scores.get(0).name() + " " + scores.get(0).total() + " " + scores.get(0).moves() + " " + scores.get(0).undos());
        assertEquals("Low 120 15 1", scores.get(1).name() + " " + scores.get(1).total() + " " + scores.get(1).moves() + " " + scores.get(1).undos());
        // The saved text keeps whole seconds.
        assertEquals(saved.getTime() / 1000, scores.get(1).date().getTime() / 1000);
    }

    @Test
    public void aRecycledRowShowsItsOwnEntry() {
        // The row made for position 0, the current and marked entry, is then reused for position
        // 1; it must show that entry's own text and lose the mark's background.
        HighScore.newCurrentScore("Top", 250, 13, 0);
        HighScore.newScore("Next", 120, 15, 1);
        HighScoreAdapter adapter = new HighScoreAdapter(app, HighScore.highScores());
        LinearLayout parent = new LinearLayout(app);
        View row = adapter.getView(0, null, parent);
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("Next", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("15", ((TextView) row.findViewById(R.id.moves)).getText().toString());
        assertNull(row.getBackground());
    }
}
