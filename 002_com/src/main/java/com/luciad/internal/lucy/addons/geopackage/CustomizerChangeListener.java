package com.luciad.internal.lucy.addons.geopackage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A central listener for all kinds of change events coming from customizer panel components.
 */
abstract class CustomizerChangeListener
    implements ActionListener, ItemListener, PropertyChangeListener, ChangeListener, ListDataListener {

  /**
   * Listener state is read from the owner's updating flag, so it must be the wrapper whose
   * components this listener is attached to.
   */
  final DomainObjectWrapper owner;

  CustomizerChangeListener(DomainObjectWrapper owner_) {
    owner = owner_;
  }

  public void actionPerformed(ActionEvent e) {
    handleEvent(e);
  }

  public void intervalAdded(ListDataEvent e) {
    handleEvent(e);
  }

  public void intervalRemoved(ListDataEvent e) {
    handleEvent(e);
  }

  public void contentsChanged(ListDataEvent e) {
    handleEvent(e);
  }

  public void stateChanged(ChangeEvent e) {
    // Intermediate slider values are dropped while the user drags; only the final value produces a
    // change. Any other ChangeEvent source always passes, and the handler receives null instead of
    // the event.
    if (!(e.getSource() instanceof JSlider) || !((JSlider) e.getSource()).getValueIsAdjusting()) {
      handleEvent(null);
    }
  }

  public void itemStateChanged(ItemEvent e) {
    // Only SELECTED and DESELECTED item events count; any other state change is ignored. A combo
    // box switch raises both events, so onChange runs twice for it.
    if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED) {
      handleEvent(e);
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    handleEvent(e);
  }

  private void handleEvent(EventObject e) {
    // Changes made while the owner fills its own components are ignored, so loading values never
    // marks the customizer as having pending changes.
    if (!owner.updating) {
      // onChange runs before the pending flag is set, so it sees the state as it was before this
      // change.
      onChange(e);
      owner.setChangesPending(true);
    }
  }

  /**
   * This method will be called whenever there is a change for which the customizer needs to reflect the new value,
   * except in the following cases:
   *
   * <ul>
   *   <li>The change happened while the owner was updating its components. This is essentially a recursive call
   *   protection, which is caught by the always-in-place wrapping in a 'if (!updating)'</li>
   *   <li>The change was on a JSlider but was only generated because the value is currently being adjusted.</li>
   * </ul>
   *
   * Note that the given event can be null. It can be used for checking for instance which of the various possible
   * components was actually changed.
   *
   */
  public abstract void onChange(EventObject e);
}
