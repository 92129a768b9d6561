/*
 * Describes a primitive as one type plus an indexed sequence of elements.
 */
package com.luciad.format.object3d;

/**
 * A mesh primitive definition.
 */
public interface ILcd3DPrimitive {

  TLcd3DPrimitiveType getPrimitiveType();

  int getElementCount();

  ILcd3DPrimitiveElement getElement(int aIndex);
}
