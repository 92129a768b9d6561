/*
 * Maps each tiles table column to its SQL name, returned by toString; for example, LEVEL maps to
 * TL.
 */
package com.luciad.format.sqlite.lrdb;

enum TileColumn {
  _ID("_id"),
  LEVEL("TL"),
  TILE_X("TX"),
  TILE_Y("TY"),
  TILE_DATA("TD");

  private TileColumn( String aSqlName ) {
    sqlName = aSqlName;
  }

  private String sqlName;

  @Override
  public String toString() {
    return sqlName;
  }
}
