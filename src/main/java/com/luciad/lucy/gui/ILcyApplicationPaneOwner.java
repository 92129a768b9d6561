package com.luciad.lucy.gui;

import java.util.EventObject;

/**
 * <code>ILcyApplicationPaneOwner</code> contains only one method which
 * notifies the owner of an <code>ILcyApplicationPane</code> when it is disposed.
 *
 * @see ILcyApplicationPane
 */
public interface ILcyApplicationPaneOwner {

  /**
   * This method is called when an <code>ILcyApplicationPane</code> is disposed
   * (typically by clicking on the close button of the corresponding JFrame).
   * The result of this method should then be to release all references to this pane
   * which are not allowed to remain.
   *
   * @param aEventObject an <code>EventObject</code> which originates from the component
   *                     that initiated the dispose action.
   */
  public void applicationPaneDisposing( EventObject aEventObject );

}
