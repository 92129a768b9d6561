package com.luciad.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple implementation for change reporting of objects. The implementation automatically handles
 * listener registration and removal and firing change notifications.
 *
 */
public class TLcdChangeSupport implements ILcdChangeSource {

  /**
   * Copy-on-write lets listeners be added or removed while an event is being fired, without a
   * ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<ILcdChangeListener> listeners = new CopyOnWriteArrayList<>();

  @Override
  public void addChangeListener( ILcdChangeListener aListener ) {
    listeners.add( aListener );
  }

  @Override
  public void removeChangeListener( ILcdChangeListener aListener ) {
    listeners.remove( aListener );
  }

  /**
   * Fires a changed event. All listeners will be notified of the change.
   *
   * @param aEvent change event.
   */
  public void fireChangeEvent( TLcdChangeEvent aEvent ) {
    // The loop walks a snapshot, so a listener added during firing is not called for this event.
    // An exception from one listener stops notification of the rest.
    for ( ILcdChangeListener listener : listeners ) {
      listener.stateChanged( aEvent );
    }
  }
}
