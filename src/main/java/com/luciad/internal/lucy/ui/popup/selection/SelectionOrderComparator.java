/*
 * Orders objects by where they sit in the model's selectedObjects list.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.util.Comparator;

class SelectionOrderComparator implements Comparator<Object> {

  final LabelSelectionModel selectionModel;

  SelectionOrderComparator(LabelSelectionModel selectionModel) {
    this.selectionModel = selectionModel;
  }

  @Override
  public int compare(Object o1, Object o2) {
    int i1 = selectionModel.selectedObjects.indexOf(o1);
    int i2 = selectionModel.selectedObjects.indexOf(o2);
    // Both indexes lie between -1 and the list size, so an object that is not selected gets -1 and
    // sorts first.
    return i1 - i2;
  }
}
