/*
 * Simulates one turn's hand of five dice. roll() rerolls only the unheld dice, up to three times a
 * turn, and toggleHold() flips a die's held flag. assignScore() sorts the dice and records which
 * Score category they were given to. Each roll and each hold change leaves a comma-separated
 * snapshot on Global's undo stack, which redo() parses back. saveString/readString and
 * saveRollString/readRollString write and read colon-separated forms. Every change is reported to
 * registered RollListener objects, and loadCompleted() replays the whole state to them.
 */
package rc.games.simpleDice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Roll
 * 
 * Class to simulate rolling five dice. The Roll class keeps track of the rolls remaining, allows
 * holding/releasing dice and records the score the dice are assigned to.
 * 
 */
public class Roll
{

	private static final String TAG = "Roll";
	private static final boolean DEBUG = false;
	/**
	 * Rolls allowed per turn; shouldRoll() and rollsleft() both measure rollCount against it.
	 */
	private static final int MAX_ROLLS = 3;

	/**
	 * One generator, seeded once from the clock, is shared by every Roll instance.
	 */
	private static final Random gRandomizer = new Random(System.currentTimeMillis());

	protected interface RollListener
	{
		public abstract void onDiceHeld(int diceIndex, int faceValue);
		public abstract void onDiceReleased(int diceIndex, int faceValue);
		public abstract void onDiceRolled(int diceIndex, ArgDiceValueState diceValueState);
		public abstract void onDiceRolledCount(int rolledCount);
	}

	/**
	 * Face values per die: 0 until the die is first rolled, then 1 to 6; held[i] belongs to
	 * dice[i].
	 */
	private int[] dice = { 0, 0, 0, 0, 0 };
	private boolean[] held = { false, false, false, false, false };
	private Score score;
	/**
	 * Number of roll() calls this turn; restored by redo() and readRollString().
	 */
	private int rollCount = 0;
	private ArrayList<RollListener> eventListeners = new ArrayList<Roll.RollListener>(1);
	private static final String DELIMITER_ROLL = ",";
	private static final String DELIMITER_SCORE = ":";

	protected Boolean shouldRoll()
	{
		// Needs both a remaining roll and at least one unheld die, so with all five held it
		// returns false even before the first roll.
		return ((rollCount < MAX_ROLLS) && (numberOfDiceToRoll() > 0));
	}

	private int numberOfDiceToRoll()
	{
		int count = 0;
		int arrayLength = dice.length;
		for (int index = 0; index < arrayLength; index++)
		{
			if (!held[index]) count++;
		}

		return count;
	}

	protected void roll()
	{
		int arrayLength = dice.length;
		int rolled = 0;

		for (int index = 0; index < arrayLength; index++)
		{
			// If the die is not held we can roll
			if (!held[index])
			{
				dice[index] = randomFaceValue();
				notifyDiceRolled(index, getDiceValueState(index));
				rolled++;
			}
		}

		// rollCount grows even when every die was held, and the undo snapshot is pushed after the
		// dice change so it records the new faces.
		rollCount++;
		addUndoRoll();
		// Listeners get the number of dice rolled in this call, e.g. 3 when two dice were held,
		// not the running roll count.
		notifyDiceRolledCount(rolled);
	}

	protected int rollsleft()
	{
		// After two rolls this gives 3 - 2 = 1.
		return (MAX_ROLLS - rollCount);
	}

	private int randomFaceValue()
	{
		return gRandomizer.nextInt(6) + 1;
	}

	protected int diceFaceValue(int diceIndex)
	{
		return dice[diceIndex];
	}

	private ArgDiceValueState getDiceValueState(int diceIndex)
	{
		return new ArgDiceValueState(dice[diceIndex], held[diceIndex]);
	}

	protected int[] getDice()
	{
		// Returns the live array, so callers see later rolls and the in-place sort done by
		// assignScore().
		return dice;
	}

	protected Boolean hasRolled()
	{
		return (rollCount > 0);
	}

	protected Boolean hasFaceValue()
	{
		// Only the first die is checked; before any roll every entry is 0, so this is false.
		return (dice[0] > 0);
	}

	protected void toggleHold(int diceIndex)
	{
		// The flag is flipped first so the branch below reports the new state, held or released.
		held[diceIndex] = !held[diceIndex];

		if (held[diceIndex])
		{
			notifyDiceHeld(diceIndex, dice[diceIndex]);
		}
		else
		{
			notifyDiceReleased(diceIndex, dice[diceIndex]);
		}

		// Replace the last undo entry with the current hold state
		Global.popUndo();
		addUndoRoll();
	}

	protected void loadCompleted()
	{
		int arrayLength = dice.length;
		for (int index = 0; index < arrayLength; index++)
		{
			// Sends each die's stored value and held flag as if just rolled, so listeners redraw
			// from restored state without drawing new random values.
			notifyDiceRolled(index, getDiceValueState(index));
		}

		// Here the count passed is rollCount, the number of rolls taken, whereas roll() passes how
		// many dice it rolled.
		notifyDiceRolledCount(rollCount);
	}

	protected Score getScore()
	{
		return score;
	}

	protected void assignScore(Score aScore)
	{
		// Sort the dice before assigning
		Arrays.sort(dice);

		// The sort works in place on the shared array, e.g. 5,2,6,2,1 becomes 1,2,2,5,6, so
		// scoring and saved strings see ascending order.
		score = aScore;
	}

	protected void unAssignScore()
	{
		score = null;
	}

	protected void addUndoRoll()
	{
		Global.pushUndo(undoRollString());
	}

