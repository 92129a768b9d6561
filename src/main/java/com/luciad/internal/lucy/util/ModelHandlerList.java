/*
 * A composite ILinLayerModelAccuracy that hands each query to the first member, in iteration
 * order, whose canHandle accepts the layer and view. canHandle is true when any member accepts.
 * The other methods throw UnsupportedOperationException when no member accepts, so callers check
 * canHandle first with the same layer and view. Later members that also accept are never
 * consulted. For example, with members [A, B] where only B accepts a layer, canHandle returns true
 * and getPixelDensity returns B's value.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Iterator;

public class ModelHandlerList extends TLcyGenericComposite<ILinLayerModelAccuracy> implements ILinLayerModelAccuracy {

  public ModelHandlerList() {
  }

  public ModelHandlerList(ILcyLucyEnv aLucyEnv, Class<ILinLayerModelAccuracy> aServiceClass) {
    super(aLucyEnv, aServiceClass);
  }

  public boolean canHandle(ILcdLayer aLayer, ILcdView aView) {
    Iterator<ILinLayerModelAccuracy> iterator = iterator();
    while (iterator.hasNext()) {
      ILinLayerModelAccuracy accuracy = iterator.next();
      if (accuracy.canHandle(aLayer, aView)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each query scans the members again and calls canHandle again. The member chosen is the one
   * that accepts at the time of this call, not the one found by an earlier canHandle.
   */
  public double getPixelDensity(ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel) {
    Iterator<ILinLayerModelAccuracy> iterator = iterator();
    while (iterator.hasNext()) {
      ILinLayerModelAccuracy accuracy = iterator.next();
      if (accuracy.canHandle(aLayer, aView)) {
        return accuracy.getPixelDensity(aLayer, aView, aRaster, aLevel);
      }
    }
    // Reached only when no member accepts the pair, for example when there are no members or the
    // composite changed after canHandle returned true.
    throw new UnsupportedOperationException("Call canHandle before calling this method");
  }

  public int getNumberOfLevels(ILcdLayer aLayer, ILcdView aView, Object aRaster) {
    Iterator<ILinLayerModelAccuracy> iterator = iterator();
    while (iterator.hasNext()) {
      ILinLayerModelAccuracy accuracy = iterator.next();
      if (accuracy.canHandle(aLayer, aView)) {
        return accuracy.getNumberOfLevels(aLayer, aView, aRaster);
      }
    }
    throw new UnsupportedOperationException("Call canHandle before calling this method");
  }

  /**
   * Answers with the first accepting member's view of whether the object is valid. A false from
   * that member is final and is not checked against later members.
   */
  public boolean isValidModelObject(ILcdLayer aLayer, ILcdView aView, Object aModelObject) {
    Iterator<ILinLayerModelAccuracy> iterator = iterator();
    while (iterator.hasNext()) {
      ILinLayerModelAccuracy accuracy = iterator.next();
      if (accuracy.canHandle(aLayer, aView)) {
        return accuracy.isValidModelObject(aLayer, aView, aModelObject);
      }
    }
    throw new UnsupportedOperationException("Call canHandle before calling this method");
  }

  /**
   * Both getBounds overloads follow the same first-match rule; this one takes no level, and the
   * next one passes the level on to the member.
   */
  public ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aRaster) {
    Iterator<ILinLayerModelAccuracy> iterator = iterator();
    while (iterator.hasNext()) {
      ILinLayerModelAccuracy accuracy = iterator.next();
      if (accuracy.canHandle(aLayer, aView)) {
        return accuracy.getBounds(aLayer, aView, aRaster);
      }
    }
    throw new UnsupportedOperationException("Call canHandle before calling this method");
  }

  public ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel) {
    Iterator<ILinLayerModelAccuracy> iterator = iterator();
    while (iterator.hasNext()) {
      ILinLayerModelAccuracy accuracy = iterator.next();
      if (accuracy.canHandle(aLayer, aView)) {
        return accuracy.getBounds(aLayer, aView, aRaster, aLevel);
      }
    }
    throw new UnsupportedOperationException("Call canHandle before calling this method");
  }
}
