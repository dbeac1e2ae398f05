/*
 * Scores a full house by tallying the roll's dice by face value, then awarding 25 points when one
 * face appears exactly twice and another exactly three times, otherwise 0.
 */
package rc.games.simpleDice;

public class ScoreFullHouse extends Score {
    @Override
    protected int labelResourceId () { return R.string.fullHouse; }

    @Override
    protected int points (Roll aRoll) {
        int points = 0;
        if (aRoll != null) {
            Boolean hasTwoMatch = false;
            Boolean hasThreeMatch = false;
            int count [] = new int[]{0, 0, 0, 0, 0, 0, 0};
            int roll [] = aRoll.getDice();
            int index;
            int length = roll.length;
            for (index = 0; index < length; index++) {
                // Zero marks a die with no value and is skipped; faces 1 to 6 index the tally
                // directly.
                if (roll[index] > 0) {
                    count[roll[index]]++;
                }
            }

            // Calculate the scores
            length = count.length;
            for (index = 1; index < length; index++) {
                if (count[index] == 2) {
                    hasTwoMatch = true;
                }
                if (count[index] == 3) {
                    hasThreeMatch = true;
                }
            }
            // For 3,3,5,5,5, count[3] is 2 and count[5] is 3, giving 25; five of a kind scores 0.
            if (hasTwoMatch && hasThreeMatch) {
                points = 25;
            }
        }
        return points;
    }
}
