/*
 * Counts only fives: each die showing 5 adds 5, e.g. 5,1,2,3,4 gives 5.
 */
package rc.games.simpleDice;

/**
 * ScoreDice5
 * 
 * The Fives Score.
 * 
 */
public class ScoreDice5 extends ScoreDice
{

	@Override
	protected int labelResourceId()
	{
		return R.string.fives;
	}

	@Override
	protected int getMatchValue()
	{
		return 5;
	}

}
