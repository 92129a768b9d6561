/*
 * Keeps a set of models by forwarding every call to one ModelContainerWrapper built around this
 * instance, which holds the models and the container listeners. Adding, removing and looking up a
 * model by index, and adding or removing listeners, run under this container's lock, while
 * modelCount and models do not take it.
 */
package com.luciad.model;

import com.luciad.internal.model.ModelContainerWrapper;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;

/**
 * Default implementation of the interface ILcdModelContainer.
 */
public class TLcdModelContainer implements ILcdModelContainer {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdModelContainer.class.getName());
  private ModelContainerWrapper modelDelegate;

  public TLcdModelContainer() {
    // Created once here and never replaced, so every forwarded call works on the same stored
    // state.
    modelDelegate = new ModelContainerWrapper(this);
  }

  public int modelCount() {
    return modelDelegate.modelCount();
  }

  public synchronized boolean addModel(ILcdModel aModel) {
    return modelDelegate.addModel(aModel);
  }

  public synchronized boolean removeModel(ILcdModel aModel) {
    return modelDelegate.removeModel(aModel);
  }

  public synchronized ILcdModel getModel(int aIndex) {
    return modelDelegate.getModel(aIndex);
  }

  public Enumeration models() {
    return modelDelegate.models();
  }

  public synchronized void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    modelDelegate.addModelContainerListener(aModelContainerListener);
  }

  public synchronized void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    modelDelegate.removeModelContainerListener(aModelContainerListener);
  }

  public void modelProduced(TLcdModelProducerEvent e) {
    // The event is logged at debug level before the wrapper handles it.
    sLogger.debug("modelContainerStateChanged: " + e);
    modelDelegate.modelProduced(e);
  }
}
