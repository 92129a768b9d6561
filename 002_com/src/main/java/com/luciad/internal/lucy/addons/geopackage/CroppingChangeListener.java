package com.luciad.internal.lucy.addons.geopackage;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *     A central listener for all kind of change events coming from customizer panel components.
 *
 */
abstract class CroppingChangeListener implements ActionListener, ItemListener, ChangeListener {

  final ReferenceCustomizerPanel panel;

  CroppingChangeListener(ReferenceCustomizerPanel panel_) {
    panel = panel_;
  }

  public void actionPerformed(ActionEvent e) {
    handleEvent(e);
  }

  public void stateChanged(ChangeEvent e) {
    // Every ChangeEvent counts, including intermediate slider values; the handler receives null.
    handleEvent(null);
  }

  public void itemStateChanged(ItemEvent e) {
    // Only SELECTED counts, so switching the combo triggers one change, not two.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      handleEvent(e);
    }
  }

  private void handleEvent(AWTEvent event) {
    // Updates made while the panel loads its object are ignored and do not mark pending changes.
    if (!panel.updating) {
      handleChange(event);
      panel.setChangesPending(true);
    }
  }

  /**
   * This method will be called whenever there is a change for which the customizer needs to reflect the new value,
   * except when the change happened while the panel was updating its components from its object. This is
   * essentially a recursive call protection, which is caught by the always-in-place wrapping in a 'if (!updating)'.
   *
   * Note that the given event can be null. It can be used for checking for instance which of the various possible
   * components was actually changed.
   *
   */
  public abstract void handleChange(AWTEvent e);

}
