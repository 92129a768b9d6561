/*
 * Reports every tile range a face visits to the owning GeometryLabelHandler's label consumer, and
 * grows a shared bounds to enclose each visited tile's column and row coordinates.
 * GeometryLabelHandler.onRecord creates it with an empty reference and reads the bounds back
 * afterwards to work out the face's full tile range.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.tiling.BoundsFactory;
import com.luciad.internal.fusion.core.points.GeometrySink;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.concurrent.atomic.AtomicReference;

/**
 * BoundsAccumulator forwards each visited tile to the parent's label consumer and
 * grows the referenced bounds to include that tile.
 */
class BoundsAccumulator implements GeometrySink {
  final GeometryLabelHandler parent;
  /**
   * Starts empty and is filled by the first visited tile, so a null value afterwards means the
   * face visited no tile.
   */
  final AtomicReference boundsRef;

  BoundsAccumulator(GeometryLabelHandler parent,
                    AtomicReference boundsRef) {
    this.parent = parent;
    this.boundsRef = boundsRef;
  }

  @Override
  public void visitTileRange(TileIndex key,
                             int xStart,
                             int xEnd) {
    parent.labelConsumer.onLabel(parent.layerName, key);
    // The first tile creates the bounds in the grid's reference and moves it onto that tile's
    // coordinates. Later tiles only extend it to include their own coordinates.
    if (boundsRef.get() == null) {
      boundsRef.set(BoundsFactory.createBounds(parent.tile.grid.getReference()));
      ((ILcd2DEditableBounds) boundsRef.get()).move2D(parent.tile.grid.getColumnCoordinate(key.getLevel(), key.getColumn()),
                                                  parent.tile.grid.getRowCoordinate(key.getLevel(), key.getRow()));
    } else {
      ((ILcd2DEditableBounds) boundsRef.get()).setToIncludePoint2D(parent.tile.grid.getColumnCoordinate(key.getLevel(), key.getColumn()),
                                                               parent.tile.grid.getRowCoordinate(key.getLevel(), key.getRow()));
    }
  }

  @Override
  public void setRowCount(int size, int capacity) {

  }
}
