/*
 * Records paths together with the shape key, tessellation parameters and elevation mode they were
 * built from. ElevationModes reuses an entry only when these match the current request;
 * Objects.equals treats two null parameter sets as equal.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.paintable.TessellationParams;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.util.List;
import java.util.Objects;

class CacheEntry {
  final List<List<ILcdPoint>> paths;
  private final ElevationMode altitudeMode;
  private final Object shapeKey;
  private final TessellationParams options;

  CacheEntry(List<List<ILcdPoint>> aPaths, ElevationMode aAltitudeMode, Object aShapeKey, TessellationParams aTessellationParams) {
    paths = aPaths;
    altitudeMode = aAltitudeMode;
    shapeKey = aShapeKey;
    options = aTessellationParams;
  }

  public boolean matchesKey(Object aShapeKey, TessellationParams aTessellationParams) {
    if (!Objects.equals(options, aTessellationParams)) {
      return false;
    }
    // A null key on either side never matches, so entries for shapes without a key are always
    // rebuilt.
    if (aShapeKey != null && shapeKey != null) {
      return aShapeKey.equals(shapeKey);
    }
    return false;
  }

  public boolean matchesKeyAndMode(Object aShapeKey, TessellationParams aTessellationParams, ElevationMode aMode) {
    return matchesKey(aShapeKey, aTessellationParams) && altitudeMode == aMode;
  }
}
