/*
 * Adapts an ILcyActiveSettable to the ILcdAction interface. Values, the enabled state and property
 * listeners all go straight to the wrapped settable, so the action and the settable share one
 * state. Performing the action either sets the active state from a source button's selection, or
 * toggles it when the source is not a button.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActiveSettable;

/**
 * This class converts an {@link ILcyActiveSettable} to a {@link MenuAction}.
 */
public class ActiveSettableAction implements ILcdAction {
  private ILcyActiveSettable activeSettable;

  public ActiveSettableAction( ILcyActiveSettable aActiveSettable ) {
    // Rejecting null here lets every delegating method call activeSettable without further checks.
    if ( aActiveSettable == null ) {
      throw new NullPointerException( "aActiveSettable must not be null" );
    }

    activeSettable = aActiveSettable;
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    // Only AbstractButton sources carry a selection state; a selected toggle button as source
    // leads to setActive(true), and a deselected one to setActive(false).
    if ( aEvent.getSource() instanceof AbstractButton ) {
      AbstractButton button = ( AbstractButton ) aEvent.getSource();

      activeSettable.setActive( button.isSelected() );

      // Synchronise the button's selection state with the activeSettable state
      button.setSelected( activeSettable.isActive() );

    } else {
      // no button as source: toggle the state
      activeSettable.setActive( !activeSettable.isActive() );
    }
  }

  @Override
  public Object getValue( String key ) {
    return activeSettable.getValue( key );
  }

  @Override
  public void putValue( String key, Object value ) {
    activeSettable.putValue( key, value );
  }

  @Override
  public void setEnabled( boolean b ) {
    activeSettable.setEnabled( b );
  }

  @Override
  public boolean isEnabled() {
    return activeSettable.isEnabled();
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    activeSettable.addPropertyChangeListener( listener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    activeSettable.removePropertyChangeListener( listener );
  }
}
