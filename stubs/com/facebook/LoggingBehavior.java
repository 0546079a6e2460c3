// Stand-in for the Facebook SDK 3 LoggingBehavior: only the value the game turns on.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
