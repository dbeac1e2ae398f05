/*
 * Holds the game's thirteen scoring categories in a static table, along with the scoring rules
 * they share; each subclass supplies its label and its points(Roll) rule. A category starts empty.
 * assign() gives it a Roll, stores its points, pushes an assignment undo entry and refreshes the
 * five-of-a-kind bonus and the running totals. select() and move() let a filled category hand its
 * roll to an empty one. Static state (selection, totals, moves, ScoreListener list) is shared by
 * all categories, while each instance tells its own RollListener list about roll, points and
 * preview changes. initializeScores() must run before any static method reads the table.
 */
package rc.games.simpleDice;

import java.util.ArrayList;

/**
 * Score
 * 
 * The Score Class.
 * 
 */
abstract class Score
{

	private static final String TAG = "Score";
	private static final boolean DEBUG = false;

	/**
	 * The filled category picked by select(); null when nothing is selected.
	 */
	private static Score selection;
	/**
	 * Indexed by the Global category constants; recalculateTotal() treats 0 as chance, 1 to 6 as
	 * upper and 7 to 12 as lower.
	 */
	private static Score[] scores = new Score[13];
	/**
	 * Either 0 or 35, set by recalculateTotal().
	 */
	private static int bonus = 0;
	private static int upperTotal = 0;
	private static int lowerTotal = 0;
	private static int total = 0;
	/**
	 * Count of successful moves between categories; reset by newGame() and set directly by
	 * setMoves().
	 */
	private static int moves = 0;

	protected interface ScoreListener
	{
		public abstract void onBonusEarned();
		public abstract void onBonusUpdate(int bonus);
		public abstract void onUpperSubtotalUpdate(int points);
		public abstract void onLowerSubtotalUpdate(int points);
		public abstract void onTotalUpdate(int points);
		public abstract void onSelected(Score aScore);
		public abstract void onAssigned(Score aScore);
		public abstract void onDeselected(Score aScore);
		public abstract void onUnassigned(Score aScore);
		public abstract void onError();
	}

	private static ArrayList<ScoreListener> scoreListeners = new ArrayList<ScoreListener>(1);

	protected interface RollListener
	{
		public abstract void onRollChanged(Roll aRoll);
		public abstract void onPointsChanged(int points);
		public abstract void onPreviewPointsChanged(int points);
	}

	private int index;
	protected Roll roll;
	/**
	 * Roll shown as a what-if on an empty category; previewPoints holds what points() gives for
	 * it.
	 */
	protected Roll previewRoll;
	protected int points = 0;
	protected int previewPoints = 0;
	private ArrayList<RollListener> rollListeners = new ArrayList<RollListener>(1);

	protected int getIndex()
	{
		return index;
	}

	private void setIndex(int anIndex)
	{
		index = anIndex;
	}

	private void initialize()
	{
		// Clearing the roll and the points each fire roll listeners, so views of the category
		// reset too.
		setRoll(null);
		setPoints(0);
	}

	protected Roll getRoll()
	{
		return roll;
	}

	private void setRoll(Roll aRoll)
	{
		roll = aRoll;
		notifyRollChanged(aRoll);
	}

	private void setPreviewRoll(Roll aRoll)
	{
		previewRoll = aRoll;
	}

	protected int getPoints()
	{
		return points;
	}

	protected void setPoints(int newPoints)
	{
		points = newPoints;
		notifyPointsChanged(newPoints);
	}

	private void setPreviewPoints(int newPoints)
	{
		previewPoints = newPoints;
		notifyPreviewPointsChanged(newPoints);
	}

	abstract protected int labelResourceId();
	abstract protected int points(Roll aRoll);

	protected Boolean hasFiveOfaKindPoints()
	{
		// True when this category's roll is five of a kind and the five-of-a-kind category
		// currently scores, which that subclass defines as points above 0.
		return (is5OfaKindMatch(roll) && get(Global.FIVEOFAKIND).hasFiveOfaKindPoints());
	}

	protected void select()
	{
		// With no selection, an empty category cannot be picked and raises an error, while a
		// filled one becomes the selection.
		if (selection == null)
		{
			if (canBeAssigned())
			{
				notifyError();
			}
			else
			{
				selection = this;
				notifySelected(this);
			}
		}
		else if (selection == this)
		{
			// Picking the selected category again clears the selection.
			selection = null;
			notifyDeselected(this);
		}
		else
		{
			// A different category picked while one is selected becomes the target of a move.
			move();
		}
	}

