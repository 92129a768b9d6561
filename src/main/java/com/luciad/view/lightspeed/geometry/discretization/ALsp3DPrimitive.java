package com.luciad.view.lightspeed.geometry.discretization;

import com.luciad.format.object3d.TLcd3DPrimitiveType;

/**
 * <p>This class is meant to provide a consistent access to different kinds of primitives.</p>
 * <p>A primitive is a grouping of vertices that form a 3D primitive object such as points, lines or a triangles.</p>
 *
 * @see TLspEditable3DPrimitive
 */
public abstract class ALsp3DPrimitive {

  /**
   * The type of this primitive.
   * @return The type of this primitive.
   */
  public abstract TLcd3DPrimitiveType getPrimitiveType();

  /**
   * Returns the number of elements defined for this primitive.
   * @return The number of elements for this primitives.
   */
  public abstract int getElementCount();

  /**
   * Returns the element at the specified index.
   * @param aIndex The index of the element to return.
   * @return An element identifier.
   */
  public abstract int getElement(int aIndex);
}
