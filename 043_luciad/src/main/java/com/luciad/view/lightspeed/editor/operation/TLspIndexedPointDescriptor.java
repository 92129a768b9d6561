package com.luciad.view.lightspeed.editor.operation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

/**
 * <p>
 * Simple data model providing indexed point.
 * As used in {@link com.luciad.view.lightspeed.editor.operation.TLspEditOperationProperties#POINTS}
 * </p>
 * @see com.luciad.view.lightspeed.editor.operation.TLspEditOperationProperties
 */
public class TLspIndexedPointDescriptor {
  /**
   * May be null when no model reference applies, so readers of the point must handle that case.
   */
  private ILcdModelReference fModelReference;
  private ILcdPoint fPoint;
  /**
   * Boxed so it can be null, which means no index applies, for example when points are removed or
   * replaced.
   */
  private Integer index;

  /**
   * Creates an IndexedPointDescriptor.
   *
   * @param aModelReference the model reference of the point (can be <code>null</code> if not applicable)
   * @param aPoint          the point that is connected to the index.
   * @param aIndex          a point index for the shape (order) when adding a new point to the shape, or the index in the shape to replace when the point is changed.
   */
  public TLspIndexedPointDescriptor(ILcdModelReference aModelReference, ILcdPoint aPoint, Integer aIndex) {
    fModelReference = aModelReference;
    fPoint = aPoint;
    // No range check is made here; the receiving shape decides whether the index is valid.
    index = aIndex;
  }

  /**
   * Returns the model reference of the point.
   * @return  the model reference of the point.
   */
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  /**
   * Returns the point.
   * @return the point.
   */
  public ILcdPoint getPoint() {
    return fPoint;
  }

  /**
   * An index to be used when adding the provided point to the shape:
   * e.g. <code>aILcdPointList.insertPoint( index, point )</code>
   * But this index might also be <code>null</code> if the it's not appropriate (when removing of replacing points for example).
   * @return the index of the point in the non-edited shape.
   */
  public Integer getIndex() {
    return index;
  }
}
