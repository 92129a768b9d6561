package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;

/**
 * Keeps the label's icon in line with the panel's "collapsed" property.
 */
class CollapsibleIconListener implements PropertyChangeListener {

  private final Icon collapsedIcon = new TLcdSWIcon(TLcdIconFactory.create("collapsed_panel"));
  private final Icon expandedIcon = new TLcdSWIcon(TLcdIconFactory.create("expanded_panel"));

  private final JLabel label;

  public CollapsibleIconListener(boolean aCollapsed, JLabel aLabel) {
    label = aLabel;
    // The initial state is applied here because no event arrives until the property changes.
    updateIcon(aCollapsed);
  }

  private void updateIcon(boolean collapsed) {
    label.setIcon(collapsed ? collapsedIcon : expandedIcon);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("collapsed".equals(evt.getPropertyName())) {
      // The new value must be a non-null Boolean; null would fail on unboxing.
      updateIcon((Boolean) evt.getNewValue());
    }
  }
}
