/*
 * Enumerates the elements of every model in a ModelCollection in model order, draining each
 * model's own enumeration before moving to the next. The model count and models are read from the
 * owner on each advance, not fixed at creation.
 */
package com.luciad.model;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class ModelElementEnumeration implements Enumeration {
  final ModelCollection owner;

  private int index;
  private Enumeration current;

  public ModelElementEnumeration(ModelCollection aModelCollection) {
    this.owner = aModelCollection;
    index = 0;
    current = null;
    // With no models, current stays null and the enumeration is empty.
    if (aModelCollection.getModelCount() > 0) {
      current = aModelCollection.modelAt(0).elements();
    }
  }

  @Override
  public boolean hasMoreElements() {
    if (current == null) {
      return false;
    }
    if (current.hasMoreElements()) {
      return true;
    } else {
      // Skips empty models: with element counts 2, 0, 3, exhausting model 0 moves index past 1 to
      // 2.
      index++;
      while (index < owner.getModelCount()) {
        current = owner.modelAt(index).elements();
        if (current.hasMoreElements()) {
          return true;
        }
        index++;
      }
      return false;
    }
  }

  @Override
  public Object nextElement() {
    // Calling hasMoreElements first moves current past exhausted models.
    if (hasMoreElements()) {
      return current.nextElement();
    } else {
      throw new NoSuchElementException("No more elements in this Enumeration");
    }
  }
}
