package com.luciad.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.EventListener;

/**
 * An instance of this class can be used to easily implement a listener list.
 * All listeners are stored in an array called <em>listeners</em>.
 * You can access the array to implement a custom event dispatcher method.
 * <p/>
 * The easiest way to dispatch an event to all listeners is to use
 * the {@link #dispatch(ILcdDispatchableEvent) dispatch} method.
 */
public class TLcdEventMulticaster implements ILcdEventMulticaster {
  /**
   * Listeners are kept in a copy-on-write array. An empty list is stored as null, never as a
   * zero-length array.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEventMulticaster.class.getName() );

  /**
   * The list of <code>EventListener</code>.
   */
  protected transient EventListener[] listeners;

  /**
   * This method tests if listeners are installed.
   *
   * @return <code>true</code> if there is at least one listener in the list; <code>false</code> otherwise.
   */
  public final boolean hasListeners() {
    // This is correct because remove sets the array to null instead of leaving a zero-length
    // array.
    return listeners != null;
  }

  /**
   * Fires an event to all listeners.
   *
   * @param e the event to fire.
   */
  public final void dispatch( ILcdDispatchableEvent e ) {
    // The field is read once, so a concurrent add or remove, which swaps in a new array, does not
    // disturb this loop. Listeners removed during dispatch still get this event.
    EventListener[] listeners_copy = listeners;
    if ( listeners_copy != null ) {
      int count = listeners_copy.length;
      for ( int index = 0; index < count; index++ ) {
        e.dispatch( listeners_copy[ index ] );
      }
    }
  }

  /**
   * Gets the index of the specified listener in the list.
   *
   * @param listener the listener to look for
   *
   * @return the index into <code>listeners</code> or -1.
   * @see #add(EventListener)
   * @see #remove(EventListener)
   */
  protected int find( EventListener listener ) {
    if ( listeners != null ) {
      for ( int index = 0; index < listeners.length; index++ ) {
        // Compares by identity, not equals; a listener is stored at most once.
        if ( listeners[ index ] == listener ) {
          return index;
        }
      }
    }
    return -1;
  }

  /**
   * Adds the specified listener to the list.
   *
   * @param listener the listener to add
   *
   * @see #remove(EventListener)
   */
  public final synchronized void add( EventListener listener ) {
    // Adding the same instance twice does nothing.
    if ( find( listener ) < 0 ) {
      EventListener[] new_listeners;
      if ( listeners == null ) {
        new_listeners = new EventListener[ 1 ];
      } else {
        new_listeners = new EventListener[ listeners.length + 1 ];
        System.arraycopy( listeners, 0, new_listeners, 0, listeners.length );
      }
      new_listeners[ new_listeners.length - 1 ] = listener;
      listeners = new_listeners;
    }
  }

  /**
   * Removes the specified listener from the list.
   *
   * @param listener the listener to remove
   *
   * @see #add(EventListener)
   */
  public final synchronized void remove( EventListener listener ) {
    int index = find( listener );
    if ( index > -1 ) {
      // Removing the last listener resets the array to null so hasListeners reports false.
      if ( listeners.length == 1 ) {
        listeners = null;
      } else {
        EventListener[] new_listeners = new EventListener[ listeners.length - 1 ];
        System.arraycopy( listeners, 0, new_listeners, 0, index );
        // When the last element is removed, there is no tail to copy. For example, removing index
        // 2 of 3 only copies slots 0 and 1.
        if ( index < new_listeners.length ) {
          System.arraycopy( listeners, index + 1, new_listeners, index,
                            new_listeners.length - index );
        }
        listeners = new_listeners;
      }
    }
  }
}
