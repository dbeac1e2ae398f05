/*
 * Groups a subtotal, a bonus and a total, all starting at zero.
 */
package rc.games.simpleDice;

public class ArgTotals {
	protected int subtotal = 0;
	protected int bonus = 0;
	protected int total = 0;
}
