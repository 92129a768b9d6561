/*
 * Marker interface with no methods for callbacks given to transparency algorithms.
 */
package com.luciad.internal.view.lightspeed.transparency;

public interface PaintCallback {
}
