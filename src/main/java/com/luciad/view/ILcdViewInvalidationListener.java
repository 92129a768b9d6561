package com.luciad.view;

import java.util.EventListener;

/**
 * Listener interface for TLcdViewInvalidationEvents.
 * 
 * @see TLcdViewInvalidationEvent
 */
public interface ILcdViewInvalidationListener extends EventListener {

  /**
   * This method is called when a view is invalidated.
   * @param aViewInvalidationEvent The event that has been fired.
   */
  public void viewInvalidated( TLcdViewInvalidationEvent aViewInvalidationEvent );

}
