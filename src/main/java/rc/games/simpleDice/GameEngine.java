/*
 * Runs one game: it owns the current Roll, listens to its dice events and relays them to
 * registered GameListeners, and sends score selection, undo/redo and persistence through the
 * static Score, Global and HighScore helpers. initialize must run first, since later calls such as
 * toggleHold and select dereference currentRoll, which newGame creates. After each successful
 * score assignment the Roll is replaced, and score previews are recomputed when a roll starts and
 * whenever the count of rolled dice changes. Undo entries are strings whose first character gives
 * the action type.
 */
package rc.games.simpleDice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class GameEngine implements Roll.RollListener {
	// CLASS PROPERTIES
	private static final String TAG = "GameEngine";

	private static final boolean DEBUG = false;

	/**
	 * Saved score rolls go under "undo0", "undo1" and so on; the in-progress roll, undo count and
	 * move count each have one key.
	 */
	private static final String KEY_UNDO = "undo";
	private static final String KEY_ROLL = "roll";
	private static final String KEY_UNDO_COUNT = "undo_count";
	private static final String KEY_MOVES = "moves";

	/**
	 * Counts undo steps in the current game; it is static, so it is shared by every engine, is
	 * reset by newGame, saved with the state and passed into the high score.
	 */
	private static int undos = 0;

	private Roll currentRoll;

	// EVENT LISTENERS INTERFACE
	protected interface GameListener {
		void onNewGame();
		void onNewRoll();
		void onDiceRolled( int diceId, ArgDiceValueState aDiceValueState );
		void onDiceRolledCount( int rolledCount );
		void onDiceHeld( int diceId, int faceValue );
		void onDiceReleased( int diceId, int faceValue );
		void onGameOver();
		void onGameOver(HighScore aHighScore);

	}

	// EVENT LISTENERS IMPLEMENTATION
	private ArrayList<GameListener> eventListeners = new ArrayList<GameListener>(1);

	/**
	 * Scores are initialized before newGame, and newGame runs before restoreState so that saved
	 * rolls and the saved current roll are applied on top of a fresh game.
	 */
	protected void initialize(Activity activity) {

		SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
		// initialize all the scores
		Score.initializeScores();
		newGame();
		restoreState(settings);
		HighScore.restoreState(activity);
		Global.restoreState(activity);

	}

	protected void newGame() {
		undos = 0;
		Global.clearUndo();
		Score.newGame();
		notifyNewGame();
		newRoll();
	}


	private void newRoll() {
		// Detaches the old roll so its events no longer reach this engine once it is replaced.
		if (currentRoll != null) currentRoll.removeListener(this);
		currentRoll = new Roll();
		currentRoll.setListener(this);
		notifyNewRoll();
		updatePreviews();
	}

	// GameEngine implements Roll.RollListener
	@Override
	public void onDiceRolled( int diceIndex, ArgDiceValueState aDiceValueState ) {
		notifyDiceRolled(diceIndex, aDiceValueState);
	}

	@Override
	public void onDiceRolledCount( int rolledCount ) {
		notifyDiceRolledCount(rolledCount);
		updatePreviews();
	}

	@Override
	public void onDiceHeld( int diceIndex, int faceValue ) {
		notifyDiceHeld(diceIndex, faceValue);
	}

	@Override
	public void onDiceReleased( int diceId, int faceValue ) {
		notifyDiceReleased(diceId, faceValue);
	}


	protected void roll() {
		// shouldRoll also refuses once the game is over or there is no roll.
		if (shouldRoll()) currentRoll.roll();
	}

	/**
	 * Reverts the top undo entry: roll entries need no score change, assign and unassign entries
	 * are handed to Score.undo; the entry is then popped and redo rebuilds the current roll from
	 * the new top.
	 */
	protected void undo() {
		final String lastAction = Global.peekUndo();

		if (lastAction != null) {
			undos++;

			// The entry's first character is its type, so an empty entry would throw
			// StringIndexOutOfBoundsException here.
			final String actionType = lastAction.substring(0, 1);
			if (actionType.equals(Global.UNDO_TYPE_ROLL))
				;  // do nothing
			else if (actionType.equals(Global.UNDO_TYPE_ASSIGN))
				Score.undo(lastAction);
			else if (actionType.equals(Global.UNDO_TYPE_UNASSIGN))
				Score.undo(lastAction);

			Global.popUndo();

			redo();
		}

	}

	/**
	 * Rebuilds play from the top undo entry: none or an assignment starts a fresh roll, a roll
	 * entry is replayed into the current roll, and an unassignment is replayed as described below.
	 */
	protected void redo() {
		final String lastAction = Global.peekUndo();

		if (lastAction == null)
			newRoll();
		else {
			final String actionType = lastAction.substring(0, 1);
			if (actionType.equals(Global.UNDO_TYPE_ROLL))
				currentRoll.redo(lastAction); // just redo the current roll object
			else if (actionType.equals(Global.UNDO_TYPE_ASSIGN))
				newRoll();
			else if (actionType.equals(Global.UNDO_TYPE_UNASSIGN))
			{
				// The last roll entry is read before the two pops; the roll is replayed, the score
				// assignment re-applied against it, and then a fresh roll starts.
				final String lastRollAction = Global.peekLastRollUndo();
				Global.popUndo();
				Global.popUndo();
				currentRoll.redo(lastRollAction);
				Score.redo(lastAction, currentRoll);
				newRoll();
			}
		}
	}

	protected void saveHighScores(Context context) {
		HighScore.saveState(context);
	}

	/**
	 * Reports 0 when there is no roll yet.
	 */
	protected int rollsleft() { return ( currentRoll == null ? 0 : currentRoll.rollsleft() ); }

	protected void toggleHold( int index ) {
		if (isRolling()) currentRoll.toggleHold(index);
	}

	/**
	 * Once dice have been rolled, tapping a score tries to assign the roll to it, and only a
	 * successful assignment starts a new roll; before any roll the tap calls the score's select
	 * instead.
	 */
	protected void select(int scoreId ) {
		if (isRolling()) {
			if (getScore(scoreId).assign(currentRoll)) {
				newRoll();
			}
			// Checked whether or not the assignment succeeded; a null HighScore sends the plain
			// onGameOver, otherwise listeners receive the HighScore built under the fixed name
			// "Player".
			if (isGameOver()) {
				HighScore aHighScore = HighScore.newCurrentScore("Player", Score.total(), Score.moves(), undos);
				if (aHighScore == null)
					notifyGameOver();
				else
					notifyGameOver(aHighScore);
			}
		}
		else
			getScore(scoreId).select();
	}

	private void updatePreviews()
	{
		Score.assignPreviews(currentRoll);
	}

	/**
	 * A null roll or a finished game gives false without asking the roll.
	 */
	protected Boolean shouldRoll() { return ( currentRoll != null && !isGameOver()) ? ( currentRoll.shouldRoll() && !isGameOver()) : false; }

	private Boolean isRolling() { return currentRoll.hasRolled(); }

	protected Boolean hasUndos() { return Global.hasUndos(); }

	protected Boolean isGameOver() { return Score.isGameOver(); }

	protected Boolean isUpperSectionCompleted() { return Score.isUpperSectionCompleted(); }

	/**
	 * Score and Global finish loading before totals are recalculated, and the roll is told last.
	 */
	protected void loadCompleted() {
		Score.loadCompleted();
		Global.setReady();
		Score.recalculateTotal();
		Score.updateTotal();
		currentRoll.loadCompleted();
	}

	protected Score getScore(int id) { return Score.get(id); }

	/**
	 * Walks the 13 score ids 0 to 12 and skips scores with no roll, so the list is compacted:
	 * three assigned scores give entries 0 to 2 whatever their ids.
	 */
	protected ArrayList<String> saveStrings() {

		final ArrayList<String> undoStrings = new ArrayList<String>(13);

		for (int i = 0, count = 13; i < count; i++) {
			Score aScore = Score.get(i);
			Roll aRoll = aScore.getRoll();
			if (aRoll != null) undoStrings.add(aRoll.saveString());
		}
		return undoStrings;
	}

	protected void saveState(SharedPreferences settings) {
		final SharedPreferences.Editor editor = settings.edit();
		// Clearing first removes undo keys left from a longer earlier save, so restoreState does
		// not pick up stale entries.
		editor.clear();
		final ArrayList<String> saveStrings = saveStrings();
		for (int i = 0, length = saveStrings.size(); i < length; i++) {
			editor.putString(KEY_UNDO + String.valueOf(i), saveStrings.get(i));
		}
		editor.putString(KEY_ROLL, saveRollString());
		editor.putInt(KEY_UNDO_COUNT, undos);
		editor.putInt(KEY_MOVES, Score.moves());
		// commit writes synchronously before returning.
		editor.commit();
	}

	protected void restoreState(SharedPreferences settings) {
		String savedString;
		// Reads undo0 to undo12 and skips missing keys, matching the compacted list written by
		// saveState.
		for (int i = 0; i < 13; i++) {
			savedString = settings.getString(KEY_UNDO + i, null);
			if (savedString != null)
				readString(savedString);
		}
		Score.setMoves(settings.getInt(KEY_MOVES, 0));
		undos = settings.getInt(KEY_UNDO_COUNT, 0);
		savedString = settings.getString(KEY_ROLL, null);
		if (savedString != null)
			readRollString(savedString);

		if (isGameOver()) notifyGameOver();
	}

	/**
	 * Builds a throwaway Roll that reads the string; the return value is the index of the score it
	 * belongs to, which restoreState ignores.
	 */
	protected int readString(String aString) {
		final Roll newRoll = new Roll();
		newRoll.readString(aString);
		return newRoll.getScore().getIndex();
	}

	/**
	 * An empty string stands for no current roll, which readRollString then skips.
	 */
	protected String saveRollString() { return ( currentRoll == null ? (new String()) : currentRoll.saveRollString() ); }

	protected void readRollString(String aString) {
		// newRoll runs first so listeners get onNewRoll before the saved dice are applied.
		if (!"".equals(aString)) {
			newRoll();
			currentRoll.readRollString(aString);
		}
	}

	// EVENT HANDLING METHODS
	protected void setListener(GameListener listener) {
		// The contains check keeps a listener from being registered twice, so it receives each
		// event once.
		if (!eventListeners.contains(listener)) eventListeners.add(listener);}  // add listener if not in ArrayList

	protected void removeListener(GameListener listener) {eventListeners.remove(listener);}

	private void notifyNewGame() {
		// The size is read once, so listeners must not be added or removed while an event is being
		// delivered.
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onNewGame(); }
	}

	private void notifyNewRoll() {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onNewRoll(); }
	}

	private void notifyDiceRolled(int diceIndex, ArgDiceValueState aDiceValueState) {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onDiceRolled(diceIndex, aDiceValueState); }
	}

	private void notifyDiceRolledCount(int rolledCount) {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onDiceRolledCount(rolledCount); }
	}

	private void notifyDiceHeld( int diceIndex, int faceValue ) {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onDiceHeld( diceIndex, faceValue); }
	}

	private void notifyDiceReleased( int diceIndex, int faceValue ) {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onDiceReleased( diceIndex, faceValue); }
	}

	private void notifyGameOver() {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onGameOver(); }
	}

	private void notifyGameOver(HighScore aHighScore) {
		for (int index = 0, length = eventListeners.size(); index < length ; index++) {
			eventListeners.get(index).onGameOver(aHighScore); }
	}

}
