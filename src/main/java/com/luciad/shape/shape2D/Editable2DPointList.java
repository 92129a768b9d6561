package com.luciad.shape.shape2D;

import com.luciad.shape.IndexedPoint;

/**
 * Editable 2D point that is also an {@link IndexedPoint}.
 */
public interface Editable2DPointList extends IndexedPoint, ILcd2DEditablePoint {

  /**
   * Removes the indexth point of the 2D point list.
   */
  public void removePointAt2D( int index );
}
