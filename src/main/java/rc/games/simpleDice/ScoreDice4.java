/*
 * Counts only fours: each die showing 4 adds 4, e.g. 4,4,4,4,2 gives 16.
 */
package rc.games.simpleDice;

/**
 * ScoreDice4
 * 
 * The Fours Score.
 * 
 */
public class ScoreDice4 extends ScoreDice
{

	@Override
	protected int labelResourceId()
	{
		return R.string.fours;
	}

	@Override
	protected int getMatchValue()
	{
		return 4;
	}

}
