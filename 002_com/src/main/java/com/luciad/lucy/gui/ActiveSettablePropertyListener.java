package com.luciad.lucy.gui;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;

/**
 * Listens to "Visible" property changes of {@link ILcyActiveSettable}s and shows or hides the
 * corresponding component of the {@link ActionBar}.
 */
class ActiveSettablePropertyListener extends ALcdWeakPropertyChangeListener {
  ActiveSettablePropertyListener( ActionBar aActionBar ) {
    super( aActionBar );
  }

  protected void applyVisibility( ActionBar aActionBar, PropertyChangeEvent aPropertyChangeEvent ) {
    // we need to get the pointer to the settable that was changed
    ILcyActiveSettable settable = (ILcyActiveSettable) aPropertyChangeEvent.getSource();
    if ( "Visible".equals( aPropertyChangeEvent.getPropertyName() ) ) {
      // we now need to get to the location where the parent is situated
      Container container = aActionBar.getItemContainer( aActionBar.retrieveMenus( settable ), aActionBar.retrieveMenuGroupDescriptors( settable ) );
      boolean ready = false;
      Component[] childs = aActionBar.getChildren( container );
      // Children are matched by settable identity. The loop stops at the first match.
      for ( int i = 0; i < childs.length && !ready; i++ ) {
        Component component = childs[i];
        if ( aActionBar.componentInfo.containsKey( component ) && settable == aActionBar.componentInfo.get( component ).getSettable() ) {
          ready = true;
          // The new value must be a non-null Boolean.
          component.setVisible( ( (Boolean) aPropertyChangeEvent.getNewValue() ).booleanValue() );
        }
      }
      // Runs even when no child matched.
      aActionBar.refreshVisibility( container );
    }
  }

  protected void propertyChangeImpl( Object source, PropertyChangeEvent event ) {
    applyVisibility( (ActionBar) source, event );
  }
}
