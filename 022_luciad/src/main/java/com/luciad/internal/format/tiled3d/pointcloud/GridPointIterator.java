/*
 * Walks a GridTile's cell set and yields the point stored in each key, one point per occupied
 * cell.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.internal.view.render.pointcloud.data.AttributedPoint;

import java.util.Iterator;

class GridPointIterator implements Iterator {
  Iterator<GridCellKey> cellIterator;
  final GridTilePointView view;

  GridPointIterator(GridTilePointView aView) {
    view = aView;
    cellIterator = view.tile.cells.iterator();
  }

  @Override
  public boolean hasNext() {
    return cellIterator.hasNext();
  }

  public AttributedPoint nextPoint() {
    GridCellKey next = cellIterator.next();
    return next.point;
  }


  @Override
  public void remove() {
    // Removes the current cell from the tile's own set, so the point count drops as well.
    cellIterator.remove();
  }

  @Override
  public Object next() {
    return nextPoint();
  }
}
