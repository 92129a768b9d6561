package com.luciad.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Wraps any {@link ILcdAction}.
 * <p/>
 * Properties, enabled state and action invocations are passed on to the original implementation.
 * Property changes of the original action are relayed to the listeners of this wrapper.
 * <p/>
 * Extend this class to customize the actions of a GUI element.
 */
public abstract class ALcdActionWrapper
    implements ILcdAction {

  private final ILcdAction delegate;
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  protected ALcdActionWrapper( ILcdAction aDelegateAction ) {
    delegate = aDelegateAction;
    // The relay is added for the wrapper's lifetime and never removed, so the delegate keeps a
    // reference to this wrapper.
    delegate.addPropertyChangeListener( new PropertyChangeRelay() );
  }

  public Object getValue( String key ) {
    return delegate.getValue( key );
  }

  public void putValue( String key, Object value ) {
    // Writes go straight to the delegate; the resulting change event comes back through the relay.
    delegate.putValue( key, value );
  }

  public void setEnabled( boolean b ) {
    delegate.setEnabled( b );
  }

  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    // Listeners are kept here, not on the delegate, so removing one from the wrapper leaves the
    // delegate's listeners untouched.
    fPropertyChangeSupport.addPropertyChangeListener( listener );
  }

  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    fPropertyChangeSupport.removePropertyChangeListener( listener );
  }

  public void actionPerformed( ActionEvent e ) {
    delegate.actionPerformed( e );
  }

  private class PropertyChangeRelay implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent evt ) {
      // Re-fired from this wrapper as source, so listeners see the wrapper rather than the
      // delegate in getSource().
      fPropertyChangeSupport.firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
    }
  }
}
