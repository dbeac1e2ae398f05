/*
 * Counts only ones: each die showing 1 adds 1, e.g. 1,1,3,5,6 gives 2.
 */
package rc.games.simpleDice;

/**
 * ScoreDice1
 * 
 * The Ones Score.
 * 
 */
public class ScoreDice1 extends ScoreDice
{

	@Override
	protected int labelResourceId()
	{
		return R.string.ones;
	}

	@Override
	protected int getMatchValue()
	{
		return 1;
	}

}
