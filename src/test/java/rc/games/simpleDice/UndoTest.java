/*
 * Robolectric tests of undo from the menu. Each undo is confirmed with `answerYes` and then
 * checked through row points, subtotals, the roll button's count and the saved roll. One game is
 * seeded with `saveGame`; the others start fresh and roll with the roll button. Undo and new-game
 * menu items are hidden until a roll has been made, and hidden again once everything has been
 * undone.
 */
package rc.games.simpleDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** Undo, from the menu with its confirmation. */
public class UndoTest extends ScreenTest {

    @Test
    public void undoingAMovePutsTheRollBackWhereItWas() {
        // With the dice 6,6,6,6,1, chance is worth 6+6+6+6+1 = 25 and sixes 4×6 = 24.
        saveGame(1, "6,6,6,6,1", "9:1,2,3,4,6");
        GameActivity game = openGame();
        click(game, R.id.chance);
        assertEquals("25", points(game, R.id.chance));
        // A second click on chance leaves it empty again, so the move goes to sixes instead.
        click(game, R.id.chance);
        click(game, R.id.sixes);
        assertEquals("", points(game, R.id.chance));
        assertEquals("24", points(game, R.id.sixes));
        click(game, R.id.sixes);
        // Sounds are cleared so that `plays` counts only the error from the click below.
        forgetSounds();
        click(game, R.id.fullHouse); // a filled row: one error, and nothing changes
        assertEquals(1, plays(R.raw.error));
        // The rejected click must not move the selection away from sixes.
        assertEquals(R.drawable.default_selected, shadowOf(game.findViewById(R.id.sixes).getBackground()).getCreatedFromResId());

        chooseMenu(game, R.id.menu_undo);
        answerYes();

        assertEquals("25", points(game, R.id.chance));
        assertEquals("", points(game, R.id.sixes));
        // After undo, sixes is empty again, so the upper subtotal is 0, while chance's 25 stays in
        // the lower subtotal and the total.
        assertEquals("0", text(game, R.id.upperSubtotal));
        assertEquals("25", text(game, R.id.lowerSubtotal));
        assertEquals("25", text(game, R.id.total));
        assertEquals("Roll (3 left)", text(game, R.id.rollButton));
    }

    @Test
    public void undoingAScoringEmptiesTheRowAndBringsBackTheTurnsDice() {
        GameActivity game = openGame();
        // Before any roll, there is nothing to undo and no game to replace, so both items are
        // hidden.
        assertFalse(menuItem(game, R.id.menu_undo).isVisible());
        assertFalse(menuItem(game, R.id.menu_new).isVisible());
        click(game, R.id.rollButton);
        click(game, R.id.rollButton);
        String beforeScoring = savedRoll(game);
        assertTrue(menuItem(game, R.id.menu_undo).isVisible());
        assertTrue(menuItem(game, R.id.menu_new).isVisible());
        click(game, R.id.chance);
        assertEquals(points(game, R.id.chance), text(game, R.id.total));

        chooseMenu(game, R.id.menu_undo);
        answerYes();

        assertEquals("0", text(game, R.id.total));
        assertEquals("0", text(game, R.id.lowerSubtotal));
        assertEquals(beforeScoring, savedRoll(game));
        // Two of three rolls were used before scoring, so the restored turn has one left.
        assertEquals("Roll (1 left)", text(game, R.id.rollButton));
    }

    @Test
    public void undoingARollBringsBackTheDiceAndRollsLeftBeforeIt() {
        GameActivity game = openGame();
        click(game, R.id.rollButton);
        String firstRoll = savedRoll(game);
        click(game, R.id.rollButton);
        assertEquals("Roll (1 left)", text(game, R.id.rollButton));

        chooseMenu(game, R.id.menu_undo);
        answerYes();
        assertEquals("Roll (2 left)", text(game, R.id.rollButton));
        assertEquals(firstRoll, savedRoll(game));

        chooseMenu(game, R.id.menu_undo);
        answerYes();
        assertEquals("Roll (3 left)", text(game, R.id.rollButton));
        // Undoing both rolls returns the saved roll to the state of a fresh game, and undo is
        // hidden again.
        assertEquals("0:0,0,0,0,0", savedRoll(game));
        assertFalse(menuItem(game, R.id.menu_undo).isVisible());
    }
}
