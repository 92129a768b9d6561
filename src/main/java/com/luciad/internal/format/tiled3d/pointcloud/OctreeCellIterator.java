/*
 * Yields the octree cells containing one point, starting at level 0 and going one level finer on
 * each call. hasNext always returns true, so the iteration has no end.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdPoint;

import java.util.Iterator;

class OctreeCellIterator implements Iterator<TileIndex> {

  int nextIndex;
  final double startX;
  final double startY;
  final double startZ;
  final ILcdPoint point;

  OctreeCellIterator(ILcdPoint point) {
    this.point = point;
    this.nextIndex = 0;
    startX = TLinOctreeUtil.wrapLongitude(point);
    startY = TLinOctreeUtil.wrapLatitude(point);
    startZ = TLinOctreeUtil.clampAltitude(point);
  }

  @Override
  public boolean hasNext() {
    return true;
  }

  @Override
  public TileIndex next() {
    // At level 0, a point at longitude 0 and latitude 0 gives column (0+180)×4/360 = 2 and row
    // (0+90)×2/180 = 1.
    return TLinOctreeUtil.cellOf(nextIndex++, startX, startY, startZ);
  }
}
