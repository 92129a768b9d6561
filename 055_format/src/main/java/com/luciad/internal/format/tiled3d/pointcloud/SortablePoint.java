/*
 * A tile point in the store type that also carries a spatial sort key. Values are copied by
 * property name from the source point. The sorter sets the key afterwards and compares keys when
 * ordering a block.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.index.SpatialKey;
import com.luciad.internal.view.render.pointcloud.data.DataPoint;

import java.util.Map;

class SortablePoint extends TilePoint {

  private SpatialKey sortKey;

  SortablePoint(DataPoint point, TLcdDataType storeType, Map<String, TLcdDataProperty> mapping) {
    super(storeType);
    copyProperties(point, this, mapping);
  }

  SpatialKey getSortKey() {
    return sortKey;
  }

  public void setSortKey(SpatialKey sortKey) {
    this.sortKey = sortKey;
  }
}
