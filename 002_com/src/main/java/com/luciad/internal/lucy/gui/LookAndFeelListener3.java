package com.luciad.internal.lucy.gui;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Used to listen to a L&F change and apply this change to a given tab close menu
 */

class LookAndFeelListener3 implements PropertyChangeListener {

  /**
   * A weak reference stops the UIManager, which lives for the whole application, from keeping the
   * menu reachable.
   */
  private final WeakReference<TabCloseMenu> tabCloseMenuRef;

  /**
   * Constructor
   *
   * @param menu the menu to decorate when a L&F change occurs
   */
  public LookAndFeelListener3(TabCloseMenu menu) {
    this.tabCloseMenuRef = new WeakReference<TabCloseMenu>(menu);
  }

  /**
   * This method is called every time a UIManager property is changed
   *
   * @param event the Property Change event
   */
  public void propertyChange(PropertyChangeEvent event) {
    // Other UIManager property changes are ignored.
    if ("lookAndFeel".equals(event.getPropertyName())) {
      TabCloseMenu menu = tabCloseMenuRef.get();
      if (menu == null) {
        // the menu has been garbage collected, so we can stop here
        return;
      }
      // apply the L&F changes later on the event queue
      EventQueue.invokeLater(new LookAndFeelRunnable(this, menu));
    }
  }
}
