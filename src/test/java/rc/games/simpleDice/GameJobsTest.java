/*
 * Drives the game screen through ScreenTest's helpers, with each test acting as a player would. A
 * test opens the game from the launcher splash, taps views, presses keys and chooses menu items.
 * It then checks the shown text, the saved preference strings, the sounds played, toasts, dialogs
 * and the next screen started. Many tests first seed a part-played game with saveGame. savedRoll
 * pauses and resumes the screen so that the screen writes its roll, so a test reads the saved roll
 * right after the step it wants to check.
 */
package rc.games.simpleDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The game screen's jobs, each as a player does it. */
public class GameJobsTest extends ScreenTest {
    /**
     * Rows saved under the numbers 0 to 11. The tests that use them treat five-of-a-kind as the
     * last open row, and scoring 4,4,4,4,4 there ends the game at 290.
     */
    private static final String TWELVE_ROWS_BUT_FIVE_OF_A_KIND[] = {"0:1,2,3,4,6", "1:1,1,1,2,3", "2:2,2,2,3,4",
            "3:3,3,3,4,5", "4:4,4,4,5,6", "5:5,5,5,1,2", "6:6,6,6,1,2", "7:3,3,3,4,5", "8:2,2,2,2,5",
            "9:2,2,3,3,3", "10:1,2,3,4,6", "11:1,2,3,4,5"};

