/*
 * Single-method contract reporting whether the implementer is currently active.
 */
package com.mivorio.dev86290.app255876;

public interface Loadable {
	boolean isActive();
}
