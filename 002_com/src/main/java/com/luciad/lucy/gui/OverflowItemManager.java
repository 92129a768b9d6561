/*
 * Tracks the components that relayout moved out of the toolbar into the overflow menu. While a
 * component is tracked, the toolbar's item listener is attached to its buttons and combo boxes, so
 * using one of them hides the overflow popup. OverflowToolBar fills this manager during relayout
 * and empties it when it moves items back into the toolbar.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Class that manages the items that are displayed in the overflow menu, and attaches the toolbar's item listener
 * to them while they are in the overflow menu.
 */
class OverflowItemManager {
  /**
   * Keeps the order in which relayout adds the items, so the overflow bar shows them in toolbar
   * order.
   */
  private ArrayList<Component> items;
  final OverflowToolBar toolBar;

  OverflowItemManager(OverflowToolBar toolBar) {
    this.toolBar = toolBar;
    items = new ArrayList<Component>();
  }

  public void addItem(Component component) {
    items.add(component);
    attachListeners(component);
  }

  public void removeItem(Component component) {
    // Removes the first occurrence only, and detaches the listeners even if the component was
    // never tracked.
    items.remove(component);
    detachListeners(component);
  }

  /**
   * Listeners are detached before the list is cleared; clearing first would leave them on
   * components that are back in the toolbar.
   */
  public void clearItems() {
    for (Component component : items) {
      detachListeners(component);
    }
    items.clear();
  }

  public Collection<Component> getItems() {
    return items;
  }

  /**
   * Recurses into JPanel children so that buttons inside a wrapping panel also get the listener;
   * other containers and plain components get none.
   */
  private void attachListeners(Component component) {
    if (component instanceof AbstractButton) {
      ((AbstractButton) component).addActionListener(toolBar.itemListener);
    } else if (component instanceof JComboBox) {
      ((JComboBox) component).addActionListener(toolBar.itemListener);
    } else if (component instanceof JPanel) {
      for (Component child : ((JPanel) component).getComponents()) {
        attachListeners(child);
      }
    }
  }

  private void detachListeners(Component component) {
    if (component instanceof AbstractButton) {
      ((AbstractButton) component).removeActionListener(toolBar.itemListener);
    } else if (component instanceof JComboBox) {
      ((JComboBox) component).removeActionListener(toolBar.itemListener);
    } else if (component instanceof JPanel) {
      for (Component child : ((JPanel) component).getComponents()) {
        detachListeners(child);
      }
    }
  }
}
