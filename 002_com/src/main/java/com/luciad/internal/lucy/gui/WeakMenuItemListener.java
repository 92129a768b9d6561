package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * This class is a weak listener implementation that listens to the property change of a menu
 * item's action. A weak reference is used so the listener does not keep the menu item alive;
 * once the menu item is gone, the listener removes itself from the action.
 *
 */
class WeakMenuItemListener implements PropertyChangeListener {
  private final WeakReference<JMenuItem> weakMenuItem;

  WeakMenuItemListener( JMenuItem aMenuItem ) {
    weakMenuItem = new WeakReference<>( aMenuItem );
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    JMenuItem bean = weakMenuItem.get();
    // The menu item is gone once the weak reference clears, so the listener removes itself from
    // the source action on the next event.
    if ( bean != null ) {
      if ( "Default".equals( evt.getPropertyName() ) ) {
        MenuBuilder.applyDefaultFont( bean );
      }
    } else {
      ((Action) evt.getSource()).removePropertyChangeListener( this );
    }
  }
}
