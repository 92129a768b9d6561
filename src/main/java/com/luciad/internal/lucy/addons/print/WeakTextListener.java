/*
 * Binds a label's text to a string property while holding the label only weakly, and unregisters
 * itself on the first event after the label is collected.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;

/**
 * A class to bind the text of a label to a property
 */
class WeakTextListener implements PropertyChangeListener {

  private WeakReference<JLabel> labelRef = null;

  public WeakTextListener(JLabel label) {
    labelRef = new WeakReference<JLabel>(label);
  }

  public void propertyChange(PropertyChangeEvent pEvent) {
    JLabel label = labelRef.get();
    ALcyProperties properties = (ALcyProperties) pEvent.getSource();
    if (label == null) {
      properties.removePropertyChangeListener(pEvent.getPropertyName(), this);
    } else {
      // The current text is the default passed to getString, used when the property yields no
      // string.
      label.setText(properties.getString(pEvent.getPropertyName(), label.getText()));
    }
  }
}
