package com.luciad.event;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Dispatcher to dispatch real AWT events directly to AWT components.
 */
public class AWTEventDispatcher implements AWTEventListener2, AWTEventSource {

  private static final Logger logger = LoggerFactory.getLogger( AWTEventDispatcher.class.getName() );

  /**
   * The single shared instance. The private constructor keeps others from being made.
   */
  private static final AWTEventDispatcher instance = new AWTEventDispatcher();

  /**
   * The static instance of the dispatcher.
   *
   * @return the AWTEventDispatcher.
   */
  public static AWTEventDispatcher getInstance() {
    return instance;
  }

  private EventDispatcher dispatcher = new EventDispatcher();

  /**
   * Private constructor as singleton.
   */
  private AWTEventDispatcher() {
  }

  /**
   * Dispatch the event on the source component and fire
   * it to all registered listeners.
   */
  public void handleAWTEvent( AWTEvent e ) {
    // Events whose source is not a Component are logged, not dispatched, but are still passed to
    // listeners.
    Object o = e.getSource();
    if ( o instanceof Component ) {
      // dispatchEvent runs on the calling thread; nothing is queued.
      if ( logger.isTraceEnabled() )logger.trace( "Dispatching to [" + o + "] the event [" + e + "]" ); // NOI18N
      ( (Component) o ).dispatchEvent( e );
    } else {
      logger.warn( "Trying to dispatch an event [" + e + "] of which the source is not a Component" ); // NOI18N
    }
    // Listeners always run after component dispatch, whether or not the source was a Component.
    dispatcher.fireEvent( e );
  }

  public void addListener( AWTEventListener2 listener ) {
    dispatcher.addListener( listener );
  }

  public void removeListener( AWTEventListener2 listener ) {
    dispatcher.removeListener( listener );
  }
}
