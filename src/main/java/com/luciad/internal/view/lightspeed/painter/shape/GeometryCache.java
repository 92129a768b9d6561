/*
 * Caches transformed coordinates in a two-level map, keyed first by target and then by world
 * reference. Every method locks the outer map, so threads never see it half updated.
 * ShapeVisualRepresentation removes a target before restyling and fills it the first time it
 * transforms the target.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the world coordinates of the style targets a shape painter paints, per target and world
 * reference, so that the visual representations of one painter (several paint states, several
 * views on the same world) compute them once. Entries go with their target (weak keys).
 */
class GeometryCache {

  /**
   * WeakHashMap compares keys with equals and drops an entry once its target is not reachable
   * elsewhere. The coordinate arrays themselves are held strongly.
   */
  private final Map<Object, Map<Object, double[]>> worldPoints = new WeakHashMap<Object, Map<Object, double[]>>();

  /**
   * Returns the world coordinates (x, y, z per point) of the target in the given world reference,
   * or null when they are not cached.
   */
  double[] get(Object aTarget, Object aWorldReference) {
    synchronized (worldPoints) {
      Map<Object, double[]> byReference = worldPoints.get(aTarget);
      return byReference == null ? null : byReference.get(aWorldReference);
    }
  }

  void put(Object aTarget, Object aWorldReference, double[] aWorldPoints) {
    synchronized (worldPoints) {
      Map<Object, double[]> byReference = worldPoints.get(aTarget);
      if (byReference == null) {
        byReference = new HashMap<Object, double[]>(2);
        worldPoints.put(aTarget, byReference);
      }
      byReference.put(aWorldReference, aWorldPoints);
    }
  }

  /**
   * Drops the cached coordinates of the target (its geometry changed).
   */
  void remove(Object aTarget) {
    synchronized (worldPoints) {
      // Drops the target's coordinates for every world reference at once.
      worldPoints.remove(aTarget);
    }
  }

  void clear() {
    synchronized (worldPoints) {
      worldPoints.clear();
    }
  }
}
