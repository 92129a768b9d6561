package com.luciad.lucy.format;

import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.lang.reflect.Array;

/**
 * ILcdMorphingFunction that is capable of morphing each element in an array separately.
 * The morph method returns a new array instance with the same type of elements
 * as the original array.
 */
class ArrayElementMorph implements ILcdMorphingFunction {

  private final ILcdMorphingFunction delegate;

  public ArrayElementMorph(ILcdMorphingFunction delegate) {
    this.delegate = delegate;
  }

  public Object morph(Object o) {
    if (o != null && o.getClass().isArray()) {
      int length = Array.getLength(o);
      // The result keeps the source component type, so each morphed element must fit it. For
      // primitive arrays the values are boxed and unboxed.
      Object result = Array.newInstance(o.getClass().getComponentType(), length);
      for (int i = 0; i < length; i++) {
        Array.set(result, i, delegate.morph(Array.get(o, i)));
      }
      return result;
    } else {
      // Null and non-array input go straight to the delegate.
      return delegate.morph(o);
    }
  }

}
