/*
 * Adapts an elevation provider into a function that maps points, expressed in one fixed geo
 * reference, to elevation values. The constructor decides once whether samples ask the provider
 * for elevation at a fixed scale or at its default. It also computes the source's bounds in the
 * given reference up front, so getValue and getBounds only read that stored state.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.util.ElevationProvider;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.BoundedObject;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ViewException;
import com.luciad.util.function.DoubleFunction;

public class BoundedElevationSampler implements DoubleFunction {

  private ElevationProvider source;
  private ILcdGeoReference reference;
  private final ILcdBounds bounds;
  private double height;
  /**
   * Set only by the three-argument constructor; when it stays false, height stays 0 and is never
   * read.
   */
  private boolean useHeight = false;

  public BoundedElevationSampler(ElevationProvider aSource, ILcdGeoReference aReference) {
    source = aSource;
    reference = aReference;

    // Bounds are computed once here, so getBounds keeps returning this value even if the source's
    // extent later changes.
    bounds = computeBounds(aSource, aReference);
  }

  public BoundedElevationSampler(ElevationProvider aSource, ILcdGeoReference aReference, double aHeight) {
    source = aSource;
    reference = aReference;

    bounds = computeBounds(aSource, aReference);
    useHeight = true;
    height = aHeight;
  }

  @Override
  public double getValue(ILcdPoint aPoint) {
    if (useHeight) {
      return source.getElevationAtScale(aPoint, reference, height);
    } else {
      return source.getElevation(aPoint, reference);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  // Bounds of the source expressed in aReference, or null if unknown or not transformable.
  private static ILcdBounds computeBounds(ElevationProvider aSource, ILcdGeoReference aReference) {
    // The result is null in three cases: the source is not a BoundedObject, it reports null
    // bounds, or transforming them into aReference throws. When both references match, the
    // transform is skipped and the source's own bounds object is returned.
    if (aSource instanceof BoundedObject) {
      ILcdBounds b = ((BoundedObject) aSource).getBounds();
      if (b == null) {
        return null;
      }
      ILcdGeoReference geoRef = aSource.getGeoReference();
      if (ReferenceComparator.isSameReference(aReference, geoRef)) {
        return b;
      }
      try {
        return CoverageLookup.transformBoundsBetween(b, geoRef, aReference);
      } catch (ViewException e) {
        return null;
      }
    }
    return null;
  }

  public ElevationProvider getSource() {
    return source;
  }
}
