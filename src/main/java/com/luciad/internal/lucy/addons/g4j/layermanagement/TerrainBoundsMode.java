/*
 * Four plain constants with no fields or behaviour; code that uses them picks the terrain extent
 * by comparing against them.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

/**
 * How the extent of a terrain is chosen: the default extent, the area of interest of the map, the bounds the map
 * view shows, or bounds given explicitly (for example restored from a workspace).
 */
public enum TerrainBoundsMode {
  DEFAULT,
  AREA_OF_INTEREST,
  VIEW_BOUNDS,
  CUSTOM
}
