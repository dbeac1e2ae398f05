/*
 * Robolectric tests of how the app starts. The launched splash hands over to the game screen after
 * a delay, at once when tapped, or not at all when left with back. Idling the main looper for a
 * given duration runs the delayed work that falls due, and `getNextStartedActivity` shows whether
 * a further start was queued. Configuration qualifiers select the compact and landscape layouts,
 * which must still hold every scoring row and die.
 */
package rc.games.simpleDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: the launcher's splash hands on to the game screen. README's start command runs it. */
public class StartTest extends ScreenTest {
    /**
     * The 13 scoring rows: seven upper rows from chance to sixes, then the six combinations.
     */
    private static final int[] ROWS = {R.id.chance, R.id.ones, R.id.twos, R.id.threes, R.id.fours, R.id.fives, R.id.sixes,
            R.id.threeOfaKind, R.id.fourOfaKind, R.id.fullHouse, R.id.smallStraight, R.id.largeStraight, R.id.fiveOfaKind};

    @Test
    public void splashOpensTheGameScreenAfterItsDelay() {
        Activity splash = launch();
        assertTrue(splash instanceof splash);
        // Two seconds on the main looper lets the splash's delayed start fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GameActivity game = next(splash);
        assertTrue(splash.isFinishing());

        // The labels and roll button are gathered into a text picture of the screen and printed to
        // standard output.
        StringBuilder screen = new StringBuilder("Game screen:\n");
        for (int id : ROWS) {
            TextView label = (TextView) game.findViewById(id).findViewById(R.id.label);
            assertTrue(label.getText().length() > 0);
            screen.append("  ").append(label.getText()).append('\n');
        }
        for (int id : new int[]{R.id.roll1, R.id.roll2, R.id.roll3, R.id.roll4, R.id.roll5}) {
            assertTrue(game.findViewById(id) instanceof ViewDice);
        }
        Button roll = (Button) game.findViewById(R.id.rollButton);
        // A new game offers three rolls.
        assertEquals("Roll (3 left)", roll.getText().toString());
        screen.append("  [").append(roll.getText()).append("]  total ")
                .append(((TextView) game.findViewById(R.id.total)).getText());
        System.out.println(screen);
    }

    @Test
    public void tappingTheSplashGoesOnAtOnce() {
        Activity splash = launch();
        click(splash, R.id.layout);
        assertTrue(next(splash) instanceof GameActivity);
        // The delayed start was cancelled: no second game screen follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backOnTheSplashLeavesWithoutTheGameScreen() {
        Activity splash = launch();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // The screens are closed before the delay passes; no game screen may be started later.
        closeScreens();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static void assertRowsAndDice(GameActivity game) {
        for (int id : ROWS) {
            ViewScore row = (ViewScore) game.findViewById(id);
            // Each row's label must be the string named by its score's `labelResourceId`, in every
            // layout.
            assertEquals(game.getString(row.getScore().labelResourceId()), text(row, R.id.label));
        }
        for (int id : new int[]{R.id.roll1, R.id.roll2, R.id.roll3, R.id.roll4, R.id.roll5}) {
            assertTrue(game.findViewById(id) instanceof ViewDice);
        }
        assertEquals("Roll (3 left)", text(game, R.id.rollButton));
    }

    @Test
    @Config(qualifiers = "w270dp-h480dp")
    public void aSmallScreenGetsTheCompactLayout() {
        GameActivity game = openGame();
        assertRowsAndDice(game);
        // The compact layout has no upper total group; a long press on the lower group must show
        // the bonus rule as a toast.
        assertNull(game.findViewById(R.id.upperTotalGroup));
        // Without the upper group, the lower one holds the bonus and tells its rule.
        game.findViewById(R.id.lowerTotalGroup).performLongClick();
        assertEquals(game.getString(R.string.help_bonus), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void aLandscapeScreenGetsTheLandscapeLayout() {
        GameActivity game = openGame();
        assertRowsAndDice(game);
        // The upper and lower rows stand side by side.
        assertNotSame(game.findViewById(R.id.ones).getParent(), game.findViewById(R.id.chance).getParent());
        // Equal tops for ones and three of a kind confirm that the two columns begin at the same
        // height.
        assertEquals(game.findViewById(R.id.ones).getTop(), game.findViewById(R.id.threeOfaKind).getTop());
    }
}
