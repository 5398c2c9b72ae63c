// Stand-in for the Facebook Audience Network Ad interface: a marker for the ad objects below; contacts nothing.
package com.facebook.ads;

public interface Ad {
}
