/*
 * Carries one die's face value and whether it is held.
 */
package rc.games.simpleDice;

public class ArgDiceValueState {
	protected int value = 0;
	protected Boolean held = false;

	public ArgDiceValueState(int aValue, Boolean isHeld) {
		this.value = aValue;
		this.held = isHeld;
	}
}
