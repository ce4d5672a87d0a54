/*
 * Folds an object into a running hash with multiplier 37, recursing element by element into arrays
 * of any component type.
 */
package com.mivorio.dev86290.app255876;

import java.lang.reflect.Array;

public final class HashCodes {

    public static int combineHash(int seed, Object o) {
        int hash = seed;
        if (o == null) {
            // Null contributes only the multiplication, so seed 17 gives 629.
            hash = hash * 37;
        } else if (!o.getClass().isArray()) {
            hash = hash * 37 + o.hashCode();
        } else {
            int len = Array.getLength(o);
            for (int i = 0; i < len; i++) {
                hash = combineHash(hash, Array.get(o, i));
            }
        }
        return hash;
    }
}
