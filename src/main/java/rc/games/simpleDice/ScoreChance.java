/*
 * Scores chance as the plain sum of all five dice, e.g. 1,2,2,5,6 gives 16, and 0 with no roll.
 */
package rc.games.simpleDice;

/**
 * ScoreChance
 * 
 * The Chance Score.
 * 
 */
public class ScoreChance extends Score
{
	@Override
	protected int labelResourceId()
	{
		return R.string.chance;
	}

	@Override
	protected int points(Roll aRoll)
	{
		if (aRoll == null) return 0;
		int score = 0;

		int[] scoreRoll = aRoll.getDice();

		for (int sr : scoreRoll)
		{
			score += sr;
		}

		return score;
	}

}
