/*
 * Groups a tile geometry, a level and a clamped flag into one immutable value with package-level
 * fields.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tiling.Level;
import com.luciad.earth.tiling.TileGeometry;

class TileKey {

  final TileGeometry geometry;
  final Level level;
  final boolean clamped;

  TileKey(TileGeometry aGeometry, Level aLevel, boolean aClamped) {
    geometry = aGeometry;
    level = aLevel;
    clamped = aClamped;
  }

}
