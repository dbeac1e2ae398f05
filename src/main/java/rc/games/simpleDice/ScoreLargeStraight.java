/*
 * Scores the large-straight row: a roll earns 40 when its faces include 2, 3, 4 and 5 plus a 1 or
 * a 6, and 0 otherwise, including for a null roll.
 */
package rc.games.simpleDice;

public class ScoreLargeStraight extends Score {
    @Override
    protected int labelResourceId () { return R.string.largeStraight; }

    @Override
    protected int points (Roll aRoll) {
        int points = 0;
        if (aRoll != null) {
            int count [] = new int[]{0, 0, 0, 0, 0, 0, 0};
            int roll [] = aRoll.getDice();
            int index;
            int length = roll.length;
            for (index = 0; index < length; index++) {
                // Faces of 0 are skipped and count toward nothing; each face from 1 to 6 tallies
                // in its own slot of count.
                if (roll[index] > 0) {
                    count[roll[index]]++;
                }
            }

            // Five dice in a row: 1-2-3-4-5 or 2-3-4-5-6
            if (count[2] > 0 && count[3] > 0 && count[4] > 0 && count[5] > 0) {
                if (count[1] > 0 || count[6] > 0) {
                    points = 40;
                }
            }
        }
        return points;
    }
}
