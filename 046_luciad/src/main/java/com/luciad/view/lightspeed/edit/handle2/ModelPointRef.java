package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.Point2;

public class ModelPointRef {

  private ILcdModelReference fModelReference;
  private Point2 fPoint;
  /**
   * Boxed, so it may be null; unboxing a null index throws NullPointerException.
   */
  private Integer index;

  public ModelPointRef(ILcdModelReference aModelReference, Point2 aPoint, Integer aIndex) {
    fModelReference = aModelReference;
    fPoint = aPoint;
    index = aIndex;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public Point2 getPoint() {
    return fPoint;
  }

  public Integer getIndex() {
    return index;
  }
}
