/*
 * Calls each registered AWT event listener in turn, in registration order, for every fired event.
 */
package com.luciad.event;

import java.awt.AWTEvent;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher {

  /**
   * Copy-on-write lets listeners be added or removed while fireEvent is iterating.
   */
  private CopyOnWriteArrayList<AWTEventListener2> listeners = new CopyOnWriteArrayList<AWTEventListener2>();

  public void addListener( AWTEventListener2 listener ) {
    listeners.add( listener );
  }

  public void removeListener( AWTEventListener2 listener ) {
    listeners.remove( listener );
  }

  public void fireEvent( AWTEvent e ) {
    for ( AWTEventListener2 listener : listeners ) {
      listener.handleAWTEvent( e );
    }
  }

}
