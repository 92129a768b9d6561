package com.luciad.lucy.gui;

import java.util.EventListener;

/**
 * If an object wants to get events that are fired by an <code>TLcyActionBarManager</code>, it needs to
 * implement this interface.
 *
 *
 * @see TLcyActionBarManager#addActiveContextListener(ILcyActiveContextListener)
 * @see TLcyActionBarManager#addActiveContext(Object)
 * @see TLcyActionBarManager#removeActiveContext(Object)
 */
public interface ILcyActiveContextListener extends EventListener {

  /**
   * This method is called when an <code>TLcyActionBarManager</code> has added a new context to the
   * active context set.
   *
   * @param aEvent the event that was fired by an action bar manager.
   */
  void activeContextAdded( TLcyActiveContextEvent aEvent );

  /**
   * This method is called when an <code>TLcyActionBarManager</code> has removed a context from the
   * active context set.
   *
   * @param aEvent the event that was fired by an action bar manager.
   */
  void activeContextRemoved( TLcyActiveContextEvent aEvent );

}
