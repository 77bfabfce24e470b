/*
 * Stand-in for the interactive game service's SDK (sign-in, score submission). The service and
 * its servers are not on these machines and are not rebuilt: this class contacts nothing. It keeps
 * what it is given, signs in at once, and accepts a score only once signed in.
 */
package unnamed;

public final class NetService {
	private static String gameName;
	private static int gameId;
	private static String appId;
	private static String appKey;
	private static String iconPath;
	private static String channel;
	private static String version;
	static boolean online = false;

	private NetService() {
	}

	public static void init(String name, int id, String appIdValue, String appKeyValue, String icon) {
		gameName = name;
		gameId = id;
		appId = appIdValue;
		appKey = appKeyValue;
		iconPath = icon;
	}

	public static void configure(String channelId, String gameVersion) {
		channel = channelId;
		version = gameVersion;
	}

	/**
	 * Signs in; the stand-in contacts nothing and always succeeds.
	 */
	public static boolean connect(String address) {
		online = true;
		return true;
	}

	public static boolean isOnline() {
		return online;
	}

	/**
	 * Accepted when signed in.
	 */
	public static boolean submitScore(String address, int score) {
		return online;
	}
}
