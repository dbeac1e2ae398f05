/*
 * Tests scoring from two sides. On the game screen, a seeded game is scored by tapping a row, and
 * its previews, subtotals, bonus label, saved row and refusal sounds are checked. Directly on
 * Score, each row's points rule is checked, along with the five-of-a-kind extra and the upper
 * bonus. The direct tests call Score.initializeScores first, and the assign test also calls
 * newGame and Global.setReady.
 */
package rc.games.simpleDice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Scoring a roll on the game screen, and the scoring rules that it rests on. */
public class ScoringTest extends ScreenTest {

    @Test
    public void tappingAnEmptyRowScoresTheRollThereAndStartsANewTurn() {
        // Open rows preview the current roll 6,6,6,5,5: sixes 3 × 6 = 18, full house 25, chance
        // 28, and ones, which would score 0, is blank. The saved row 11 shows 40 in large
        // straight.
        saveGame(1, "6,6,6,5,5", "11:2,3,4,5,6");
        GameActivity game = openGame();
        assertEquals("18", points(game, R.id.sixes));
        assertEquals("25", points(game, R.id.fullHouse));
        assertEquals("28", points(game, R.id.chance));
        assertEquals("", points(game, R.id.ones));
        assertEquals("40", points(game, R.id.largeStraight));

        // Scoring sixes clears the previews. The upper subtotal is 18, the label needs 63 − 18 =
        // 45 more, and the total is 18 + 40 = 58.
        click(game, R.id.sixes);
        assertEquals("18", points(game, R.id.sixes));
        assertEquals("", points(game, R.id.fullHouse));
        assertEquals("18", text(game, R.id.upperSubtotal));
        assertEquals("Bonus (45 needed)", text(game, R.id.bonusLabel));
        assertEquals("40", text(game, R.id.lowerSubtotal));
        assertEquals("58", text(game, R.id.total));
        assertEquals("Roll (3 left)", text(game, R.id.rollButton));
        pauseAndResume(game);
        // The new row is saved with its dice sorted under the next free undo key.
        assertEquals("6:5,5,6,6,6", game.getPreferences(0).getString("undo0", null));

        click(game, R.id.rollButton);
        // Clears the recorded sounds so that played sees only the next tap.
        forgetSounds();
        click(game, R.id.sixes);
        // A filled row refuses the new roll with the error sound and keeps its 18.
        assertTrue(played(R.raw.error));
        assertEquals("18", points(game, R.id.sixes));
        assertEquals("Roll (2 left)", text(game, R.id.rollButton));
    }

    private static Roll roll(String dice) {
        Roll roll = new Roll();
        // The prefix 1 is the roll count that readRollString expects before the dice.
        roll.readRollString("1:" + dice);
        return roll;
    }

    private static int score(int row, String dice) {
        return Score.get(row).points(roll(dice));
    }

    @Test
    public void eachRowScoresByItsRule() {
        Score.initializeScores();
        // Threes counts only the threes (3 × 3 = 9), while three-of-a-kind sums every die (3 + 1 +
        // 3 + 5 + 3 = 15).
        assertEquals(9, score(Global.THREES, "3,1,3,5,3"));
        assertEquals(0, score(Global.SIXES, "3,1,3,5,3"));
        assertEquals(15, score(Global.THREEOFAKIND, "3,1,3,5,3"));
        assertEquals(0, score(Global.THREEOFAKIND, "3,1,3,5,1"));
        assertEquals(14, score(Global.FOUROFAKIND, "2,2,2,2,6"));
        assertEquals(0, score(Global.FOUROFAKIND, "2,2,2,6,6"));
        assertEquals(25, score(Global.FULLHOUSE, "2,5,2,5,5"));
        // Five equal dice do not count as a full house.
        assertEquals(0, score(Global.FULLHOUSE, "5,5,5,5,5"));
        assertEquals(0, score(Global.FULLHOUSE, "2,5,2,5,1"));
        // A run of 3-4-5-6 counts as a small straight even with a repeated 3.
        assertEquals(30, score(Global.SMALLSTRAIGHT, "6,3,4,5,3"));
        assertEquals(30, score(Global.SMALLSTRAIGHT, "1,2,3,4,6"));
        assertEquals(0, score(Global.SMALLSTRAIGHT, "1,2,3,5,6"));
        assertEquals(40, score(Global.LARGESTRAIGHT, "5,4,3,2,1"));
        assertEquals(40, score(Global.LARGESTRAIGHT, "2,6,4,3,5"));
        assertEquals(0, score(Global.LARGESTRAIGHT, "1,2,3,4,6"));
        assertEquals(0, Score.get(Global.LARGESTRAIGHT).points(null));
        assertEquals(21, score(Global.CHANCE, "1,3,5,6,6"));
        assertEquals(50, score(Global.FIVEOFAKIND, "4,4,4,4,4"));
        assertEquals(0, score(Global.FIVEOFAKIND, "4,4,4,4,1"));
    }

    @Test
    public void fiveOfAKindEarnsAHundredMoreForEachOtherRowHoldingOneAndTheUpperBonusComesAt63() {
        Score.initializeScores();
        Score.newGame();
        Global.setReady();
        // Five sixes earn 50, and sixes and chance each then hold five of a kind for 100 more: 50
        // + 200 = 250.
        assertTrue(Score.get(Global.FIVEOFAKIND).assign(roll("6,6,6,6,6")));
        assertTrue(Score.get(Global.SIXES).assign(roll("6,6,6,6,6")));
        assertTrue(Score.get(Global.CHANCE).assign(roll("2,2,2,2,2")));
        assertEquals(250, Score.get(Global.FIVEOFAKIND).getPoints());

        assertTrue(Score.get(Global.FIVES).assign(roll("5,5,5,5,1")));
        assertTrue(Score.get(Global.FOURS).assign(roll("4,4,4,1,1")));
        // Upper: 30 + 20 + 12 = 62, no bonus yet.
        assertEquals(62 + 10 + 250, Score.total());
        assertTrue(Score.get(Global.ONES).assign(roll("1,2,3,4,5")));
        // Ones adds 1 to reach 63, which earns the 35 bonus.
        assertEquals(63 + 35 + 10 + 250, Score.total());
    }
}
