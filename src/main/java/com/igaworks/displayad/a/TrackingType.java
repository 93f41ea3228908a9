/*
 * Codes by ordinal: REQEUST 0, IMPRESSION 1, IMPRESSION_FAIL 2, CLICK 3.
 */
package com.igaworks.displayad.a;

/** Tracking event types; the ordinal is the code sent to the ad server. */
public enum TrackingType {
	REQEUST, IMPRESSION, IMPRESSION_FAIL, CLICK
}
