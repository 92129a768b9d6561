/*
 * Adds each streamed object, cast to String, to the caller's set and returns true for every
 * element.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.util.ElementFunction;

import java.util.Set;

class IdCollector implements ElementFunction {

  final Set ids;

  IdCollector(Set ids) {
    this.ids = ids;
  }

  @Override
  public boolean applyOn(Object o) throws IllegalArgumentException {
    ids.add((String) o);
    return true;
  }
}
