package com.luciad.lucy.gui;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;

/**
 * Listens to "Visible" property changes of actions and shows or hides the
 * corresponding component of the {@link ActionBar}.
 */
class ActionPropertyListener extends ALcdWeakPropertyChangeListener {
  ActionPropertyListener( ActionBar aActionBar ) {
    super( aActionBar );
  }

  /**
   * Only "Visible" changes are handled. The event source must be a MenuAction.
   */
  protected void applyVisibility( ActionBar aActionBar, PropertyChangeEvent aPropertyChangeEvent ) {
    if ( "Visible".equals( aPropertyChangeEvent.getPropertyName() ) ) {
      // we need to get the pointer to the action that was changed
      // we know that it is a menuAction
      com.luciad.gui.ILcdAction action = (com.luciad.gui.ILcdAction) aPropertyChangeEvent.getSource();
      // we now need to get to the location where the parent is situated
      Container container = aActionBar.getItemContainer( aActionBar.retrieveMenus( action ), aActionBar.retrieveMenuGroupDescriptors( action ) );
      boolean ready = false;
      Component[] childs = aActionBar.getChildren( container );
      // Children are matched to the action by identity through componentInfo. The loop stops at
      // the first match, so at most one component is shown or hidden.
      for ( int i = 0; i < childs.length && !ready; i++ ) {
        Component component = childs[i];
        if ( aActionBar.componentInfo.containsKey( component ) && action == aActionBar.componentInfo.get( component ).getAction() ) {
          ready = true;
          // The new value must be a non-null Boolean.
          component.setVisible( ( (Boolean) aPropertyChangeEvent.getNewValue() ).booleanValue() );
        }
      }
      // Runs even when no child matched.
      aActionBar.refreshVisibility( container );
    }
  }

  /**
   * The source given here is cast to ActionBar.
   */
  protected void propertyChangeImpl( Object source, PropertyChangeEvent event ) {
    applyVisibility( (ActionBar) source, event );
  }
}
