/*
 * Keeps one change source per environment, registered on it as a service, and forwards listener
 * registration to a shared change-support field. fireChanged hands that field a new
 * TLcdChangeEvent whose source is this instance, and it is synchronized, so concurrent fires run
 * one at a time.
 */
package com.luciad.internal.lucy.boundedmodel;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.an;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.q;

/**
 * Simple tool to propagate change events; one instance is kept per environment.
 */
public class ModelChangeSource implements q {

  private final an changeSupport = new an();

  public static ModelChangeSource getInstance(com.luciad.lucy.ILcyLucyEnv aEnv) {
    ModelChangeSource tInstance = aEnv.getService(ModelChangeSource.class);
    // The first call for an environment creates and registers the instance, and later calls find
    // it through getService.
    if (tInstance == null) {
      tInstance = new ModelChangeSource();
      aEnv.addService(tInstance);
    }
    return tInstance;
  }

  private ModelChangeSource() {
  }

  public synchronized void fireChanged() {
    changeSupport.b(new TLcdChangeEvent(this));
  }

  @Override
  public void addChangeListener(ILcdChangeListener listener) {
    changeSupport.addChangeListener(listener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener listener) {
    changeSupport.removeChangeListener(listener);
  }

}
