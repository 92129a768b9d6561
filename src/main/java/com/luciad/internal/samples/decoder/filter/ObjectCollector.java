/*
 * Collects every object passed to applyOn into the fObjects list, in call order; duplicates and
 * nulls are kept too.
 */
package com.luciad.internal.samples.decoder.filter;

import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.List;

class ObjectCollector implements ILcdFunction {
  List<Object> fObjects = new ArrayList<Object>();

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    fObjects.add(object);
    return true;
  }
}
