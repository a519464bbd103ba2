package crittercism.android;

/**
 * Stand-in for the Crittercism feedback SDK's strings and endpoints, which are not part of this
 * project. The SDK keeps its texts behind numbers; none is decoded here.
 */
public final class ApiStrings {

	private ApiStrings() {
	}

	public static String getString(int id) {
		return "";
	}

	public static final class Endpoints {
		private static final String API = ServerConfig.getBaseUrl() + "/feedback/";
		public static final String CREATE_FEEDBACK_URL = API + "create";
		public static final String replyUrl = API + "reply";
		public static final String flagUrl = API + "flag";
		public static final String voteUrl = API + "vote";
		public static final String closeUrl = API + "close";

		private Endpoints() {
		}
	}
}
