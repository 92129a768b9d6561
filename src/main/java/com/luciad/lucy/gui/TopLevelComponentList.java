/*
 * Presents a TLcyUserInterfaceManager's top-level components as a read-only List whose size and
 * elements are read from the manager on each call, so the list follows later changes.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.util.AbstractList;

class TopLevelComponentList
    extends AbstractList {

  final TLcyUserInterfaceManager owner;

  TopLevelComponentList(TLcyUserInterfaceManager owner) {
    this.owner = owner;
  }

  public Component getComponent(int index) {
    return owner.getTopLevelComponent(index);
  }

  public int size() {
    return owner.getTopLevelComponentCount();
  }

  public Object get(int index) {
    return getComponent(index);
  }
}
