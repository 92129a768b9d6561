package com.luciad.model;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Utility class to obtain an enumeration of the elements contained in a BoundsIndexedModel.
 */
class ElementEnumeration implements Enumeration<Object> {
  /**
   * The current index of the enumeration.
   */
  private int fIndex;
  /**
   * Reads the model's list directly and takes no snapshot, so concurrent adds or removes change
   * what the remaining iteration returns.
   */
  final BoundsIndexedModel elementModel;

  /**
   * Creates an enumeration over the elements of the given model.
   *
   * @param aElementModel The model to enumerate the elements of
   */
  ElementEnumeration(BoundsIndexedModel aElementModel) {
    elementModel = aElementModel;
    fIndex = 0;
  }

  @Override
  public boolean hasMoreElements() {
    // The size is checked on every call, so elements added during iteration are included and
    // removals can skip elements.
    return (fIndex < elementModel.fElements.size());
  }

  @Override
  public Object nextElement() {
    if (hasMoreElements()) {
      return elementModel.fElements.get(fIndex++);
    } else {
      throw new NoSuchElementException();
    }
  }
}
