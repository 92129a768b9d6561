package com.luciad.internal.lucy.util;

import com.luciad.util.ILogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Combines several ILogListener instances.
 */
public class CompositeLogger implements ILogListener {

  /**
   * Listeners are notified in the order they were added. A listener added twice receives each
   * message twice.
   */
  private List listeners = new ArrayList();

  /**
   * Adds an ILogListener. If you want to remove a previously added listener, use the exact same object (==) as
   * the one you added earlier.
   */
  public final void addLogListener(ILogListener aListener) {
    listeners.add(aListener);
  }

  /**
   * Removes an ILogListener. If you want to remove a previously added listener, use the exact same object (==) as
   * the one you added earlier.
   */
  public final void removeLogListener(ILogListener aListener) {
    // List.remove matches by equals(), not ==, and drops only the first matching entry.
    listeners.remove(aListener);
  }

  /**
   * Invoked when a output event occurs.
   *
   * @param aSource the event source.
   * @param aText   the event.
   */
  @Override
  public final void out(Object aSource, String aText) {
    // Every method forwards in add order. A listener that throws stops delivery to the later
    // listeners. Adding or removing a listener during a dispatch makes the ArrayList iterator
    // throw ConcurrentModificationException.
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.out(aSource, aText);
    }
  }

  @Override
  public final void out(String aText) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.out(aText);
    }
  }

  /**
   * Invoked when an event occurs.
   *
   * @param aSource the source object where the event originated.
   * @param aDescription a description of the event.
   */
  @Override
  public final void event(Object aSource, String aDescription) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.event(aSource, aDescription);
    }
  }

  @Override
  public final void event(String aDescription) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.event(aDescription);
    }
  }

  /**
   * Invoked when a debug event occurs.
   *
   * @param aSource the source object.
   * @param aDescription the description.
   */
  @Override
  public final void debug(Object aSource, String aDescription) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.debug(aSource, aDescription);
    }
  }

  @Override
  public final void debug(String aDescription) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.debug(aDescription);
    }
  }

  /**
   * Invoked when a warning occurs.
   *
   * @param aSource the source object causing the warning.
   * @param aMessage the warning.
   */
  @Override
  public final void warn(Object aSource, String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.warn(aSource, aMessage);
    }
  }

  @Override
  public final void warn(String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.warn(aMessage);
    }
  }

  /**
   * Invoked when a failure occurs.
   *
   * @param aSource the source object causing the failure.
   * @param aMessage the failure.
   */
  @Override
  public final void fail(Object aSource, String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.fail(aSource, aMessage);
    }
  }

  @Override
  public final void fail(String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ILogListener l = (ILogListener)iter.next();
      l.fail(aMessage);
    }
  }


}
