/*
 * ToolBarActionBar's constructor registers this on its JToolBar; it stores that action bar, but
 * its handler does nothing with any event.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ToolBarPropertyListener implements PropertyChangeListener {

  final ToolBarActionBar toolBar;

  ToolBarPropertyListener( ToolBarActionBar aToolBar ) {
    toolBar = aToolBar;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    // property changes are ignored
  }
}
