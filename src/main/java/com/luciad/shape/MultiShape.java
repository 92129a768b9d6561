package com.luciad.shape;

/**
 * Interface for shapes that are composed of several sub-shapes.
 */
public interface MultiShape extends ILcdShape {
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
  public ILcdShape getPart(int aIndex) throws IndexOutOfBoundsException;
}
