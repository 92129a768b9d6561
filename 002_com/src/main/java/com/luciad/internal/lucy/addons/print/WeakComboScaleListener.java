/*
 * Copies a preview scale preference change into the combo box selection, holding the combo box
 * only weakly. Once the combo box has been collected, the next event removes this listener from
 * its store. The item listener is detached around the update so the value is not written back.
 */
package com.luciad.internal.lucy.addons.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import com.luciad.lucy.util.PropertyStore;

class WeakComboScaleListener implements PropertyChangeListener {

  private WeakReference<PreviewScaleComboBox> panelRef = null;

  public WeakComboScaleListener(PreviewScaleComboBox combo) {
    this.panelRef = new WeakReference<PreviewScaleComboBox>(combo);
  }

  public void propertyChange(PropertyChangeEvent e) {
    PreviewScaleComboBox combo = this.panelRef.get();
    if (combo == null) {
        ((PropertyStore) e.getSource()).removePropertyChangeListener(e.getPropertyName(), this);
        return;
    }
    combo.removeItemListener(combo.itemListener);
    combo.setSelectedItem(e.getNewValue());
    combo.addItemListener(combo.itemListener);
  }
}
