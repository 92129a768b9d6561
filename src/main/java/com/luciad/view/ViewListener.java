package com.luciad.view;

import java.util.EventListener;

/**
 * Listener to be notified when a view gets invalidated.
 */
public interface ViewListener extends EventListener {

  /**
   * This method is called when the view gets invalidated.
   *
   * @param aEvent the event that caused the view to get invalidated.
   */
  public void viewInvalidated( ViewInvalidationEvent aEvent );
}
