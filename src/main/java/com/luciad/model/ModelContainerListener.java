package com.luciad.model;

import java.util.EventListener;

/**
 * Receives events whenever models are added to or removed from a container.
 */
public interface ModelContainerListener extends EventListener {

  /**
   * This method gets called when the container's state changes.
   *
   * @param aEvent The event
   */
  void modelContainerStateChanged(ModelContainerEvent aEvent);
}
