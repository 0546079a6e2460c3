// Stand-in for the Facebook Audience Network AdSize: only the banner size the game asks for.
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50
}
