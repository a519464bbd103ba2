package crittercism.android;

/**
 * Stand-in for the Crittercism feedback SDK's error for a failed answer from its server.
 */
public class ServerErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerErrorException(String message) {
		super(message);
	}
}