	/**
	 * Raises one error and changes nothing when the move is not valid. Otherwise takes the roll
	 * out of the selection and tries the target; on failure the roll goes back.
	 * Each unassign and assign pushes its own undo entry. moves only grows on success.
	 */
	private Boolean move()
	{
		Boolean canMove = true;
		Score fromScore = selection;
		Score toScore = this;

		// Validation
		if ((fromScore == toScore) ||
				(fromScore.canBeAssigned()) ||
				(!toScore.canBeAssigned()))
		{
			notifyError();
			return false; // Nothing changes after an invalid move
		}

		Roll roll = fromScore.getRoll(); // Get the roll
		fromScore.unassign(); // Remove the roll
		// toScore was checked to be empty above, so assign fails here only when the roll is null
		// or has no face value.
		if (toScore.assign(roll))
		{
			moves++;
			selection = null;
			canMove = true;
		}
		else
		{
			canMove = fromScore.assign(roll); // Roll back the mistake
		}

		return canMove;
	}

	protected Boolean assign(Roll aRoll)
	{

		Boolean doAssign = true;

		// An empty category takes the roll; a filled one raises an error and keeps its roll.
		if (canBeAssigned())
		{
			if ((aRoll != null) && aRoll.hasFaceValue())
			{
				// assignScore() sorts the dice before points() reads them, so scoring rules see
				// them in ascending order.
				aRoll.assignScore(this);
				setRoll(aRoll);
				setPoints(points(aRoll));
				addUndoAssignment();

				notifyAssigned(this);

				((Score5OfaKind)get(Global.FIVEOFAKIND)).recalculatePoints(); // Recalculate the five of a kind bonus
				// Totals are summed after the five-of-a-kind points are refreshed, and then every
				// empty category's preview is reset to null.
				recalculateTotal();
				assignPreviews(null);
			}
			else
			{
				// A missing roll or unrolled dice fail quietly, with no error raised.
				doAssign = false;
			}
		}
		else
		{
			notifyError();
			doAssign = false;
		}

		return doAssign;
	}

	private void unassign()
	{
		((Score5OfaKind)get(Global.FIVEOFAKIND)).recalculatePoints(); // Recalculate the five of a kind bonus
		setRoll(null);
		setPoints(0);
		addUndoUnassignment();

		notifyUnassigned(this);
		// Now empty, the category accepts a preview again, and its preview is reset to null here.
		assignPreview(null);
	}

	protected Boolean canBeAssigned()
	{
		if (roll == null)
		{
			return true;
		}

		return false;
	}

	private Boolean assignPreview(Roll aPreviewRoll)
	{
		Boolean assign = true;

		if (canBeAssigned())
		{
			setPreviewRoll(aPreviewRoll);
			// Preview points come from the same points() rule used on assignment; for the
			// categories shown, a null preview gives 0.
			setPreviewPoints(points(previewRoll));
		}
		else
		{
			assign = false;
		}

		return assign;
	}

	private Boolean is5OfaKindMatch(Roll aRoll)
	{
		if (aRoll == null) return false;
		// Uses a match count of 5, so only a roll of five equal faces counts.
		return (ofaKind(aRoll.getDice(), 5) > 0);
	}

	protected int ofaKind(int[] dice, int matches)
	{
		// Returns the sum of all five faces when some face appears at least matches times, else 0;
		// e.g. 3,3,3,2,5 gives 16 with matches 3 and 0 with matches 4.
		int score = 0;
		Boolean hasMatch = false;
		int count[] = { 0, 0, 0, 0, 0, 0, 0 };
		int arrayLength = dice.length;

		for (int index = 0; index < arrayLength; index++)
		{
			if (dice[index] > 0) count[dice[index]]++; // Unrolled dice have no face value
			score += dice[index];
			if (count[dice[index]] >= matches) hasMatch = true;
		}

		if (!hasMatch) score = 0;
		return score;
	}

	protected int bonus5ofaKindCount()
	{
		// Counts how many categories at indexes 0 to 11 hold a five-of-a-kind roll.
		int count = 0;

		for (int index = 0; index < 12; index++)
		{
			if (get(Global.FIVEOFAKIND).is5OfaKindMatch(get(index).getRoll())) count++;
		}

		return count;
	}

	private void updateRoll()
	{
		// Re-sends the stored roll and points without changing them, so listeners catch up after a
		// load.
		notifyRollChanged(roll);
		notifyPointsChanged(points);
	}

	protected void addUndoAssignment()
	{
		Global.pushUndo(undoAssignmentString());
	}

	protected void addUndoUnassignment()
	{
		Global.pushUndo(undoUnassignmentString());
	}

