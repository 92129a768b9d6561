/*
 * Wraps a list of elevated points. Each getPoint call builds a new, uncached sounding feature from
 * that point's x, y and z and the current data source.
 */
package com.luciad.format.s57;

import java.util.List;

class PointListFactory extends FeatureFactory {

  private List<ElevatedPoint> points;

  public PointListFactory(List<ElevatedPoint> points) {
    this.points = points;
  }

  public int getPointCount() {
    return points.size();
  }

  public FeatureBuilder getPoint(int index) {
    return new S57Sounding(
        dataSource,
        points.get(index).getX(),
        points.get(index).getY(),
        points.get(index).getZ()
    );
  }
}
