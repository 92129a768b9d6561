package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listener knowing its panel as long as the panel is alive.
 * As the output format property changes, the selected format of the panel is updated.
 * The panel is held by a weak reference; once it is gone, the listener removes itself.
 */
class OutputFormatPropertyListener implements PropertyChangeListener {

  private WeakReference panelRef = null;

  public OutputFormatPropertyListener(OutputFormatPanel aPanel) {
    panelRef = new WeakReference(aPanel);
  }

  @Override
  public void propertyChange(PropertyChangeEvent ev) {
    OutputFormatPanel panel;
    panel = (OutputFormatPanel) panelRef.get();
    // The panel has been collected, so the listener unregisters itself. This assumes the event
    // source is the ALcyProperties it was added to.
    if ( panel == null) {
      ALcyProperties properties = (ALcyProperties) ev.getSource();
      properties.removePropertyChangeListener( ev.getPropertyName(), OutputFormatPropertyListener.this );
    }
    else {
      // The action listener is detached while the buttons are updated, so that updating them does
      // not write the value back to the properties.
      panel.removeFormatListener(panel.actionListener);
      panel.setFormat( ( String ) ev.getNewValue() );
      panel.addFormatListener(panel.actionListener);
    }
  }
}
