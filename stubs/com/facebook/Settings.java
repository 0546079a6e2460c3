// Stand-in for the Facebook SDK 3 Settings: remembers the logging behaviors turned on.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public class Settings {

	private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		synchronized (loggingBehaviors) {
			loggingBehaviors.add(behavior);
		}
	}
}
