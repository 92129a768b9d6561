/*
 * Forwards each hyperlink event it receives to every listener in its inherited element list, so
 * one registration can stand in for many listeners. Listeners enter and leave through the list's
 * add and remove, and hyperlinkUpdate walks that list in order. The constructor that takes an
 * environment passes it and the listener type to the superclass.
 */
package com.luciad.lucy.util.hyperlink;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Iterator;
import java.util.List;

import javax.swing.event.HyperlinkListener;

/**
 * This class is a utility to dispatch {@link javax.swing.event.HyperlinkEvent}s
 * to all contained {@link javax.swing.event.HyperlinkListener}s.
 */
public class HyperlinkDispatcher extends ElementList<javax.swing.event.HyperlinkListener> implements javax.swing.event.HyperlinkListener {
  /**
   * Static, so all dispatchers share one logger. Trace messages are only built when trace is
   * enabled.
   */
  private static Logger sLogger = LoggerFactory.getLogger(HyperlinkDispatcher.class.getName());


  public HyperlinkDispatcher() {
  }

  public HyperlinkDispatcher(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, HyperlinkListener.class);
  }


  public void addHyperlinkListener(javax.swing.event.HyperlinkListener aHyperlinkListener) {
    add(aHyperlinkListener);
  }

  public void removeHyperlinkListener(javax.swing.event.HyperlinkListener aHyperlinkListener) {
    remove(aHyperlinkListener);
  }

  public int getListenerCount() {
    return getList().size();
  }

  /**
   * Indexes follow the list order, the same order in which listeners are called.
   */
  public javax.swing.event.HyperlinkListener getHyperlinkListener(int inIndex) {
    return getList().get(inIndex);
  }

  @Override
  public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent aHyperlinkEvent) {
    // Skips the string concatenation entirely when trace is off.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("dispatch HyperlinkEvent: event[" + aHyperlinkEvent + "]");
    }
    dispatchEvent(getList(), aHyperlinkEvent);
  }

  /**
   * Calls each listener in turn on the caller's thread. Nothing is caught, so an exception from
   * one listener leaves the event with the listeners after it undelivered.
   */
  private void dispatchEvent(List<javax.swing.event.HyperlinkListener> inHyperlinkListeners, javax.swing.event.HyperlinkEvent aHyperlinkEvent) {
    Iterator<HyperlinkListener> it = inHyperlinkListeners.iterator();

    while (it.hasNext()) {
      javax.swing.event.HyperlinkListener lListener = (javax.swing.event.HyperlinkListener) it.next();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("dispatch HyperlinkEvent: event[" + aHyperlinkEvent +
                      "], trying: hyperlinkListener[" + lListener + "]");
      }
      lListener.hyperlinkUpdate(aHyperlinkEvent);
    }
  }
}
