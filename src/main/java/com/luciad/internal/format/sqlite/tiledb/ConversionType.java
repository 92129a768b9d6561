/*
 * Two constants that select which tile database layout a conversion reads from or writes to.
 */
package com.luciad.internal.format.sqlite.tiledb;

/**
 * The kind of tile database that tiles are converted to and from: LRDB files keep their elevation
 * range in the PNG tiles, GeoPackage files keep a scale and offset per tile.
 */
public enum ConversionType {
  LRDB,
  GEOPACKAGE
}
