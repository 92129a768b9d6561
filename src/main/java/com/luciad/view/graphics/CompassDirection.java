/*
 * Declared N, E, S, W, so ordinals 0 to 3 run clockwise from north.
 */
package com.luciad.view.graphics;

enum CompassDirection {
  N, E, S, W;
}
