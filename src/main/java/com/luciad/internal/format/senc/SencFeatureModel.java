/*
 * Exposes a list of S-57 feature objects as a model that can be read by integer position, backed
 * by the list, and queried by 2D bounds, backed by a SencSpatialIndex. Bounds queries and
 * getBounds go through the spatialIndex field, which stays null until setSpatialIndex is called.
 */
package com.luciad.internal.format.senc;

import com.luciad.format.s57.ILcdS57FeatureObject;
import com.luciad.internal.format.senc.spatialindex.SencSpatialIndex;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

class SencFeatureModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {

  /**
   * The list passed to the constructor is stored as it is, so elementAt, indexOf, size and
   * elements all read that same list.
   */
  private List<ILcdS57FeatureObject> features;
  private SencSpatialIndex spatialIndex;

  public SencFeatureModel(List<ILcdS57FeatureObject> aObjects) {
    features = aObjects;
  }

  void setSpatialIndex(SencSpatialIndex aSpatialIndex) {
    spatialIndex = aSpatialIndex;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    // Delegates with minimum sizes of 0 and points included.
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    // Only the bounds, the function, the minimum sizes and the point flag reach the index; the
    // strictness flag and the precisions are not passed on.
    return spatialIndex.applyToInteracting(aBounds, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  @Override
  public ILcdBounds getBounds() {
    return spatialIndex.getBounds();
  }

  @Override
  public Object elementAt(int aIndex) {
    return features.get(aIndex);
  }

  @Override
  public int size() {
    return features.size();
  }

  @Override
  public int indexOf(Object aElement) {
    return features.indexOf(aElement);
  }

  @Override
  public Enumeration elements() {
    // Wraps the list's iterator, so enumeration order matches index order.
    return new Enumeration() {

      Iterator it = features.iterator();

      @Override
      public boolean hasMoreElements() {
        return it.hasNext();
      }

      @Override
      public Object nextElement() {
        return it.next();
      }
    };
  }
}
