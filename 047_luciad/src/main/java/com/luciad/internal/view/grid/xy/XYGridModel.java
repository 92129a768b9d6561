/*
 * Bounds-indexed model for XY grid elements, with a geodetic flag fixed at construction; the
 * overridden query and enumeration methods only delegate to BoundsIndexedModel.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.model.BoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * Model holding the elements of an XY grid.
 */
public class XYGridModel extends BoundsIndexedModel {

  /**
   * Read by XYGridModels.getReference and resolveBounds: when true, the reference and bounds come
   * from the element, otherwise from the model itself.
   */
  private final boolean geodetic;

  public XYGridModel(boolean geodetic) {
    this.geodetic = geodetic;
  }

  public boolean isGeodetic() {
    return geodetic;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean space, ILcdFunction applicable, double r, double tolerance) {
    return super.applyOnInteract2DBounds(bounds, space, applicable, r, tolerance);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean space, ILcdFunction applicable, double r, double tolerance, double detailSize, double preferredResolution, boolean inside) {
    return super.applyOnInteract2DBounds(bounds, space, applicable, r, tolerance, detailSize, preferredResolution, inside);
  }

  @Override
  public Enumeration elements() {
    return super.elements();
  }
}