	/**
	 * Format is type, Global.DELIMITER, category index; undo() and redo() split it back into
	 * exactly two fields.
	 */
	private String undoAssignmentString()
	{
		StringBuffer saveBuffer = new StringBuffer();

		saveBuffer.append(Global.UNDO_TYPE_ASSIGN);
		saveBuffer.append(Global.DELIMITER);
		saveBuffer.append(getIndex());

		return saveBuffer.toString();
	}

	private String undoUnassignmentString()
	{
		StringBuffer saveBuffer = new StringBuffer();

		saveBuffer.append(Global.UNDO_TYPE_UNASSIGN);
		saveBuffer.append(Global.DELIMITER);
		saveBuffer.append(getIndex());

		return saveBuffer.toString();
	}

	protected static void initializeScores()
	{
		// Each category is placed at its Global index; the table has room for thirteen, one per
		// call here.
		initScore(new ScoreChance(), Global.CHANCE);
		initScore(new ScoreDice1(), Global.ONES);
		initScore(new ScoreDice2(), Global.TWOS);
		initScore(new ScoreDice3(), Global.THREES);
		initScore(new ScoreDice4(), Global.FOURS);
		initScore(new ScoreDice5(), Global.FIVES);
		initScore(new ScoreDice6(), Global.SIXES);
		initScore(new Score3OfaKind(), Global.THREEOFAKIND);
		initScore(new Score4OfaKind(), Global.FOUROFAKIND);
		initScore(new ScoreFullHouse(), Global.FULLHOUSE);
		initScore(new ScoreSmallStraight(), Global.SMALLSTRAIGHT);
		initScore(new ScoreLargeStraight(), Global.LARGESTRAIGHT);
		initScore(new Score5OfaKind(), Global.FIVEOFAKIND);
	}

	private static void initScore(Score aScore, int anIndex)
	{
		aScore.setIndex(anIndex);
		scores[anIndex] = aScore;
	}

	protected static int total()
	{
		return total;
	}

	protected static int moves()
	{
		return moves;
	}

	protected static void setMoves(int moveCount)
	{
		moves = moveCount;
	}

	protected static void newGame()
	{
		moves = 0;

		int arrayLength = scores.length;
		for (int index = 0; index < arrayLength; index++)
		{
			// Every category is emptied, and each fires its own roll and points notifications.
			scores[index].initialize();
		}

		// recalculateTotal() does nothing while Global.isLoading() is true, so updateTotal()
		// follows to send the stored totals anyway.
		Score.recalculateTotal();
		Score.updateTotal(); // Notify listeners of the reset totals
		selection = null;
	}

	protected static Score get(int scoreIndex)
	{
		// There is no range check; an index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
		return scores[scoreIndex];
	}

	protected static int getIndex(Score score)
	{
		// Matches by identity; an unknown category also returns 0, the same as the category at
		// index 0.
		int arrayLength = scores.length;
		for(int index = 0; index < arrayLength; index++)
		{
			if (scores[index] == score)
			{
				return index;
			}
		}
		return 0;
	}

	protected static void assignPreviews(Roll aPreviewRoll)
	{
		// Only empty categories take the preview, since assignPreview() refuses filled ones.
		int arrayLength = scores.length;
		for(int index = 0; index < arrayLength; index++)
		{
			get(index).assignPreview(aPreviewRoll);
		}
	}

	protected static void recalculateTotal()
	{
		// Skipped entirely during loading, leaving stored totals and listeners untouched.
		if (!Global.isLoading())
		{
			int oldBonus = bonus;
			upperTotal = 0;

			// Upper section is scores 1-6
			for (int index = 1; index <= 6; index++)
			{
				upperTotal += scores[index].getPoints();
			}

			// An upper subtotal of 63 or more earns the bonus
			if (upperTotal >= 63)
			{
				bonus = 35;
				if (oldBonus != 35) notifyBonusEarned();
			}
			else
			{
				bonus = 0;
			}

			// Lower section from 7-12
			lowerTotal = scores[0].getPoints(); // Add in Chance score
			for (int index = 7; index <= 12; index++)
			{
				lowerTotal += scores[index].getPoints();
			}

			// E.g. upper 63, lower 140 and bonus 35 give a total of 238.
			total = upperTotal + lowerTotal + bonus; // Five of a kind not attached to bonus

			notifyUpperSubtotalUpdate(upperTotal);
			notifyLowerSubtotalUpdate(lowerTotal);
			notifyBonusUpdate(bonus);
			notifyTotalUpdate(total);
		}
	}

	protected static void updateTotal()
	{
		// Repeats the last computed totals to listeners without recomputing them.
		notifyUpperSubtotalUpdate(upperTotal);
		notifyLowerSubtotalUpdate(lowerTotal);
		notifyBonusUpdate(bonus);
		notifyTotalUpdate(total);
	}

