/*
 * Wraps an enumeration and runs each element through the morphing function when nextElement hands
 * it out. hasMoreElements goes straight to the wrapped enumeration, and close does too, but only
 * when that enumeration is auto-closeable.
 */
package com.luciad.util.enumeration;

import java.util.Enumeration;

public class TLcdMorphedEnumeration
    implements ILcdAutoCloseableEnumeration {

  private Enumeration enumeration;
  private ILcdMorphingFunction morphingFunction;

  public TLcdMorphedEnumeration(Enumeration aEnumeration, ILcdMorphingFunction aMorphingFunction) {
    enumeration = aEnumeration;
    morphingFunction = aMorphingFunction;
  }

  public boolean hasMoreElements() {
    return enumeration.hasMoreElements();
  }

  public Object nextElement() {
    return morphingFunction.morph(enumeration.nextElement());
  }

  @Override
  public void close() {
    if (enumeration instanceof ILcdAutoCloseableEnumeration) {
      ((ILcdAutoCloseableEnumeration) enumeration).close();
    }
  }
}
