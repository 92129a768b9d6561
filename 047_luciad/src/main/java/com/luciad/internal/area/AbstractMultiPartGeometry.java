/*
 * Locates a point among several child rings, asking each in turn with the tolerance box the shared
 * context builds around the point.
 */
package com.luciad.internal.area;

import com.luciad.internal.relate.Location;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Superclass for multi part shapes.
 */
public abstract class AbstractMultiPartGeometry extends AbstractGeometry {
  @Override
  public Location locate(ILcdPoint p) {
    ILcdBounds pBounds = getTopology().getContext().boundsAt(p);
    for (Object o : getTopology().getChildren()) {
      RingBase ring = (RingBase) o;
      Location loc = ring.locate(p, pBounds);
      // The first non-exterior answer wins, so the order of the children matters.
      if (loc != Location.EXTERIOR) {
        return loc;
      }
    }
    return Location.EXTERIOR;
  }
}
