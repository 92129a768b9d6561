/*
 * Gathers tile groups for one level and index, prepares them in resolve, and then turns them into
 * a TileLayout through build. resolve first repeats level resolution across the groups until none
 * changes. It then releases the render items collected from all groups when any exist or source
 * levels still differ. Finally it clips and finishes every group, in that order.
 */
package com.luciad.internal.view.raster.cache;

import java.awt.Rectangle;
import java.util.ArrayList;

class TileLayoutBuilder {

  final int                 level;
  final int                 index;
  final ArrayList<TileGroup> groups = new ArrayList<TileGroup>();

  public TileLayoutBuilder( int level, int index ) {
    this.level = level;
    this.index = index;
  }

  public TileLayoutBuilder addGroup( TextureTile tile, ArrayList<RenderItem> items, ArrayList<RenderItem> contours ) {
    groups.add( new TileGroup( tile, items, contours ) );
    return this;
  }

  public boolean isEmpty() {
    return groups.isEmpty();
  }

  public TileLayout build() {
    return new TileLayout( this );
  }

  public TileLayoutBuilder resolve( TileTransform transform, Rectangle bounds ) {
    int levelSpan = resolveLevels( transform );
    // Example: source tiles still on levels 3 and 5 after resolution give a span of 2, so items
    // are collected and released even when no group holds render items.
    if ( countRenderItems() != 0 || levelSpan > 0 ) {
      ArrayList<RenderItem> items = new ArrayList<RenderItem>();
      collectItems( transform, items );
      releaseItems( items );
    }
    clip( transform, bounds );
    finish();
    return this;
  }

  private int resolveLevels( TileTransform transformation ) {
    int levels = levelSpan();
    // A span of 0 or 1 level needs no resolution; otherwise the loop runs until a full pass over
    // the groups reports no change.
    if ( levels <= 1 ) {
      return levels;
    }

    boolean changed = true;
    while ( changed ) {
      changed = false;
      for ( TileGroup group : groups ) {
        changed |= group.resolveLevel( transformation );
      }
    }

    return levelSpan();
  }

  private int countRenderItems() {
    int count = 0;
    for ( TileGroup group : groups ) {
      count += group.getRenderItemCount();
    }
    return count;
  }

  private int levelSpan() {
    // Without any source tile the result is -1 - Integer.MAX_VALUE, which wraps to
    // Integer.MIN_VALUE and so counts as no span.
    int minLevel = Integer.MAX_VALUE;
    int maxLevel = -1;
    for ( TileGroup group : groups ) {
      int count = group.getSourceTileCount();
      for ( int k = 0; k < count; k++ ) {
        int level = group.getSourceTile( k ).getLevel();
        minLevel = Math.min( minLevel, level );
        maxLevel = Math.max( maxLevel, level );
      }
    }
    return maxLevel - minLevel;
  }

  private void collectItems( TileTransform transformation, ArrayList<RenderItem> renderItems ) {
    for ( TileGroup group : groups ) {
      group.collectRenderItems( transformation, renderItems );
    }
  }

  private void clip( TileTransform transformation, Rectangle bounds ) {
    for ( TileGroup group : groups ) {
      group.clip( transformation, bounds );
    }
  }

  private void finish() {
    for ( TileGroup group : groups ) {
      group.finish();
    }
  }

  private void releaseItems( ArrayList<RenderItem> renderItems ) {
    for ( RenderItem renderItem : renderItems ) {
      renderItem.release();
    }
  }
}
