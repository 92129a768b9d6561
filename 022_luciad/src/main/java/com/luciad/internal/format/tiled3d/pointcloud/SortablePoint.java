/*
 * Keeps a copy of a source point's properties together with a cached octree cell key, so sorting a
 * block compares stored keys instead of computing a cell on each comparison.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.octree.OctreeCellKey;
import com.luciad.internal.view.tiled.points.source.TiledPoint;

import java.util.Map;

/**
 * A point that keeps a sort key so it can be morton-ordered.
 */
class SortablePoint extends PointCloudPoint {
  private OctreeCellKey sortKey;

  SortablePoint(TiledPoint source, TLcdDataType dataType, Map<String, TLcdDataProperty> properties) {
    super(dataType);
    copyProperties(source, this, properties);
  }

  OctreeCellKey getSortKey() {
    return sortKey;
  }

  public void setSortKey(OctreeCellKey sortKey) {
    this.sortKey = sortKey;
  }
}