    /**
     * Sends a full key press, down then up, and runs the main looper so that work posted by the
     * key is done before the test checks anything.
     */
    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /**
     * Takes the five faces out of a saved roll: "2:6,4,4,5,1" gives {"6","4","4","5","1"}.
     */
    private static String[] dice(String savedRoll) {
        return savedRoll.split(":")[1].split(",");
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static EditText nameField(AlertDialog dialog) {
        // The name box is the first child of the dialog's custom view area.
        return (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }

    private static String toast() {
        // Reads the latest toast through the app's own R.id.text view inside the toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void theRollButtonAndTheRKeyRollUpToThreeTimesATurn() {
        GameActivity game = openGame();
        game.findViewById(R.id.rollButton).performClick();
        assertEquals(1, ((AnimationSet) game.findViewById(R.id.roll3).getAnimation()).getAnimations().size());
        // The label counts down the rolls left, from 3 before the first roll to 2 after it.
        assertEquals("Roll (2 left)", text(game, R.id.rollButton));
        assertTrue(played(R.raw.roll5));
        // Every saved face after a roll lies between 1 and 6.
        for (String die : dice(savedRoll(game))) assertTrue(die.matches("[1-6]"));

        // Two R presses use up the other two rolls; with 0 left the button is disabled.
        press(game, KeyEvent.KEYCODE_R);
        press(game, KeyEvent.KEYCODE_R);
        assertEquals("Roll (0 left)", text(game, R.id.rollButton));
        assertFalse(game.findViewById(R.id.rollButton).isEnabled());
    }

    @Test
    public void heldDiceKeepTheirFacesOnTheNextRoll() {
        GameActivity game = openGame();
        click(game, R.id.rollButton);
        String[] first = dice(savedRoll(game));
        // Tapping roll1 and pressing 2, 3, 4 and 5 holds all five dice, which disables the roll
        // button; a second 5 and a tap on roll4 release dice five and four again.
        click(game, R.id.roll1);
        press(game, KeyEvent.KEYCODE_2);
        press(game, KeyEvent.KEYCODE_3);
        press(game, KeyEvent.KEYCODE_4);
        press(game, KeyEvent.KEYCODE_5);
        assertFalse(game.findViewById(R.id.rollButton).isEnabled());
        press(game, KeyEvent.KEYCODE_5);
        click(game, R.id.roll4);
        assertTrue(game.findViewById(R.id.rollButton).isEnabled());
        int[] faceSounds = {R.raw.one, R.raw.two, R.raw.three, R.raw.four, R.raw.five, R.raw.six};
        // Holding a die plays the sound for its face: a face of 1 to 6 picks faceSounds[0] to
        // faceSounds[5].
        assertTrue(played(faceSounds[Integer.parseInt(first[0]) - 1]));
        pauseAndResume(game);
        // The undo entry pairs each face with its hold flag, 1 meaning held, and ends with the
        // roll count: dice 3,5,2,6,1 with the first three held give R,3,1,5,1,2,1,6,0,1,0,1.
        assertEquals(String.format("R,%s,1,%s,1,%s,1,%s,0,%s,0,1", (Object[]) first),
                app.getSharedPreferences("UndoList", 0).getString("UNDO0", null));

        click(game, R.id.rollButton);
        String[] second = dice(savedRoll(game));
        // Only the three dice still held must keep their faces; the other two may change.
        for (int i = 0; i < 3; i++) assertEquals(first[i], second[i]);
    }

    @Test
    public void aScoredRollMovesToAnEmptyRowBeforeRolling() {
        // One row already holds 1,6,6,2,3 and no roll has been made this turn, so that scored roll
        // can still be moved.
        saveGame(0, "0,0,0,0,0", "0:1,6,6,2,3");
        GameActivity game = openGame();
        click(game, R.id.twos);
        assertTrue(played(R.raw.error));
        click(game, R.id.chance);
        // A first tap on chance marks it with the selected background, and a second tap clears the
        // mark.
        assertEquals(R.drawable.default_selected, shadowOf(game.findViewById(R.id.chance).getBackground()).getCreatedFromResId());
        click(game, R.id.chance);
        assertNotEquals(R.drawable.default_selected, shadowOf(game.findViewById(R.id.chance).getBackground()).getCreatedFromResId());

        click(game, R.id.chance);
        // Chance then sixes moves the roll: sixes shows 6 + 6 = 12, chance is emptied, and as the
        // only filled row sixes sets both the upper subtotal and the total to 12.
        click(game, R.id.sixes);
        assertEquals("", points(game, R.id.chance));
        assertEquals("12", points(game, R.id.sixes));
        assertEquals("12", text(game, R.id.upperSubtotal));
        assertEquals("12", text(game, R.id.total));
    }

    @Test
    public void aLongPressShowsTheRule() {
        GameActivity game = openGame();
        game.findViewById(R.id.fullHouse).performLongClick();
        assertEquals(game.getString(R.string.help_fullHouse), ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.upperTotalGroup).performLongClick();
        assertEquals(game.getString(R.string.help_upperTotal), ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.lowerTotalGroup).performLongClick();
        assertEquals(game.getString(R.string.help_lowerTotal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newGameFromTheMenuClearsEverythingAfterYes() {
        // Fives holds 5,5,5,1,2, shown as 5 × 3 = 15, and the roll count is 2.
        saveGame(2, "5,5,5,2,2", "5:5,5,5,1,2");
        GameActivity game = openGame();
        click(game, R.id.rollButton);
        chooseMenu(game, R.id.menu_new);
        assertEquals(game.getString(R.string.confirm_new), message(latestDialog()));
        // Answering no keeps the game, so fives still shows 15.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("15", points(game, R.id.fives));

        chooseMenu(game, R.id.menu_new);
        // After yes, every row, subtotal and total is cleared, three rolls are left, the saved
        // roll is all zeros and the undo item is hidden.
        answerYes();
        assertEquals("", points(game, R.id.fives));
        assertEquals("0", text(game, R.id.total));
        assertEquals("0", text(game, R.id.upperSubtotal));
        assertEquals("Roll (3 left)", text(game, R.id.rollButton));
        assertEquals("0:0,0,0,0,0", savedRoll(game));
        assertFalse(menuItem(game, R.id.menu_undo).isVisible());
    }

    @Test
    public void aTopTenTotalAsksForANameAndOpensTheHighScoresWithItMarked() {
        // One roll of 4,4,4,4,4 has been made with every other row filled, so this tap ends the
        // game.
        saveGame(1, "4,4,4,4,4", TWELVE_ROWS_BUT_FIVE_OF_A_KIND);
        GameActivity game = openGame();
        click(game, R.id.fiveOfaKind);
        AlertDialog dialog = latestDialog();
        assertEquals("New high score: 290", text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        EditText name = nameField(dialog);
        // No name has been given yet, so the box starts empty.
        assertEquals("", name.getText().toString());
        name.setText("Ann");
        answerYes();
        // After the name is confirmed, the roll button offers a new game and the high-score screen
        // opens with the new entry first and marked by the selected background.
        assertEquals("New Game", text(game, R.id.rollButton));

        HighScoreActivity scores = next(game);
        ListView list = (ListView) scores.findViewById(android.R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals("Ann", text(list.getChildAt(0), R.id.name));
        assertEquals("290", text(list.getChildAt(0), R.id.total));
        assertEquals(R.drawable.default_selected, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());

        // The next name is filled in with the last one given.
        chooseMenu(game, R.id.menu_undo);
        // The confirmed undo takes back the final scoring, so tapping five-of-a-kind again ends
        // the game a second time.
        answerYes();
        click(game, R.id.fiveOfaKind);
        assertEquals("Ann", nameField(latestDialog()).getText().toString());

        // Once the game is over the roll button starts a new one at once.
        answerYes();
        click(game, R.id.rollButton);
        assertEquals("Roll (3 left)", text(game, R.id.rollButton));
        assertEquals("", points(game, R.id.chance));
    }

    @Test
    public void aTotalOutsideTheTopTenShowsTheGameOverMessage() {
        // Ten stored entries of 300 fill the list, each in the stored form name, empty field,
        // total, undos, moves.
        android.content.SharedPreferences.Editor best = app.getSharedPreferences("HighScores", 0).edit();
        for (int i = 0; i < 10; i++) best.putString("HS" + i, "Best" + i + ",,300,0,13");
        best.commit();
        saveGame(1, "4,4,4,4,1", TWELVE_ROWS_BUT_FIVE_OF_A_KIND);
        GameActivity game = openGame();
        click(game, R.id.fiveOfaKind);
        // 290 is below all ten entries, so only the game-over toast appears and the list keeps ten
        // entries.
        assertEquals(game.getString(R.string.gameover), toast());
        assertEquals("New Game", text(game, R.id.rollButton));
        assertEquals(10, HighScore.highScores().size());
    }

    @Test
    public void theHighScoresShowTheBestTenBestFirst() {
        app.getSharedPreferences("HighScores", 0).edit()
                .putString("HS0", "Bob,,180,2,20").putString("HS1", "Cy,,250,0,13").putString("HS2", "Di,,120,1,15").commit();
        GameActivity game = openGame();
        chooseMenu(game, R.id.menu_high_scores);
        HighScoreActivity scores = next(game);
        ListView list = (ListView) scores.findViewById(android.R.id.list);
        assertEquals(3, list.getChildCount());
        String[] expected = {"Cy 250 13 0", "Bob 180 20 2", "Di 120 15 1"};
        for (int i = 0; i < 3; i++) {
            android.view.View row = list.getChildAt(i);
            assertEquals(expected[i], text(row, R.id.name) + " " + text(row, R.id.total) + " "
                    + text(row, R.id.moves) + " " + text(row, R.id.undos));
            // With no entry marked as current, every name is drawn in the theme's system text
            // colour.
            assertEquals(ApplicationTheme.getSystemTextColor(), ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
        }
    }

    @Test
    public void helpShowsTheRulesTheVersionAndTheCredits() {
        GameActivity game = openGame();
        chooseMenu(game, R.id.menu_help);
        HelpActivity help = next(game);
        String shown = text(help, R.id.help);
        assertTrue(shown.contains("Simple Dice v1.0"));
        for (int rule : new int[]{R.string.help_ones, R.string.help_bonus, R.string.help_largeStraight, R.string.help_fiveOfaKind}) {
            assertTrue(shown.contains(help.getString(rule)));
        }
        // The credits string is formatted with the developer-name resource.
        assertTrue(shown.contains(help.getString(R.string.help_credits, help.getString(R.string.app_developer))));
    }

    @Test
    public void leavingAndStartingAgainKeepsTheGame() {
        GameActivity game = openGame();
        // Chance takes the first roll; then a second roll is made and roll2 is tapped. The chance
        // points and the saved roll are kept to compare after restarting.
        click(game, R.id.rollButton);
        click(game, R.id.chance);
        click(game, R.id.rollButton);
        click(game, R.id.roll2);
        String chance = points(game, R.id.chance);
        String roll = savedRoll(game);
        // closeScreens destroys every screen, so the second openGame starts only from what was
        // saved.
        closeScreens();

        GameActivity again = openGame();
        assertEquals(chance, points(again, R.id.chance));
        assertEquals(chance, text(again, R.id.total));
        assertEquals("Roll (2 left)", text(again, R.id.rollButton));
        assertEquals(roll, savedRoll(again));
        assertTrue(menuItem(again, R.id.menu_undo).isVisible());
        // Two confirmed undos take the game back to before the chance score: the total is 0 with
        // two rolls left.
        chooseMenu(again, R.id.menu_undo);
        answerYes();
        chooseMenu(again, R.id.menu_undo);
        answerYes();
        assertEquals("0", text(again, R.id.total));
        assertEquals("Roll (2 left)", text(again, R.id.rollButton));
    }

    @Test
    public void aFinishedGameAndItsHighScoreComeBackFinished() {
        saveGame(1, "4,4,4,4,4", TWELVE_ROWS_BUT_FIVE_OF_A_KIND);
        GameActivity game = openGame();
        // The finished game and Ann's entry must both survive destroying every screen.
        click(game, R.id.fiveOfaKind);
        nameField(latestDialog()).setText("Ann");
        answerYes();
        closeScreens();

        GameActivity again = openGame();
        assertEquals("New Game", text(again, R.id.rollButton));
        assertEquals("290", text(again, R.id.total));
        chooseMenu(again, R.id.menu_high_scores);
        ListView list = (ListView) ((Activity) next(again)).findViewById(android.R.id.list);
        assertEquals("Ann", text(list.getChildAt(0), R.id.name));
    }
}
