/*
 * Callback interface notified through modelProduced with a ModelProducedEvent.
 */
package com.luciad.model;

import java.util.EventListener;

public interface ModelProducerListener extends EventListener {

  public void modelProduced(ModelProducedEvent aModelProducedEvent);

}
