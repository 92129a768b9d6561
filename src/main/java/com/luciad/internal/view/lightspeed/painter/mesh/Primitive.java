/*
 * Holds a primitive type and a growable list of elements, read through the primitive interface and
 * filled through addElement.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

import com.luciad.format.object3d.ILcd3DPrimitive;
import com.luciad.format.object3d.ILcd3DPrimitiveElement;
import com.luciad.format.object3d.TLcd3DPrimitiveType;

import java.util.ArrayList;

/**
 * Simple class for a primitive.
 */
class Primitive implements ILcd3DPrimitive {
  private TLcd3DPrimitiveType type;
  private ArrayList<ILcd3DPrimitiveElement> elements;

  /**
   * Starts with no elements; the type is stored unchecked.
   */
  public Primitive( TLcd3DPrimitiveType aType ) {
    this.elements = new ArrayList<ILcd3DPrimitiveElement>();
    this.type = aType;
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return type;
  }

  @Override
  public int getElementCount() {
    return elements.size();
  }

  @Override
  public ILcd3DPrimitiveElement getElement( int i ) {
    // Throws IndexOutOfBoundsException when i is outside 0 to getElementCount() minus one.
    return elements.get( i );
  }

  /**
   * Adds the given element to this primitive.
   */
  public void addElement( ILcd3DPrimitiveElement aElement ) {
    elements.add( aElement );
  }
}
