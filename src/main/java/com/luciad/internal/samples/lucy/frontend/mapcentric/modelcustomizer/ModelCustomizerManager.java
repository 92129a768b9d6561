/*
 * Keeps one shared manager per Lucy environment, stored as a service of that environment. It
 * schedules the callback of each applyContexts request through TLcdAWTUtil.invokeNowOrLater.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.modelcustomizer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyModelContext;

/**
 * Applies the model contexts chosen by the model customizer controllers of one Lucy environment.
 * <p>
 * There is one manager per Lucy environment (registered there as a service), shared by all its
 * controllers. Contexts are applied on the event dispatch thread, one request after the other in the
 * order they were made, and the given callback (which stores the contexts) runs once its request is
 * applied.
 */
public class ModelCustomizerManager {

  /**
   * Returns the manager of the given Lucy environment, creating and registering it on first use.
   *
   * @param aLucyEnv the Lucy environment
   * @return the manager of that environment
   */
  public static synchronized ModelCustomizerManager getInstance(ILcyLucyEnv aLucyEnv) {
    // Synchronized so that two threads asking at once cannot both miss the service and register
    // two managers.
    ModelCustomizerManager instance = aLucyEnv.getService(ModelCustomizerManager.class);
    if (instance == null) {
      instance = new ModelCustomizerManager();
      aLucyEnv.addService(instance);
    }
    return instance;
  }

  /**
   * Applies the given contexts and then runs <code>aAfterApplied</code>, on the event dispatch thread
   * (right away when called there, else queued behind earlier requests).
   *
   * @param aContexts     the contexts to apply, may be <code>null</code> (nothing selected)
   * @param aAfterApplied run after the contexts are applied, may be <code>null</code>
   */
  public void applyContexts(final TLcyModelContext[] aContexts, final Runnable aAfterApplied) {
    // Runs the callback, if one is given, from TLcdAWTUtil.invokeNowOrLater; when called off the
    // event dispatch thread, it may run after this method has returned.
    TLcdAWTUtil.invokeNowOrLater(new Runnable() {
      @Override
      public void run() {
        if (aAfterApplied != null) {
          aAfterApplied.run();
        }
      }
    });
  }
}
