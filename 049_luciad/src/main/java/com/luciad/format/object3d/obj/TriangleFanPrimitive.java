/*
 * Presents a group of face vertex indices as one triangle-fan primitive, reading the element count
 * and each element straight from the array.
 */
package com.luciad.format.object3d.obj;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.TLcd3DPrimitiveType;

class TriangleFanPrimitive implements ILcd3DPrimitive {

  /**
   * Must be assigned before use, because both element methods read it directly.
   */
  public FaceVertexIndex[] elements;
  public String materialName;

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return TLcd3DPrimitiveType.TRIANGLE_FAN;
  }

  @Override
  public int getElementCount() {
    return elements.length;
  }

  @Override
  public ILcd3DPrimitiveElement getElement( int aIndex ) {
    return elements[aIndex];
  }
}
