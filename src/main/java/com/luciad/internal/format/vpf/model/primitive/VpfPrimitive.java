package com.luciad.internal.format.vpf.model.primitive;

import com.luciad.shape.ILcdShape;

/**
 * Primitive with a globally unique id.
 */
public interface VpfPrimitive extends ILcdShape
{
  /**
   * Returns the tile id of this primitive.
   * @return the tile id of this primitive.
   */
  public int getTileId();

  /**
   * Returns the id of this primitive inside the tile.
   * @return the id of this primitive inside the tile.
   */
  public int getPrimitiveId();

  /**
   * Returns a globally unique id.
   * @return a globally unique id.
   */
  public int getId();
}
