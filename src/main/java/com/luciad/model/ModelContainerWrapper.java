/*
 * Wraps a model container that forwards every call to a DefaultModelContainer it creates for
 * itself. Adding, removing and indexing models and registering listeners are synchronized on the
 * wrapper, while the count, the enumeration of models and produced-model notifications pass
 * through unsynchronized. The wrapper keeps no state of its own beyond the delegate.
 */
package com.luciad.model;

import com.luciad.internal.model.DefaultModelContainer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Enumeration;

public class ModelContainerWrapper implements ModelContainer3 {

  private static Logger sLogger = LoggerFactory.getLogger(ModelContainerWrapper.class.getName());

  /**
   * The delegate is given this wrapper, so it works on behalf of the wrapper rather than itself.
   */
  private DefaultModelContainer manager = new DefaultModelContainer(this);

  @Override
  public int modelCount() {
    // Not synchronized, so a count read during a concurrent add or remove relies on the delegate's
    // own behavior.
    return manager.modelCount();
  }

  @Override
  public synchronized boolean addModel(ILcdModel aModel) {
    return manager.addModel(aModel);
  }

  @Override
  public synchronized boolean removeModel(ILcdModel aModel) {
    return manager.removeModel(aModel);
  }

  @Override
  public synchronized ILcdModel getModel(int index) {
    return manager.getModel(index);
  }

  @Override
  public Enumeration models() {
    return manager.models();
  }

  @Override
  public synchronized void addModelContainerListener(ModelContainerListener aModelContainerListener) {
    manager.addModelContainerListener(aModelContainerListener);
  }

  @Override
  public synchronized void removeModelContainerListener(ModelContainerListener aModelContainerListener) {
    manager.removeModelContainerListener(aModelContainerListener);
  }

  @Override
  public void modelProduced(ModelProducedEvent modelProducedEvent) {
    // The event is logged at debug level before being forwarded unchanged to the delegate.
    sLogger.debug("modelContainerStateChanged: " + modelProducedEvent);
    manager.modelProduced(modelProducedEvent);
  }
}
