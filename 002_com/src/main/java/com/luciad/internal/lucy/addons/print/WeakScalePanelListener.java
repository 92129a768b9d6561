/*
 * Moves the print scale panel's slider to the factor stored under the changed key, holding the
 * panel only weakly. After the panel has been collected, the next event removes this listener from
 * the store. The slider listener is detached while moving, so nothing is written back, and that is
 * why the label is refreshed explicitly afterwards.
 */
package com.luciad.internal.lucy.addons.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import com.luciad.lucy.util.PropertyStore;

class WeakScalePanelListener implements PropertyChangeListener {

  private WeakReference<PrintScalePanel> panelRef = null;

  public WeakScalePanelListener(PrintScalePanel panel) {
    this.panelRef = new WeakReference<PrintScalePanel>(panel);
  }

  public void propertyChange(PropertyChangeEvent e) {
    PrintScalePanel panel = this.panelRef.get();
    PropertyStore src = (PropertyStore) e.getSource();
    if (panel == null) {
        src.removePropertyChangeListener(e.getPropertyName(), this);
        return;
    }

    panel.slider.removeChangeListener(panel.sliderListener);
    double newScale = src.getDouble(e.getPropertyName(), 0.0);
    panel.slider.setValue(panel.indexOfScale(newScale));
    panel.slider.addChangeListener(panel.sliderListener);
    panel.updateLabel();
  }
}
