/*
 * Accepts an object only when it is a non-empty array of b whose elements all pass the wrapped
 * filter; any other object is rejected.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.util.context.b;
import com.luciad.util.ILcdFilter;

class AllElementsFilter implements ILcdFilter {
  private final ILcdFilter delegate;

  public AllElementsFilter(ILcdFilter delegate) {
    this.delegate = delegate;
  }

  public boolean accept(Object aObject) {
    if (aObject instanceof b[]) {
      b[] contexts = (b[]) aObject;
      for (int i = 0; i < contexts.length; i++) {
        b lc = contexts[i];
        if (!delegate.accept(lc)) {
          return false;
        }
      }
      // An empty array skips the loop entirely, so it is rejected here rather than accepted.
      return contexts.length > 0;
    }
    return false;
  }
}
