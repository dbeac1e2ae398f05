/*
 * Scores a single-face category by adding every die equal to getMatchValue(), e.g. 4,4,2,4,6 for
 * fours gives 12.
 */
package rc.games.simpleDice;

/**
 * ScoreDice
 * 
 * The Abstract Dice Scores.
 * 
 */
public abstract class ScoreDice extends Score
{

	protected int dice(int[] aRoll, int dice)
	{
		int score = 0;

		for (int r : aRoll)
		{
			if (r == dice) score += dice;
		}

		return score;
	}

	@Override
	protected int points(Roll aRoll)
	{
		return (aRoll == null) ? 0 : dice(aRoll.getDice(), getMatchValue());
	}

	abstract int getMatchValue();

}
