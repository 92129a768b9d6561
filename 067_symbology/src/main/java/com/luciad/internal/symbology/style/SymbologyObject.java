/*
 * Common supertype of the style model classes, adding nothing to t.
 */
package com.luciad.internal.symbology.style;

import com.luciad.util.t;

public interface SymbologyObject extends t {
}
