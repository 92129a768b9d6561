/*
 * Holds a model reference, a point and an optional index together; the constructor stores all
 * three by reference without null checks, and each getter returns its field unchanged.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

public class ModelPointRef {

  private ILcdModelReference fModelReference;
  private ILcdPoint fPoint;
  /**
   * Boxed, so it may be null; unboxing a null index throws NullPointerException.
   */
  private Integer index;

  public ModelPointRef(ILcdModelReference aModelReference, ILcdPoint aPoint, Integer aIndex) {
    fModelReference = aModelReference;
    fPoint = aPoint;
    index = aIndex;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public ILcdPoint getPoint() {
    return fPoint;
  }

  public Integer getIndex() {
    return index;
  }
}
