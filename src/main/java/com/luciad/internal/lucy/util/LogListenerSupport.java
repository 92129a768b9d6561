/*
 * Forwards every log call, at each level and with or without a source object, to each listener
 * registered through addLogListener, so one ILcdLogListener can feed several sinks. Listeners are
 * kept in an ArrayList and called in the order they were added.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.ILcdLogListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Is itself an ILcdLogListener, so it can be registered wherever a single listener is expected and
 * passes each message on unchanged.
 */
public class LogListenerSupport implements ILcdLogListener {
  /**
   * Duplicates are allowed: a listener added twice gets each message twice, and removeLogListener
   * removes only its first occurrence.
   */
  private List listeners = new ArrayList();

  public final void addLogListener(ILcdLogListener aLogListener) {
    listeners.add(aLogListener);
  }

  public final void removeLogListener(ILcdLogListener aLogListener) {
    listeners.remove(aLogListener);
  }

  @Override
  public final void out(Object aSource, String aMessage) {
    // Dispatch stops at the first listener that throws, so later listeners miss that message. The
    // list is iterated directly, so a listener must not add or remove listeners from inside a
    // callback, or the iterator can throw ConcurrentModificationException.
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.out(aSource, aMessage);
    }
  }

  @Override
  public final void out(String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.out(aMessage);
    }
  }

  @Override
  public final void event(Object aSource, String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.event(aSource, aMessage);
    }
  }

  @Override
  public final void event(String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.event(aMessage);
    }
  }

  @Override
  public final void debug(Object aSource, String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.debug(aSource, aMessage);
    }
  }

  @Override
  public final void debug(String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.debug(aMessage);
    }
  }

  @Override
  public final void warn(Object aSource, String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.warn(aSource, aMessage);
    }
  }

  @Override
  public final void warn(String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.warn(aMessage);
    }
  }

  @Override
  public final void fail(Object aSource, String aMessage) {
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.fail(aSource, aMessage);
    }
  }

  @Override
  public final void fail(String aMessage) {
    // With no listeners registered, this and every other log method does nothing.
    for (Iterator iter = listeners.iterator(); iter.hasNext();) {
      ILcdLogListener listener = (ILcdLogListener) iter.next();
      listener.fail(aMessage);
    }
  }

}
