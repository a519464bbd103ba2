package crittercism.android;

/**
 * Stand-in for the Crittercism feedback SDK's server settings, which are not part of this
 * project: the base URL comes from the system property crittercism.base_url and names this
 * machine unless that says otherwise.
 */
public final class ServerConfig {

	private ServerConfig() {
	}

	public static String getBaseUrl() {
		return System.getProperty("crittercism.base_url", "http://127.0.0.1:8080");
	}
}
