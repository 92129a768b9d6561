/*
 * Read-only grid of doubles, addressed by column, row and parameter.
 */
package com.luciad.earth.painter;

interface TileValueSource {

  int getWidth();

  int getHeight();

  double valueAt(int aX, int aY, int aParameter);

  int getParameterCount();
}
