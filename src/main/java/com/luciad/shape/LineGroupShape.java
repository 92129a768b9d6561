package com.luciad.shape;

import java.util.List;

/**
 * A shape that encapsulates a list of other shapes, one of which is the primary part.
 */
public interface LineGroupShape extends ILcdShape {
  /**
   * Gets the primary part.
   * @return the primary part of this shape.
   **/
  public AreaShape getPrimaryPart();

  /**
   * Gets parts.
   * @return the list of parts that compose this shape.
   */
  public List<AreaShape> getParts();
}
