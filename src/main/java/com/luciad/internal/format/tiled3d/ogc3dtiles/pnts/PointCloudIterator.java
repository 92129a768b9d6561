/*
 * Walks a cloud by moving the index of a single PointCloudPoint, so each call to next returns the
 * same object positioned at the next point.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import java.util.Iterator;
import java.util.NoSuchElementException;

class PointCloudIterator implements Iterator {
  private final PointCloudPoint point;

  final PointCloud cloud;

  PointCloudIterator(PointCloud cloud) {
    this.cloud = cloud;
    this.point = new PointCloudPoint(
        this.cloud.source,
        this.cloud.xs,
        this.cloud.ys,
        this.cloud.zs,
        this.cloud.red,
        this.cloud.green,
        this.cloud.blue,
        this.cloud.alpha,
        this.cloud.transform,
        this.cloud.ids
    );
  }

  @Override
  public boolean hasNext() {
    // The index starts at -1, so a cloud of 3 points yields indices 0, 1 and 2, and an empty cloud
    // yields none.
    return point.index + 1 < cloud.getPointCount();
  }

  public PointCloudPoint nextPoint() {
    if (!hasNext()) {
      throw new NoSuchElementException("No points left in the point cloud");
    }
    point.index++;
    return point;
  }

  @Override
  public Object next() {
    return nextPoint();
  }
}
