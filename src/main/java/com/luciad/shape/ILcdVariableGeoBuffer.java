package com.luciad.shape;

/**
 * Interface for a variable geometrical based buffer around a shape.
 */
public interface ILcdVariableGeoBuffer extends ILcdShape {

  /**
   * Returns the width of this buffer for a point at index aIndex.
   *
   * @param aIndex the index of the point on which the width should be considered
   * @return the width of the buffer at point aIndex
   */
  public double getWidth(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the height of this variable buffer above the point at index aIndex.
   *
   * @param aIndex the index of the point on which the height should be considered
   * @return the height of this buffer above point aIndex.
   */
  public double getHeightAbove(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the height of this variable buffer below the point at index aIndex.
   *
   * @param aIndex the index of the point on which the height should be considered
   * @return the height of this buffer below point aIndex.
   */
  public double getHeightBelow(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Returns the shape that is buffered.
   *
   * @return the shape that is buffered.
   */
  public ILcdPointList getBaseShape();

}
