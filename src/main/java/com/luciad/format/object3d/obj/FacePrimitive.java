/*
 * Holds one OBJ face as an ordered array of vertex references plus the material name in effect
 * when it was read, and reports those references as the elements of a triangle fan.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.TLcd3DPrimitiveType;

class FacePrimitive
    implements ILcd3DPrimitive {

  public ObjVertexReference[] vertices;
  public String material;

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    // As a fan, an n-vertex face is drawn as n-2 triangles that all share the first vertex.
    return TLcd3DPrimitiveType.TRIANGLE_FAN;
  }

  @Override
  public int getElementCount() {
    return vertices.length;
  }

  @Override
  public ILcd3DPrimitiveElement getElement( final int aIndex ) {
    return vertices[ aIndex ];
  }
}
