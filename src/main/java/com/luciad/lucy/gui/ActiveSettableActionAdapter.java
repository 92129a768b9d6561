/*
 * Wraps an ILcyActiveSettable as an ILcdAction: performing it flips the active state, values and
 * enabled state pass straight to the settable, and the settable's property changes are re-fired to
 * this adapter's own listeners.
 */
package com.luciad.lucy.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Presents an ILcyActiveSettable as a MenuAction. Values, the enabled state and property changes all
 * go to or come from the settable.
 */
class ActiveSettableActionAdapter implements com.luciad.gui.ILcdAction, PropertyChangeListener {
  private final ILcyActiveSettable delegate;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport( this );

  ActiveSettableActionAdapter( ILcyActiveSettable aSettable ) {
    delegate = aSettable;
    // Subscribed at construction so changes made on the settable directly also reach this
    // adapter's listeners.
    delegate.addPropertyChangeListener( this );
  }

  @Override
  public void actionPerformed( ActionEvent event ) {
    // Toggles whatever the event: an active settable becomes inactive and an inactive one becomes
    // active.
    delegate.setActive( !delegate.isActive() );
  }

  @Override
  public Object getValue( String aKey ) {
    return delegate.getValue( aKey );
  }

  @Override
  public void putValue( String aKey, Object aValue ) {
    delegate.putValue( aKey, aValue );
  }

  @Override
  public void setEnabled( boolean aIsEnabled ) {
    delegate.setEnabled( aIsEnabled );
  }

  @Override
  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  @Override
  public void propertyChange( PropertyChangeEvent pcEvent ) {
    // Re-fired with this adapter as source; PropertyChangeSupport drops events whose old and new
    // values are equal and non-null.
    changeSupport.firePropertyChange( pcEvent.getPropertyName(), pcEvent.getOldValue(), pcEvent.getNewValue() );
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    changeSupport.addPropertyChangeListener( listener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener listener ) {
   changeSupport.removePropertyChangeListener( listener );
  }
}
