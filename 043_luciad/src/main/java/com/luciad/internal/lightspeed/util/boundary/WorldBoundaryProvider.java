package com.luciad.internal.lightspeed.util.boundary;

import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives the boundary of the valid area of a view's world reference (the edge of the map
 * projection), built once per world reference.
 */
public final class WorldBoundaryProvider {

  private static final Map<ILcdXYZWorldReference, TLinWorldBoundary> sBoundaries =
      Collections.synchronizedMap(new WeakHashMap<ILcdXYZWorldReference, TLinWorldBoundary>());

  private final ILcdGeoReference worldReference;

  private WorldBoundaryProvider(ILcdGeoReference aWorldReference) {
    worldReference = aWorldReference;
  }

  /**
   * A provider for the world reference of the view, or null if that reference has no world
   * boundary (it is no georeference, or its boundary cannot be determined).
   */
  public static WorldBoundaryProvider create(ILspView aView, ILcdXYZWorldReference aWorldReference) {
    if (!(aWorldReference instanceof ILcdGeoReference)) {
      return null;
    }
    WorldBoundaryProvider provider = new WorldBoundaryProvider((ILcdGeoReference) aWorldReference);
    return provider.getWorldBoundary() != null ? provider : null;
  }

  public TLinWorldBoundary getWorldBoundary() {
    ILcdXYZWorldReference key = (ILcdXYZWorldReference) worldReference;
    TLinWorldBoundary boundary = sBoundaries.get(key);
    if (boundary == null && !sBoundaries.containsKey(key)) {
      boundary = TLinWorldBoundary.buildBoundary(worldReference);
      sBoundaries.put(key, boundary);
    }
    return boundary;
  }
}
