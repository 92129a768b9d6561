/*
 * One OBJ face, tagged with its material name. It is exposed as a primitive whose vertices are the
 * face's index entries, in file order, and read as a triangle fan.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.Indices;
import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.PrimitiveType;

/**
 * A set of faces that use the same material.
 */
class ObjFaceGroup implements Primitive {

  /**
   * Name of the material that shades this face group.
   */
  public String materialName;

  /**
   * List of vertex indices that defines the faces.
   */
  public ObjVertexIndex[] faces;

  @Override
  public PrimitiveType getType() {
    // A polygon with n vertices gives n - 2 triangles, fanned from its first vertex.
    return PrimitiveType.TRIANGLE_FAN;
  }

  @Override
  public int getCount() {
    return faces.length;
  }

  @Override
  public Indices getVertex(int aIndex) {
    return faces[aIndex];
  }
}
