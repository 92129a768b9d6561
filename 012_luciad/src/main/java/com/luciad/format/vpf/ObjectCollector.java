/*
 * Gathers every object it is applied to into a list, in call order; getCollected returns that live
 * list, not a copy.
 */
package com.luciad.format.vpf;

import com.luciad.util.ObjectFunction;

import java.util.ArrayList;
import java.util.List;

class ObjectCollector implements ObjectFunction {

  private List collected = new ArrayList();

  public List getCollected() {
    return collected;
  }

  @Override
  public boolean applyOn(Object aDataObject) throws IllegalArgumentException {
    collected.add(aDataObject);
    return true;
  }
}
