/*
 * Remembers point-to-point mappings for one view state, keyed by the transformation identifier
 * taken at construction. matches compares a transformation's current identifier with that key, so
 * callers can drop the cache once the view changes.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

class PointCache {
  private final Object viewKey;
  private final Map<Point, Point> pointMap = new HashMap<>();

  PointCache(ALspViewXYZWorldTransformation aRenderParams) {
    viewKey = aRenderParams.getIdentifier();
  }

  public boolean matches(ALspViewXYZWorldTransformation aRenderParams) {
    return aRenderParams.getIdentifier().equals(viewKey);
  }

  /**
   * Returns null for a point that has no stored mapping.
   */
  public Point getMapped(Point aPoint) {
    return pointMap.get(aPoint);
  }

  /**
   * A repeated key replaces the earlier mapping.
   */
  public void putMapping(Point aPoint, Point aMapped) {
    pointMap.put(aPoint, aMapped);
  }

  @Override
  public String toString() {
    return super.toString() + " : " + pointMap.size();
  }

}
