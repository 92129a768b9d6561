package com.luciad.view;

import java.util.LinkedHashSet;

/**
 *  A set that makes sure that iteration order reflects 'last added'.
 */
class RecencyLinkedSet<E> extends LinkedHashSet<E> {

  @Override
  public boolean add(E aObject) {
    boolean result = super.add(aObject);

    // A duplicate is removed and added again, which moves it to the end.
    if (!result) {
      remove(aObject);
      result = add(aObject);
    }

    return result;
  }

}
