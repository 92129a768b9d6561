package com.luciad.lucy.gui;

import java.util.EventListener;

/**
 * Listener which is notified when an application pane is added or removed.
 */

public interface ILcyApplicationPaneManagerListener extends EventListener {

  /**
   * Gets called when an application pane is added.
   *
   * @param aManagerEvent the corresponding event.
   */
  public void applicationPaneAdded( TLcyApplicationPaneManagerEvent aManagerEvent );

  /**
   * Gets called when an application pane is removed.
   *
   * @param aManagerEvent the corresponding event.
   */
  public void applicationPaneRemoved( TLcyApplicationPaneManagerEvent aManagerEvent );

}
