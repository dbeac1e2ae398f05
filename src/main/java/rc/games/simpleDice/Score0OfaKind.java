/*
 * Scores a roll by ofaKind(): the dice total when getMatchValue() faces match, else 0.
 */
package rc.games.simpleDice;

/**
 * Score0OfaKind
 * 
 * The Abstract Score0OfaKinds.
 * 
 */
abstract class Score0OfaKind extends Score
{

	abstract int getMatchValue();

	@Override
	protected int points(Roll aRoll)
	{
		return (aRoll == null) ? 0 : ofaKind(aRoll.getDice(), getMatchValue());
	}

}
