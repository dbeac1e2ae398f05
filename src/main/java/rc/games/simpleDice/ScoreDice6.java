/*
 * Counts only sixes: each die showing 6 adds 6, e.g. 6,6,6,1,1 gives 18.
 */
package rc.games.simpleDice;

/**
 * ScoreDice6
 * 
 * The Sixes Score.
 * 
 */
public class ScoreDice6 extends ScoreDice
{

	@Override
	protected int labelResourceId()
	{
		return R.string.sixes;
	}

	@Override
	protected int getMatchValue()
	{
		return 6;
	}

}
