/*
 * Keeps a context menu item's enabled state in step with its action. On an "enabled" property
 * change, matched ignoring case, the new value is unboxed as a Boolean and applied to the item,
 * with trace output when the menu's shared logger has trace enabled.
 */
package com.luciad.gui.action;

import java.awt.MenuItem;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MenuItemEnabledListener implements PropertyChangeListener {

  MenuItem menuItem;

  final ContextMenu owner;

  public MenuItemEnabledListener(ContextMenu cm, MenuItem subj) {
    owner = cm;
    menuItem = subj;
  }

public void propertyChange(PropertyChangeEvent e) {
    if ( ContextMenu.sLogger.isTraceEnabled() ) {
      ContextMenu.sLogger.trace("TLcdPopupMenu: propertyChange ...");
      ContextMenu.sLogger.debug("propertyChange ...");
    }
    
    if (e.getPropertyName().equalsIgnoreCase("enabled")) {
      boolean enabled = ( (Boolean) e.getNewValue() ).booleanValue();
      menuItem.setEnabled(enabled);
      
      if ( ContextMenu.sLogger.isTraceEnabled() ) {
        ContextMenu.sLogger.trace("TLcdPopupMenu: propertyChange: setEnabled[" + enabled + "]: " + menuItem.getLabel());
      }
    }
  }
}
