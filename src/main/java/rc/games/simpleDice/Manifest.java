package rc.games.simpleDice;

/**
 * Manifest
 * 
 * A static class to hold information from the Android Manifest.
 * 
 */
public final class Manifest
{

	/**
	 * C2D_MESSAGE
	 * 
	 * Permission for Notification Messages.
	 * 
	 */
	public static final class permission
	{
		/**
		 * Full permission name, prefixed with the application package.
		 */
		public static final String C2D_MESSAGE = "rc.games.simpleDice.permission.C2D_MESSAGE";
	}

}