	protected String undoRollString()
	{
		// Builds type,d0,h0,...,d4,h4,rollCount, twelve fields; e.g. two held fours, then 2,6,1
		// loose after one roll, gives type,4,1,4,1,2,0,6,0,1,0,1.
		StringBuffer saveBuffer = new StringBuffer();

		saveBuffer.append(Global.UNDO_TYPE_ROLL);
		saveBuffer.append(DELIMITER_ROLL);

		int arrayLength = dice.length;
		for (int index = 0; index < arrayLength; index++)
		{
			saveBuffer.append(dice[index]);
			saveBuffer.append(DELIMITER_ROLL);
			saveBuffer.append(held[index] ? "1" : "0");
			saveBuffer.append(DELIMITER_ROLL);
		}

		saveBuffer.append(rollCount);

		return saveBuffer.toString();
	}

	protected void redo(String lastAction)
	{
		// Reverses undoRollString(); a non-numeric face or count field makes Integer.valueOf throw
		// NumberFormatException.
		String[] stringArray = lastAction.split(DELIMITER_ROLL);

		// If we have a mismatched array length there is an issue
		if (stringArray.length != 12) return;

		// First item is the type
		// Following are PAIRS, the dice value than the HELD state
		// Last is the roll count
		for (int index = 0; index < 5; index++)
		{
			// First is type, Skip 1 item, +2 skips every two, means first entry is 1, 3, 5, 7, 9
			dice[index] = Integer.valueOf(stringArray[index * 2 + 1]);

			// First is type, Skip 1 item, +2 skips every two, means first entry is 1, 3, 5, 7, 9 second is 2,4,6,8,10
			held[index] = stringArray[index * 2 + 2].equals("1");
		}

		// Field 11 is the rollCount written last by undoRollString().
		rollCount = Integer.valueOf(stringArray[11]);

		// The restored dice count as not yet given to any category.
		unAssignScore();
		loadCompleted(); // This call will update all listeners
	}

	protected String saveString()
	{
		StringBuffer saveBuffer = new StringBuffer();

		// Format is scoreIndex:d0,d1,d2,d3,d4, e.g. 7:1,2,2,5,6; a score must already be assigned,
		// since getScore() is dereferenced.
		saveBuffer.append(getScore().getIndex());
		saveBuffer.append(DELIMITER_SCORE);

		for (int d : dice)
		{
			saveBuffer.append(d);
			saveBuffer.append(DELIMITER_ROLL);
		}

		saveBuffer.deleteCharAt(saveBuffer.lastIndexOf(DELIMITER_ROLL)); // Delete last comma

		return saveBuffer.toString();
	}

	protected void readString(String aString)
	{
		String[] stringArray;
		stringArray = aString.split(DELIMITER_SCORE);

		// Reverses saveString(): the text before the colon picks the category by index through
		// Score.get.
		Score score = Score.get(Integer.valueOf(stringArray[0]));

		String[] rollArray = stringArray[1].split(DELIMITER_ROLL);

		int arrayLength = rollArray.length;
		// Values fill dice from index 0; fewer than five leave the rest unchanged, and more than
		// five throw ArrayIndexOutOfBoundsException.
		for (int index = 0; index < arrayLength; index++)
		{
			dice[index] = Integer.valueOf(rollArray[index]);
		}

		// Assigning through the category sorts the dice, sets this roll's score and updates that
		// category's points, undo stack and listeners.
		score.assign(this);
	}

	protected String saveRollString()
	{
		StringBuffer saveBuffer = new StringBuffer();

		// Format is rollCount:d0,...,d4, e.g. 2:3,3,6,1,4; held flags are not written.
		saveBuffer.append(rollCount);
		saveBuffer.append(DELIMITER_SCORE);

		for (int d : dice)
		{
			saveBuffer.append(d);
			saveBuffer.append(DELIMITER_ROLL);
		}

		saveBuffer.deleteCharAt(saveBuffer.lastIndexOf(DELIMITER_ROLL)); // Delete last comma

		return saveBuffer.toString();
	}

	protected void readRollString(String aString)
	{
		String[] stringArray;
		stringArray = aString.split(DELIMITER_SCORE);

		// Restores the roll count and faces without touching held flags or notifying listeners;
		// loadCompleted() does the notifying.
		rollCount = Integer.valueOf(stringArray[0]);

		String[] rollArray = stringArray[1].split(DELIMITER_ROLL);

		int arrayLength = rollArray.length;
		for (int index = 0; index < arrayLength; index++)
		{
			dice[index] = Integer.valueOf(rollArray[index]);
		}
	}

	protected void setListener(RollListener listener)
	{
		// A listener already in the list is not added again, so each event reaches it once.
		if (!eventListeners.contains(listener)) eventListeners.add(listener);
	}

	protected void removeListener(RollListener listener)
	{
		eventListeners.remove(listener);
	}

	protected void notifyDiceHeld(int diceIndex, int faceValue)
	{
		// The for-each iterator means a callback must not add or remove listeners, or ArrayList
		// throws ConcurrentModificationException.
		for (RollListener l : eventListeners)
		{
			l.onDiceHeld(diceIndex, faceValue);
		}
	}

	protected void notifyDiceReleased(int diceIndex, int faceValue)
	{
		for (RollListener l : eventListeners)
		{
			l.onDiceReleased(diceIndex, faceValue);
		}
	}

	protected void notifyDiceRolled(int diceIndex, ArgDiceValueState diceValueState)
	{
		for (RollListener l : eventListeners)
		{
			l.onDiceRolled(diceIndex, diceValueState);
		}
	}

	protected void notifyDiceRolledCount(int rolledCount)
	{
		for (RollListener l : eventListeners)
		{
			l.onDiceRolledCount(rolledCount);
		}
	}

}
