package com.luciad.lucy.gui;

import java.util.EventListener;

/**
 * If an object wants to get events that are fired by an <code>ILcyActionBar</code>, it needs to
 * implement this interface.
 *
 *
 * @see ILcyActionBar
 * @see TLcyActionBarEvent
 */
public interface ILcyActionBarListener extends EventListener {

  /**
   * This method is called when an <code>ILcyActionBar</code> has fired an event.
   *
   * @param aEvent the event that was fired by an action bar.
   */
  public void actionBarChanged( TLcyActionBarEvent aEvent );

}
