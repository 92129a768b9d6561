package com.luciad.shape;

/**
 * Interface for shapes that are composed of several sub-shapes.
 */
public interface MultiShape extends Shape2 {
  /**
   * Gets part count.
   * @return the number of shapes in this MultiShape.
   */
  public int getPartCount();

  /**
   * Gets part.
   * @param aIndex index of the part.
   * @return part
   * @throws IndexOutOfBoundsException In case of bad index
   */
  public Shape2 getPart(int aIndex) throws IndexOutOfBoundsException;
}
