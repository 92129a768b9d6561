package com.luciad.lucy.map;

import java.util.EventListener;

/**
 * <p>
 * Defines a callback method for classes that want to be notified of
 * changes to an {@link ILcyMapManager}.
 * </p>
 */
public interface ILcyMapManagerListener extends EventListener {

  /**
   * This callback is called whenever a map component is
   * added to or removed from a map manager.
   *
   * @param aMapManagerEvent a description of the change.
   */
  public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent);
}
