/*
 * Scores five of a kind as 50 plus 100 per five-of-a-kind roll counted by bonus5ofaKindCount(),
 * and 0 otherwise.
 */
package rc.games.simpleDice;

/**
 * Score5OfaKind
 * 
 * The Five of a Kind Score.
 * 
 */
public class Score5OfaKind extends Score
{
	@Override
	protected int labelResourceId()
	{
		return R.string.fiveOfaKind;
	}

	@Override
	protected int points(Roll aRoll)
	{
		return ((aRoll != null) && (ofaKind(aRoll.getDice(), 5) > 0)) ? (bonus5ofaKindCount() * 100) + 50 : 0;
	}

	protected void recalculatePoints()
	{
		// Points change, and listeners hear of it, only when the recomputed value differs.
		int oldPoints = points;
		int newPoints = points(roll);

		if (oldPoints != newPoints)
		{
			setPoints(newPoints);
		}
	}

	@Override
	protected Boolean hasFiveOfaKindPoints()
	{
		return (getPoints() > 0);
	}

}
