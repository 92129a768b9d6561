/*
 * Copies the new value of each "title" property change into the label's text and ignores all other
 * properties; the value is cast to String.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

class TitleLabelListener implements PropertyChangeListener {

  private final JLabel label;

  public TitleLabelListener(JLabel aLabel) {
    label = aLabel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("title".equals(evt.getPropertyName())) {
      label.setText(((String) evt.getNewValue()));
    }
  }
}
