/*
 * Funnels every edit event from the proxy settings panel into one call,
 * ProxySettingsPanel.updateEnabledState. That call re-derives which controls are enabled, whether
 * the edits are valid and whether they differ from the stored settings. The panel registers one
 * instance on its check boxes, its text fields and its exception list model.
 */
package com.luciad.lucy.addons.networkconnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class PanelChangeListener implements ActionListener, FocusListener,
                                            KeyListener, PropertyChangeListener, ListDataListener {
  final ProxySettingsPanel panel;

  PanelChangeListener(ProxySettingsPanel aPanel) {
    panel = aPanel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.updateEnabledState();
  }

  /**
   * The exception list model fires contentsChanged for each of its mutations, so that handler is
   * the one that runs when hosts are added or removed.
   */
  public void intervalAdded(ListDataEvent e) {
    panel.updateEnabledState();
  }
  public void intervalRemoved(ListDataEvent e) {
    panel.updateEnabledState();
  }
  public void contentsChanged(ListDataEvent e) {
    panel.updateEnabledState();
  }

  /**
   * Only key release recomputes state; typed and pressed events are ignored.
   */
  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {
    panel.updateEnabledState();
  }

  public void focusGained(FocusEvent e) {}
  public void focusLost(FocusEvent e) {
    panel.updateEnabledState();
  }

  /**
   * Registered for the formatted fields' value property, which changes when a focus-lost commit or
   * setValue stores a new value.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    panel.updateEnabledState();
  }
}
