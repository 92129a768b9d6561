/*
 * Returns the logical parent of a component: the invoker for a popup menu, otherwise the container
 * parent.
 */
package com.luciad.gui;

import java.awt.Component;

import javax.swing.JPopupMenu;

class SwingUtil {
  static Component getParentComponent(Component aComponent) {
    if (aComponent instanceof JPopupMenu) {
      return ((JPopupMenu) aComponent).getInvoker();
    }
    return aComponent.getParent();
  }
}
