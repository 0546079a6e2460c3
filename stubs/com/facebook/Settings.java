// Stand-in for the Facebook SDK 3 Settings: logging behaviors are accepted and not used.
package com.facebook;

public class Settings {

	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
