package com.luciad.shape;

/**
 * <p>Interface for a list of shapes.</p>
 *
 */
public interface ILcdShapeList extends ILcdShape {

  /**
   * Returns the number of shapes of this shape list.
   * @return the number of shapes of this shape list.
   */
  public int getShapeCount();

  /**
   * Returns the <code>aIndex</code>-th shape of this shape list.
   * @param aIndex The index of the shape.
   * @return The <code>aIndex</code>-th shape of this shape list.
   * @throws IndexOutOfBoundsException If <code><i>aIndex</i></code> is out of bounds.
   */
  public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException;

}
