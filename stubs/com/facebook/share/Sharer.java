/*
 * Stand-in for the sign-in service SDK's sharer: the result of a share.
 */
package com.facebook.share;

public interface Sharer {
	/**
	 * Empty here; the SDK's result gives the post id through getPostId.
	 */
	final class Result {
	}
}
