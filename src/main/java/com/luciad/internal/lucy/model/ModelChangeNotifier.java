/*
 * Shares a change source through the services of a Lucy environment so that code can announce that
 * some model changed. getInstance returns the service registered in the environment and creates
 * and registers one if there is none. fireChange then sends an event, with the notifier as its
 * source, to the listeners held by the change support.
 */
package com.luciad.internal.lucy.model;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

/**
 * A Lucy service that notifies its listeners when a model change has occurred.
 */
public class ModelChangeNotifier implements ILcdChangeSource {
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  public static ModelChangeNotifier getInstance(ILcyLucyEnv aLucyEnv) {
    ModelChangeNotifier service = aLucyEnv.getService(ModelChangeNotifier.class);
    if (service == null) {
      service = new ModelChangeNotifier();
      aLucyEnv.addService(service);
    }
    return service;
  }

  /**
   * Private, so instances come only from getInstance, which registers each new one as a service.
   */
  private ModelChangeNotifier() {
  }

  /**
   * Fires a model change event.
   */
  public synchronized void fireChange() {
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }

  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }
}
