package com.luciad.model;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Walks the models in index order, skipping empty ones. The model count is reread on every step.
 */
class CompositeElementEnumeration implements Enumeration {
  final ModelUnion composite;

  private int modelIndex;
  private Enumeration currentEnumeration;

  public CompositeElementEnumeration(ModelUnion aComposite) {
    composite = aComposite;
    modelIndex = 0;
    currentEnumeration = null;

    // With no models at construction, the enumeration stays empty even if models are added later.
    if (composite.modelCount() > 0) {
      currentEnumeration = composite.getModel(0).elements();
    }
  }

  @Override
  public boolean hasMoreElements() {
    if (currentEnumeration == null) {
      return false;
    }

    if (currentEnumeration.hasMoreElements()) {
      return true;  // we can approve immediately.
    } else {
      // enter the loops with modelIndex being the *next* index to use
      modelIndex += 1;   // maybe it allready was >= size

    }

    // we know modelIndex > 0 at this point, (thus we cannot go over the bounds.)
    // and it is the *next* index to be used

    for (; modelIndex < composite.modelCount(); modelIndex++) {
      // get enumeration of the modelIndex'th model
      currentEnumeration = composite.getModel(modelIndex).elements();
      if (currentEnumeration.hasMoreElements()) {
        return true;  // we can approve immediately.
      }
    }

    return false;
  }

  @Override
  public Object nextElement() {
    if (hasMoreElements()) {
      // hasMoreElements moves on to the next non-empty model, so it must run before every read.
      return currentEnumeration.nextElement();
    } else {
      throw new NoSuchElementException("No more elements in this Enumeration");
    }
  }
}
