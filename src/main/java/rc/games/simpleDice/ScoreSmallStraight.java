/*
 * Scores a small straight by tallying the roll's dice by face value and awarding 30 points when
 * four consecutive faces are present, otherwise 0.
 */
package rc.games.simpleDice;

public class ScoreSmallStraight extends Score {
    @Override
    protected int labelResourceId () { return R.string.smallStraight; }

    @Override
    protected int points (Roll aRoll) {
        int points = 0;
        if (aRoll != null) {
            int count [] = new int[]{0, 0, 0, 0, 0, 0, 0};
            int roll [] = aRoll.getDice();
            int index;
            int length = roll.length;
            for (index = 0; index < length; index++) {
                if (roll[index] > 0) {
                    count[roll[index]]++;
                }
            }

            // Calculate the scores
            if (count[3] > 0 && count[4] > 0) {
                if (count[1] > 0 && count[2] > 0) {
                    points = 30;
                } else if (count[2] > 0 && count[5] > 0) {
                    points = 30;
                } else if (count[5] > 0 && count[6] > 0) {
                    points = 30;
                }
            }
        }
        return points;
    }
}
