/*
 * Exposes a ModelContainer3 as a read-only List, reading size and elements from the container on
 * each call.
 */
package com.luciad.model;

import java.util.AbstractList;

class ModelContainerList extends AbstractList {

  final ModelContainer3 container;

  ModelContainerList(ModelContainer3 aContainer) {
    container = aContainer;
  }

  public ILcdModel getModel(int index) {
    return container.getModel(index);
  }

  @Override
  public int size() {
    // Read live, so the view follows container changes.
    return container.modelCount();
  }

  @Override
  public Object get(int index) {
    return getModel(index);
  }
}
