package rc.games.simpleDice;

/**
 * Score4OfaKind
 * 
 * The Four of a Kind Score.
 * 
 */
public class Score4OfaKind extends Score0OfaKind
{
	@Override
	protected int labelResourceId()
	{
		// Scores the sum of all dice when at least four match.
		return R.string.fourOfaKind;
	}

	@Override
	protected int getMatchValue()
	{
		return 4;
	}

}
