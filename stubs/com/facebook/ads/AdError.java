// Stand-in for the Facebook Audience Network AdError: an empty value; the stand-ins never fail, so none is ever made by them.
package com.facebook.ads;

public class AdError {
}
