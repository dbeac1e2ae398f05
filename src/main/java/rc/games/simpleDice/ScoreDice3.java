/*
 * Counts only threes: each die showing 3 adds 3, e.g. 3,3,1,4,6 gives 6.
 */
package rc.games.simpleDice;

/**
 * ScoreDice3
 * 
 * The Threes Score.
 * 
 */
public class ScoreDice3 extends ScoreDice
{

	@Override
	protected int labelResourceId()
	{
		return R.string.threes;
	}

	@Override
	protected int getMatchValue()
	{
		return 3;
	}

}
