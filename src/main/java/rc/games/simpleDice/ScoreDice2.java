/*
 * Counts only twos: each die showing 2 adds 2, e.g. 2,2,2,4,6 gives 6.
 */
package rc.games.simpleDice;

/**
 * ScoreDice2
 * 
 * The Twos Score.
 * 
 */
public class ScoreDice2 extends ScoreDice
{

	@Override
	protected int labelResourceId()
	{
		return R.string.twos;
	}

	@Override
	protected int getMatchValue()
	{
		return 2;
	}

}
