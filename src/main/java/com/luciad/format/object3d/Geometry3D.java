package com.luciad.format.object3d;

/**
 * A 3D mesh whose primitives each carry their own appearance data (material, textures), as the
 * meshes of 3D tiles (glTF primitives, b3dm and instanced tiles) do.
 */
public interface Geometry3D extends ILcd3DMesh {

  /**
   * The appearance data of the primitive at the given index, between 0 and
   * {@link #getPrimitiveCount()}.
   */
  Primitive getPrimitiveData(int aIndex);
}
