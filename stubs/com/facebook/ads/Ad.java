// Stand-in for the Facebook Audience Network Ad: what an AdListener is told about.
package com.facebook.ads;

public interface Ad {
}
