package com.luciad.internal.lucy.addons.modelreference;

import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;

/**
 * A sorted combobox model.
 * Maintained are a selected element and a tree set which is used in the
 * {@link com.luciad.internal.lucy.addons.modelreference.SortedComboBoxModel#rebuildElements}
 * method to obtain the ordered set.
 */

class SortedComboBoxModel extends ReferenceListModel implements ComboBoxModel {
  private Object selectedObject;
  private TreeSet sortedItems;

  /**
   * Does nothing until setComparator has been called. Items pass through a TreeSet, so elements
   * that compare equal collapse into one. backingList is then refilled in comparator order.
   */
  @Override
  protected void rebuildElements() {
    if (sortedItems == null) {
      return;
    }

    sortedItems.clear();
    for (int i = 0; i < super.getSize(); i++) {
      sortedItems.add(getElementAt(i));
    }
    backingList.clear();
    backingList.addAll(sortedItems);
  }

  @Override
  public void setComparator(Comparator aComparator) {
    // A new, empty set; it takes effect at the next rebuildElements.
    sortedItems = new TreeSet(aComparator);
  }

  @Override
  public void refresh() {
    fireContentsChanged(this, 0, getSize());
  }

  @Override
  public Object getSelectedItem() {
    return selectedObject;
  }

  @Override
  public void setSelectedItem(Object anObject) {
    selectedObject = anObject;
  }

}
