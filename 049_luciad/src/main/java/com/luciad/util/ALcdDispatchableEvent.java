package com.luciad.util;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Abstract implementation of the ILcdDispatchableEvent interface. Subclasses
 * only must implement the {@link #dispatch(EventListener)} method.
 */
public abstract class ALcdDispatchableEvent extends EventObject implements ILcdDispatchableEvent {

  /**
   * Constructor.
   * @param source the object on which the Event initially occurred.
   * @exception IllegalArgumentException if source is null.
   */
  public ALcdDispatchableEvent(Object source) {
    // EventObject rejects a null source with IllegalArgumentException.
    super(source);
  }

  /**
   * This specific method must be implemented by the subclass.
   * <p>
   * It must dispatch the event to callbacks on the Objects that implements
   * the right Listener interface.
   *
   * @param aListener the Listener object that will receive this event.
   */
  @Override
  public abstract void dispatch(EventListener aListener);

  /**
   * Returns a string representation of this EventObject. This method is
   * intended to be used for debugging purposes only. The format of this
   * string is:
   * <pre>ClassName[paramString()]</pre>
   * @return a string representation of this EventObject.
   */
  @Override
  public String toString() {
    // The simple name is taken after the last dot, so for a class with no package the whole name
    // is kept because lastIndexOf returns -1.
    String cn = getClass().getName();
    return cn.substring(cn.lastIndexOf('.') + 1) + "[" + paramString() + "]";
  }

  /**
   * Returns the parameter string of this event. Subclasses can override
   * this method to describe their parameters.
   *
   * @return String the parameter string of this event
   */
  protected String paramString() {
    // An empty default gives output such as MyEvent[] for subclasses that add no parameters.
    return "";
  }
}