	protected static void loadCompleted()
	{
		// Update all scores after loading
		int arrayLength = scores.length;
		for (int index = 0; index < arrayLength; index++)
		{
			Score aScore = get(index);
			aScore.updateRoll(); // Needed notify any listeners of the scores
		}
	}

	protected static Boolean isUpperSectionCompleted()
	{
		// Only indexes 1 to 6, the upper section, are checked.
		int arrayLength = 7;
		for (int index = 1; index < arrayLength; index++)
		{
			Score aScore = scores[index];
			if (aScore.canBeAssigned()) return false;
		}
		return true;
	}

	protected static Boolean isGameOver()
	{
		int arrayLength = scores.length;
		// The game ends once all thirteen categories hold a roll.
		for (int index = 0; index < arrayLength; index++)
		{
			Score aScore = scores[index];
			if (aScore.canBeAssigned()) return false;
		}
		return true;
	}

	/**
	 * Expects "A,index" or "U,index"; the type field is not checked. Clears the category and its
	 * preview without pushing undo, then recalculates the five of a kind bonus and the totals.
	 */
	protected static void undo(String lastAction)
	{
		String[] stringArray = lastAction.split(Global.DELIMITER);

		// If we have a mismatched array length there is an issue
		if (stringArray.length != 2) return;

		// First item is the type
		// Last is the score index
		Score assignedScore = get(Integer.valueOf(stringArray[1]));
		assignedScore.initialize();
		assignedScore.assignPreview(null);
		((Score5OfaKind)get(Global.FIVEOFAKIND)).recalculatePoints(); // Recalculate the five of a kind bonus
		recalculateTotal();
	}

	protected static void redo(String lastAction, Roll aRoll)
	{
		// Expects the same two-field form as undo(); the type field is not checked.
		String[] stringArray = lastAction.split(Global.DELIMITER);

		// If we have a mismatched array length there is an issue
		if (stringArray.length != 2) return;

		// First item is the type
		// Last is the score index
		Score assignedScore = scores[Integer.valueOf(stringArray[1])];
		// Goes through assign(), so it pushes a fresh assignment undo entry, refreshes totals, and
		// raises an error if the category is already filled.
		assignedScore.assign(aRoll);
	}

	protected static void setScoreListener(ScoreListener listener)
	{
		// One list is shared by all categories; a listener already present is not added again.
		if (!scoreListeners.contains(listener)) scoreListeners.add(listener);
	}

	protected static void removeScoreListener(ScoreListener listener)
	{
		scoreListeners.remove(listener);
	}

	protected static void notifyBonusEarned()
	{
		// The size is read once, so a listener added during a callback is not called in this
		// round.
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onBonusEarned();
		}
	}

	protected static void notifyBonusUpdate(int bonus)
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onBonusUpdate(bonus);
		}
	}

	protected static void notifyUpperSubtotalUpdate(int points)
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onUpperSubtotalUpdate(points);
		}
	}

	protected static void notifyLowerSubtotalUpdate(int points)
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onLowerSubtotalUpdate(points);
		}
	}

	protected static void notifyTotalUpdate(int points)
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onTotalUpdate(points);
		}
	}

	protected void notifyAssigned(Score aScore)
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onAssigned(aScore);
		}
	}

	protected void notifyUnassigned(Score aScore)
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onUnassigned(this);
		}
	}

	protected void notifyError()
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onError();
		}
	}

	protected void notifySelected(Score aScore)
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onSelected(aScore);
		}
	}

	protected void notifyDeselected(Score aScore)
	{
		int arrayLength = scoreListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			scoreListeners.get(index).onDeselected(aScore);
		}
	}

	protected void setListener(RollListener listener)
	{
		// Each category keeps its own roll listener list, unlike the shared score listener list.
		if (!rollListeners.contains(listener)) rollListeners.add(listener);
	}

	protected void removeListener(RollListener listener)
	{
		rollListeners.remove(listener);
	}

	protected void notifyPointsChanged(int points)
	{
		int arrayLength = rollListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			rollListeners.get(index).onPointsChanged(points);
		}
	}

	protected void notifyPreviewPointsChanged(int points)
	{
		int arrayLength = rollListeners.size();

		for (int index = 0; index < arrayLength; index++)
		{
			rollListeners.get(index).onPreviewPointsChanged(points);
		}
	}

	protected void notifyRollChanged(Roll aRoll)
	{
		int arrayLength = rollListeners.size();
		for (int index = 0; index < arrayLength; index++)
		{
			rollListeners.get(index).onRollChanged(aRoll);
		}
	}
}
