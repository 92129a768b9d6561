package com.luciad.lucy.addons.tea.visibility;

import java.util.ArrayList;

/**
 * Collects every object it is applied on into a list.
 */
class ListCollector implements com.luciad.util.ILcdFunction {
  final ArrayList list;

  ListCollector(ArrayList aList) {
    list = aList;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    list.add(aObject);
    return true;
  }
}
