/*
 * attach hands one of these values on to the banner's show call.
 */
package com.mivorio.dev86290.app255876;

/**
 * Where a banner goes once it has been shown: nowhere, or slid out upwards or downwards.
 */
public enum AdConfig {
	NONE, UP, DOWN
}
