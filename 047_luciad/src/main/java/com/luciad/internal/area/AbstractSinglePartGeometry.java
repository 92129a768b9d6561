/*
 * Locates a point using only the topology's first child ring, passing the tolerance box the shared
 * context builds around the point.
 */
package com.luciad.internal.area;

import com.luciad.internal.relate.Location;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdPoint;

public abstract class AbstractSinglePartGeometry extends AbstractGeometry {
  @Override
  public Location locate(ILcdPoint p) {
    final RingBase ring = (RingBase) getTopology().getChildren().get(0);
    return ring.locate(p, getTopology().getContext().boundsAt(p));
  }
}
