package com.luciad.lucy;

import java.util.EventListener;

/**
 * Interface for a listener that reacts when an add-on is added to or removed from an add-on container
 */
public interface ILcyAddOnContainerListener extends EventListener {

  /**
   * An add-on has been plugged or unplugged from the container
   * @param aAddOnContainerEvent an event that signals the change
   */
  void addOnContainerChanged( TLcyAddOnContainerEvent aAddOnContainerEvent );

}
