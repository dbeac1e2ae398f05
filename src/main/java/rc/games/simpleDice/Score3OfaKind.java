package rc.games.simpleDice;

/**
 * Score3OfaKind
 * 
 * The Three of a Kind Score.
 * 
 */
public class Score3OfaKind extends Score0OfaKind
{
	@Override
	protected int labelResourceId()
	{
		// Scores the sum of all dice when at least three match.
		return R.string.threeOfaKind;
	}

	@Override
	protected int getMatchValue()
	{
		return 3;
	}

}
