/*
 * Fixes the groups a TileLayoutBuilder gathered for one level and index, and exposes each group's
 * tile, render items and contours by group index.
 */
package com.luciad.internal.view.raster.cache;

import java.util.ArrayList;
import java.util.List;

class TileLayout {
  private final int level;
  private final int index;
  private final ArrayList<TileGroup> primitives;

  TileLayout( TileLayoutBuilder builder ) {
    this.level = builder.level;
    this.index = builder.index;
    // Copies the builder's list, so groups added to the builder later do not appear here;
    // getPrimitives returns this copy itself.
    this.primitives = new ArrayList<TileGroup>( builder.groups );
  }

  public int getLevel() {
    return level;
  }

  public int getIndex() {
    return index;
  }

  public int size() {
    return primitives.size();
  }

  public TextureTile getTile( int i ) {
    return primitives.get( i ).getTile();
  }

  public List<TileGroup> getPrimitives() {
    return primitives;
  }

  public List<RenderItem> getRenderItems( int i ) {
    return primitives.get( i ).getRenderItems();
  }

  public List<Contour> getContours( int i ) {
    return primitives.get( i ).getPolygons();
  }

  public static TileLayoutBuilder builder( int level, int index ) {
    return new TileLayoutBuilder( level, index );
  }
}
