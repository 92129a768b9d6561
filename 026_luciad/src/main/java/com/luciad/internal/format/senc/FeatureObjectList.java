/*
 * Exposes a list of features as a model: index, size and enumeration calls go straight to the
 * list, while bounds and area queries go to a spatial index supplied later through setShape. The
 * list is stored by reference, not copied, and FeatureObjectEnumeration reads its fObjects field
 * directly.
 */
package com.luciad.internal.format.senc;

import com.luciad.format.s57.Feature;
import com.luciad.internal.format.senc.index.SpatialIndex;
import com.luciad.model.AbstractModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.IndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementFunction;

import java.util.Enumeration;
import java.util.List;

class FeatureObjectList extends AbstractModel
    implements BoundsIndexedModel, IndexedModel {

  List<Feature> fObjects;
  private SpatialIndex shape;

  public FeatureObjectList(List<Feature> aObjects) {
    super();
    this.fObjects = aObjects;
  }

  /**
   * Must be called before getBounds or either applyOnInteract2DBounds overload, since those
   * dereference shape and it starts as null.
   */
  void setShape(SpatialIndex aShape) {
    this.shape = aShape;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aInnerOnly, ElementFunction aFunction, double aHorizontalPixelEps, double aVerticalPixelEps) {
    // Delegates with zero meter tolerances and pixel-first checking on.
    return applyOnInteract2DBounds(aBounds, aInnerOnly, aFunction, aHorizontalPixelEps, aVerticalPixelEps, 0.0, 0.0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aInnerOnly, ElementFunction aFunction, double aHorizontalPixelEps, double aVerticalPixelEps, double aHorizontalMeterEps, double aVerticalMeterEps, boolean aPixelFirstCheck) {
    // The index receives the bounds, the function, the meter tolerances and the pixel-first flag.
    return shape.applyOnInteract(aBounds, aFunction, aHorizontalMeterEps, aVerticalMeterEps, aPixelFirstCheck);
  }

  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
  }

  @Override
  public Object elementAt(int aIndex) {
    return fObjects.get(aIndex);
  }

  @Override
  public int size() {
    return fObjects.size();
  }

  @Override
  public int indexOf(Object aObject) {
    return fObjects.indexOf(aObject);
  }

  @Override
  public Enumeration elements() {
    return new FeatureObjectEnumeration(this);
  }
}
