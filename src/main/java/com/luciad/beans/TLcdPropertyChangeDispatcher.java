package com.luciad.beans;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * Dispatcher for PropertyChangeEvents.<p>
 *
 * This class keeps a list of PropertyChangeListeners and allows
 * PropertyChangeEvents to be posted to all the listeners in that list.
 * This implementation of the
 * PropertyChange dispatching algorithm allows listener state modifications to 
 * occur safely during listener notification - new listeners will not receive 
 * notification of events in progress.
 */
@Deprecated
public class TLcdPropertyChangeDispatcher implements Serializable, Cloneable {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdPropertyChangeDispatcher.class.getName() );
  /**
   * Internal list of PropertyChangeListener's (JavaBeans specification).
   */
  private Vector listeners;

  /**
   * Add a PropertyChangeListener to the listener list.
   * Listeners are notified in the order they were added to the dispatcher.
   * @param aPropertyChangeListener The PropertyChangeListener to be added.
   */
  public synchronized void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    // Copy-on-write: each change builds a new Vector, so a Vector already handed to dispatch is
    // never modified while it is being iterated.
    if ( listeners == null ) {
      listeners = new Vector();
    } else {
      listeners = (Vector)listeners.clone();
    }
    listeners.addElement( aPropertyChangeListener );
  }

  /**
   * Remove a PropertyChangeListener from the listener list.
   * Removes the first occurrence of the given listener from the listener list.
   * @param aPropertyChangeListener The PropertyChangeListener to be removed.
   */
  public synchronized void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    // Removing a listener that was never added still copies the Vector but leaves the contents
    // unchanged.
    if ( listeners != null ) {
      listeners = (Vector)listeners.clone();
      listeners.removeElement( aPropertyChangeListener );
    }
  }

  /**
   * Send the specified PropertyChangeEvent to all the PropertyChangeListeners in the list.<p>
   * No additional trace will be provided.
   * @see #dispatch(PropertyChangeEvent,boolean)
   */
  public void dispatch( PropertyChangeEvent aPropertyChangeEvent ) {
    dispatch( aPropertyChangeEvent, false );
  }

  /**
   * Send the specified PropertyChangeEvent to all the PropertyChangeListeners in the list.
   * The specified event is send to all listeners in the order of registration.
   * If the {@code isTraceOn} argument is true, additional trace information is logged
   * at trace level.
   * @param aPropertyChangeEvent The event to dispatch.
   * @param isTraceOn Boolean indicating if additional trace info should be provided.
   */
  public void dispatch( PropertyChangeEvent aPropertyChangeEvent, boolean isTraceOn ) {
    // broadcast to all listeners currently in the list
    Vector currentListeners;
    // Only the reference read is synchronized; iteration runs on that snapshot unlocked, so
    // listeners can add or remove listeners during dispatch without affecting this loop.
    synchronized ( this ) {
      currentListeners = listeners;
    }
    // Null until the first listener is added; an empty Vector after removals takes the loop path
    // instead.
    if ( currentListeners == null ) {
      if ( isTraceOn ) {
        sLogger.trace( "dispatch[" + aPropertyChangeEvent + "] to[0] listeners" );
      }
      return;
    }
    PropertyChangeListener l;
    if ( isTraceOn ) {
      sLogger.trace( "dispatch[" + aPropertyChangeEvent + "] to[" + currentListeners.size() + "] listeners" );
    }
    for ( int i = 0; i < currentListeners.size(); i++ ) {
      l = (PropertyChangeListener)currentListeners.elementAt( i );
      if ( isTraceOn ) {
        sLogger.trace( "dispatch[" + aPropertyChangeEvent + "] to[" + l + "]" );
      }
      // An exception thrown by a listener stops the loop and skips all remaining listeners.
      l.propertyChange( aPropertyChangeEvent );
    }
  }

  /**
   * {@inheritDoc}
   */
  public Object clone() {
    try {
      TLcdPropertyChangeDispatcher clone = (TLcdPropertyChangeDispatcher)super.clone();
      // The Vector is copied so the clone and the original can change their listener lists
      // independently; the listeners themselves are shared.
      clone.listeners = listeners == null ? null : (Vector)listeners.clone();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }
}
