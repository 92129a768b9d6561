package com.luciad.internal.lucy.addons.camerapath.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JComponent;

/**
 * Listener that stores the value of a feature field component in the edited
 * object and signals that changes are pending.
 */
class FeatureFieldsActionListener implements ActionListener, FocusListener, PropertyChangeListener {

  final FeatureFieldsPanel editor;
  private int index;

  public FeatureFieldsActionListener(FeatureFieldsPanel aLandmarkPanel, int aIndex) {
    editor = aLandmarkPanel;
    index = aIndex;
  }

  //Listen to date
  public void propertyChange(PropertyChangeEvent evt) {
    // Triggered by changes to the date editor's "value" property.
    commitValue(evt);
  }

  public void actionPerformed(ActionEvent e) {
    commitValue(e);
  }

  public void focusGained(FocusEvent e) {
    // do nothing
  }

  /**
   * Losing focus stores the text as well, so leaving the field commits it without pressing Enter.
   */
  public void focusLost(FocusEvent e) {
    commitValue(e);
  }

  /**
   * Recommends to the editor panel to store what is in the editor GUI and to commit the value
   *
   * @param aEvent The event fired by an editor component.
   */
  private void commitValue(EventObject aEvent) {
    // The event source must be the component matching index, since storeFromComponent casts it by
    // index.
    editor.storeFromComponent((JComponent) aEvent.getSource(), index);
    // Old value false and new value true, so the property change is always fired.
    editor.firePropertyChange("changesPending", Boolean.FALSE, Boolean.TRUE);
  }


}
