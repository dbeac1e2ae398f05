/*
 * Declares an empty class with no fields or methods.
 */
package rc.games.simpleDice;

public class Statistics {
}
