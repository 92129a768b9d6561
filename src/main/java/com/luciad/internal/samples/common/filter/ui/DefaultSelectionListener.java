/*
 * Keeps a combo box model from sitting with no selection: whenever items are added or the contents
 * change while nothing is selected, the first element becomes the selection.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.internal.samples.common.dimension.filter.FilterGroupKey;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class DefaultSelectionListener implements ListDataListener {
  private final ComboBoxModel<FilterGroupKey> model;

  public DefaultSelectionListener(ComboBoxModel<FilterGroupKey> model) {
    this.model = model;
  }

  @Override
  public void intervalAdded(ListDataEvent e) {
    selectFirstIfEmpty();
  }

  @Override
  public void intervalRemoved(ListDataEvent e) {
    // no action required
  }

  @Override
  public void contentsChanged(ListDataEvent e) {
    selectFirstIfEmpty();
  }

  private void selectFirstIfEmpty() {
    Object selectedItem = model.getSelectedItem();
    int size = model.getSize();
    // On FilterComboModel, selecting fires another contentsChanged that re-enters this method, and
    // the now non-null selection ends the recursion; an empty model keeps a null selection.
    if (selectedItem == null && size > 0) {
      model.setSelectedItem(model.getElementAt(0));
    }
  }
}
