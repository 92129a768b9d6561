/*
 * Wraps a source enumeration and passes each element through the morphing function only when
 * nextElement asks for it, so elements are transformed lazily.
 */
package com.luciad.util.enumeration;

import java.util.Enumeration;

public class TLcdMorphedEnumeration implements Enumeration {

  private Enumeration source;
  private ILcdMorphingFunction morphingFunction;

  public TLcdMorphedEnumeration(Enumeration aEnumeration, ILcdMorphingFunction aMorphingFunction) {
    source = aEnumeration;
    morphingFunction = aMorphingFunction;
  }

  public boolean hasMoreElements() {
    // The element count always matches the source, because the function transforms elements but
    // never skips any.
    return source.hasMoreElements();
  }

  public Object nextElement() {
    return morphingFunction.morph(source.nextElement());
  }
}
