/*
 * Property listener that copies an outside change of the output format property into its
 * OutputFormatPanel. It holds the panel weakly and unregisters itself from the event's source once
 * the panel has been collected.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakFormatListener
  implements PropertyChangeListener {
  @SuppressWarnings("unchecked")
private WeakReference owner = null;

  @SuppressWarnings("unchecked")
public WeakFormatListener(OutputFormatPanel ownerObj) {
    owner = new WeakReference(ownerObj);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    OutputFormatPanel formatPanel = (OutputFormatPanel) owner.get();
    if (formatPanel == null) { // check if panel still exists
      ((ALcyProperties) event.getSource()).removePropertyChangeListener(event.getPropertyName(), this);
    } else { // update the panel
      // The button listener is detached while the selection is updated, so the update cannot
      // trigger a write back to properties.
      formatPanel.removeButtonListener(formatPanel.buttonListener);
      // A null new value selects the default format through setFormat.
      formatPanel.setFormat((String)event.getNewValue());
      formatPanel.addButtonListener(formatPanel.buttonListener);
    }
  }
}
