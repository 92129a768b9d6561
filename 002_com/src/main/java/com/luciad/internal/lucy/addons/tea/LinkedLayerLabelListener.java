/*
 * Refreshes the panel title when the linked layer's "label" property changes and ignores every
 * other property. The panel is held weakly; once it is collected, this listener removes itself
 * from the layer that fired.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class LinkedLayerLabelListener implements PropertyChangeListener {

  private WeakReference panelRef = null;

  public LinkedLayerLabelListener(AbstractTeaPanel panel) {
    this.panelRef = new WeakReference<AbstractTeaPanel>(panel);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    AbstractTeaPanel panel = (AbstractTeaPanel) panelRef.get();
    if (panel == null) {
      ILcdGXYLayer layer = (ILcdGXYLayer) evt.getSource();
      layer.removePropertyChangeListener(this);
    } else if ("label".equals(evt.getPropertyName())) {
      panel.refreshAppTitle();
    }
  }

}
