/*
 * Searches for one object by identity during a model traversal: setObject arms it and clears
 * found, and applyOn sets found and returns false to stop on a match, otherwise true to continue.
 */
package com.luciad.model;

import com.luciad.util.ILcdFunction;

class ObjectHitDetector implements ILcdFunction {
  private Object object;
  private boolean found;
  final ModelObjectFilter filter;

  ObjectHitDetector(ModelObjectFilter modelobjectfilter) {
    filter = modelobjectfilter;
    found = false;
  }

  public void setObject(Object aObject) {
    object = aObject;
    found = false;
  }

  public boolean isFound(){
    return found;
  }

  /**
   * Apply the <code>Applicable</code> to the given <code>Object</code>.
   */
  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    if (object == aObject){
      found = true;
      // stop this!
      return false;
    }
    return true;
  }
}
