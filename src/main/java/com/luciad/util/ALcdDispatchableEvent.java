package com.luciad.util;

import java.util.EventListener;
import java.util.EventObject;

/**
 * <p>If you need to dispatch an event over a number of listeners, you can define this event type and
 * implement the <code>dispatch()</code> method.</p>
 *
 * @see ILcdDispatchableEvent
 */
public abstract class ALcdDispatchableEvent extends EventObject implements ILcdDispatchableEvent {

  /**
   * Creates a new dispatchable event for the specified source.
   *
   * @param aSource The specified source.
   */
  public ALcdDispatchableEvent( Object aSource ) {
    super( aSource );
  }

  /**
   * Dispatches this event on the specified listener.
   *
   * @param aListener The specified listener.
   */
  public abstract void dispatch( EventListener aListener );

  /**
   * Returns a string representation of this event.
   *
   * @return A string representation of this event.
   */
  @Override
  public String toString() {
    // Strips the package so only the simple class name remains, for example "TLcdFooEvent" instead
    // of "com.luciad.util.TLcdFooEvent".
    String result = getClass().getName();
    result = result.substring( result.lastIndexOf( '.' ) + 1 );
    // Subclasses that do not override paramString() yield empty brackets, as in "TLcdFooEvent[]".
    result += "[" + paramString() + "]";
    return result;
  }

  /**
   * Returns a string representation of additional data that is stored in this event.
   * <p>Subclasses should override this method and append a comma separated list of event
   * parameters if necessary.</p>
   *
   * @return a string representation of the event's parameters.
   */
  protected String paramString() {
    return "";
  }
}
