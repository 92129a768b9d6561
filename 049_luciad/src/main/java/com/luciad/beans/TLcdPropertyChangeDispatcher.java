package com.luciad.beans;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * A property change support class to support the
 * {@link java.beans.PropertyChangeListener} interface.
 *
 */
public class TLcdPropertyChangeDispatcher implements Serializable, Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdPropertyChangeDispatcher.class.getName() );

  private Vector listeners;

  /**
   * Register a listener for a property change events.
   *
   * @param aPropertyChangeListener the property change listener to be added.
   */
  public synchronized void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    // Copy-on-write: the Vector is replaced, never changed in place, so a dispatch holding the old
    // reference is not disturbed.
    if ( listeners == null ) {
      listeners = new Vector();
    }
    else {
      // The copy is taken under the lock, so concurrent adds cannot drop listeners.
      listeners = ( Vector ) listeners.clone();
    }
    // Duplicates are not checked, so a listener added twice is notified twice.
    listeners.addElement( aPropertyChangeListener );
  }

  /**
   * Removes a property change listener.
   *
   * @param aPropertyChangeListener the property change listener to be removed.
   */
  public synchronized void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    if ( listeners != null ) {
      listeners = ( Vector ) listeners.clone();
      // Only the first occurrence is removed; removing a listener that is not present is a no-op.
      listeners.removeElement( aPropertyChangeListener );
    }
  }

  /**
   * Dispatches a property change event to all registered
   * {@link java.beans.PropertyChangeListener} objects by invoking their
   * <code>propertyChange</code> method.
   *
   * @param aPropertyChangeEvent the property change event.
   */
  public void dispatch( PropertyChangeEvent aPropertyChangeEvent ) {
    dispatch( aPropertyChangeEvent, false );
  }

  /**
   * Dispatches a property change event to all registered listeners.
   *
   * @param aPropertyChangeEvent    the property change event.
   * @param verboseTraceInformation should the dispatches be logged?
   */
  public void dispatch( PropertyChangeEvent aPropertyChangeEvent,
                        boolean verboseTraceInformation ) {
    // take a snapshot of the current listeners list
    Vector listeners_clone;
    // Only the reference is read under the lock; listeners run without the lock, so they may add
    // or remove listeners themselves.
    synchronized ( this ) {
      listeners_clone = listeners;
    }
    if ( listeners_clone == null ) {
      if ( verboseTraceInformation ) {
        sLogger.trace( "dispatch[" + aPropertyChangeEvent + "] to[0] listeners" );
      }
      return;
    }

    if ( verboseTraceInformation ) {
      sLogger.trace( "dispatch[" + aPropertyChangeEvent + "] to[" + listeners_clone.size() + "] listeners" );
    }
    // The listeners list is treated as an immutable data structure
    for ( int i = 0; i < listeners_clone.size(); i++ ) {
      PropertyChangeListener l = ( PropertyChangeListener ) listeners_clone.elementAt( i );
      if ( verboseTraceInformation ) {
        sLogger.trace( "dispatch[" + aPropertyChangeEvent + "] to[" + l + "]" );
      }
      // An exception from a listener stops the dispatch, and the later listeners are not notified.
      l.propertyChange( aPropertyChangeEvent );
    }
  }


  /**
   * Creates a <code>TLcdPropertyChangeDispatcher</code> object that is a clone of
   * this object.
   */
  public Object clone() {
    try {
      TLcdPropertyChangeDispatcher clone = ( TLcdPropertyChangeDispatcher ) super.clone();
      // The clone gets its own Vector; the listeners themselves are shared, not copied.
      clone.listeners = listeners == null ? null : ( Vector ) listeners.clone();
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      // this should never happen, since we are Cloneable
      throw new InternalError( "Clone not supported for class " + getClass().getName() );
    }
  }
}
