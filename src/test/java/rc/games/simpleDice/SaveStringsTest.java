/*
 * Round-trips the save strings: Roll reads and writes "count:d,d,d,d,d" and the undo form
 * "R,face,held,...,count", and GameEngine.readString puts a saved row "row:dice" into its Score.
 */
package rc.games.simpleDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The strings the game saves its rolls and undo steps in, and reads them back from. */
@RunWith(RobolectricTestRunner.class)
public class SaveStringsTest {

    @Test
    public void aRollAndItsUndoEntryReadBackAsTheyWereWritten() {
        Roll roll = new Roll();
        // A roll count of 2 leaves 1 of the 3 rolls.
        roll.readRollString("2:6,4,4,5,1");
        assertEquals("2:6,4,4,5,1", roll.saveRollString());
        assertEquals(1, roll.rollsleft());

        roll.toggleHold(1);
        String undo = roll.undoRollString();
        // Holding die index 1 sets only its flag; each face is followed by its hold flag, and the
        // count 2 comes last.
        assertEquals("R,6,0,4,1,4,0,5,0,1,0,2", undo);

        Roll again = new Roll();
        again.redo(undo);
        assertEquals(undo, again.undoRollString());
        // A shorter entry with too few fields leaves the roll as it was.
        again.redo("R,1,0,1,0,3");
        assertEquals(undo, again.undoRollString());
    }

    @Test
    public void aSavedRowReadsBackIntoItsRowSorted() {
        Score.initializeScores();
        Score.newGame();
        GameEngine game = new GameEngine();
        // readString returns the row number and stores the dice sorted: 2,6,2,4,2 becomes
        // 2,2,2,4,6, worth 2 + 2 + 2 + 4 + 6 = 16.
        assertEquals(Global.THREEOFAKIND, game.readString("7:2,6,2,4,2"));
        Score row = Score.get(Global.THREEOFAKIND);
        assertFalse(row.canBeAssigned());
        assertEquals(16, row.getPoints());
        assertEquals("7:2,2,2,4,6", row.getRoll().saveString());
        assertEquals("[7:2,2,2,4,6]", game.saveStrings().toString());
        assertTrue(Score.get(Global.CHANCE).canBeAssigned());
    }
}
