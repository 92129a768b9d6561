package com.luciad.view.lightspeed.editor.operation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

/**
 * Class used to summarize an operation on a single point in a point list.
 */
public class TLspIndexedPointDescriptor {
  private ILcdModelReference fModelReference;
  private ILcdPoint fPoint;
  /**
   * Boxed Integer, so the index may be null; unboxing the result of getIndex to int would then
   * throw NullPointerException.
   */
  private Integer index;

  /**
   * Creates a new instance.
   *
   * @param aModelReference The model reference in which the point is expressed
   * @param aPoint          The target point.
   * @param aIndex          The index of the point that is affected
   */
  public TLspIndexedPointDescriptor(ILcdModelReference aModelReference, ILcdPoint aPoint, Integer aIndex) {
    // All three arguments are stored as given, with no null checks or copies; the point is shared
    // with the caller.
    fModelReference = aModelReference;
    fPoint = aPoint;
    index = aIndex;
  }

  /**
   * Returns the model reference in which the point is expressed.
   *
   * @return the model reference in which the point is expressed.
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Returns the point.
   */
  public ILcdPoint getPoint() {
    return fPoint;
  }

  /**
   * Returns the index of the point for which this is a descriptor.
   */
  public Integer getIndex() {
    return index;
  }
}
