/*
 * Applies a changed print service preference to the combo box selection, holding the combo box
 * only weakly. After it has been collected, the next event removes this listener from the store.
 * The item listener is detached during the update so the selection is not stored again, and values
 * that are not services fall back to the default service.
 */
package com.luciad.internal.lucy.addons.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import com.luciad.lucy.util.PropertyStore;

class WeakServiceComboListener implements PropertyChangeListener {

  private WeakReference<PrintServiceComboBox> panelRef = null;

  public WeakServiceComboListener(PrintServiceComboBox combo) {
    this.panelRef = new WeakReference<PrintServiceComboBox>(combo);
  }

  public void propertyChange(PropertyChangeEvent e) {
    PrintServiceComboBox combo = this.panelRef.get();
    if (combo == null) {
        ((PropertyStore) e.getSource()).removePropertyChangeListener(e.getPropertyName(), this);
        return;
    }
    combo.removeItemListener(combo.itemListener);
    combo.setSelectedItem(e.getNewValue());
    combo.addItemListener(combo.itemListener);
  }
}
