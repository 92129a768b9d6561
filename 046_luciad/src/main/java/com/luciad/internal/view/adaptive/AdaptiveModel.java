package com.luciad.internal.view.adaptive;

import com.luciad.internal.view.core.context.ContextRunnable;
import com.luciad.internal.view.label.placement.AdaptiveModelUpdater;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;

/**
 * Defines an adaptive model based on a model source by composing it with layer context, update context and task.
 */
public class AdaptiveModel {

  /** The default logger for this class. */
  private final Logger logger;

  /**
   * Passed to the updater as its pool size.
   */
  private final int threshold;

  private final String modelName;

  /**
   * Holds aThreadPoolQueueIsBounded and is applied through setBounded.
   */
  private final boolean enabled;

  private final ContextRunnable modelSource;
  /**
   * Holds aAsync and is passed on to the updater.
   */
  private final boolean flag;
  /**
   * The update queue used to perform async updates.
   */
  private transient AdaptiveModelUpdater updateTask;

  /**
   * Caches the last known XYZ world reference.
   */
  private Object lastReference = new Object();
  /**
   * Caches the last known state of the input context.
   */
  private Object lastState = new Object();


  public AdaptiveModel(ContextRunnable aSource) {
    // Defaults: aAsync false, pool size 10, the name "AdaptiveModel", queue not bounded.
    this(aSource, false, 10, "AdaptiveModel", false, LoggerFactory.getLogger(AdaptiveModel.class));
  }

  public AdaptiveModel(ContextRunnable aSource, boolean aAsync, int aPoolSize, String aModelName, boolean aThreadPoolQueueIsBounded, Logger aLogger) {
    this.modelSource = aSource;
    this.flag = aAsync;
    this.threshold = aPoolSize;
    this.modelName = aModelName;
    this.enabled = aThreadPoolQueueIsBounded;
    this.logger = aLogger;
  }

  /**
   * Cleans up any internal resources.
   */
  public void dispose() {
    // Before the first scheduled update no updater exists, so nothing is destroyed.
    if (updateTask != null) {
      updateTask.destroy();
    }
  }

  /**
   * Updates the model.
   *
   * @param aContext The layer context.
   */
  public void update(TLspContext aContext) {
    if (hasChanged(aContext)) {
      if (logger.isTraceEnabled()) {
        logger.trace("Scheduled adaptive model update");
      }
      // Created lazily on the first change and bound to that context's view; later contexts reuse
      // it.
      if (updateTask == null) {
        updateTask = new AdaptiveModelUpdater(
            this.modelSource,
            this,
            aContext.getView(),
            threshold,
            modelName,
            flag,
            logger);
        updateTask.setBounded(enabled);
      }
      // The context is set on the source before scheduling, so the scheduled run uses this
      // context.
      modelSource.setContext(aContext);
      updateTask.scheduleUpdate(aContext.getLayer());
    }
  }

  /**
   * Returns whether the update should actually happen.
   *
   * @param aContext The layer context.
   * @return {@code true} if the model should be updated,
   *         {@code false} otherwise.
   */
  protected boolean hasChanged(TLspContext aContext) {
    // lastReference and lastState start as fresh objects, so the first call always reports a
    // change. The reference is compared by identity, the view handle with equals.
    ILcdXYZWorldReference xyzReference = aContext.getXYZWorldReference();
    Object state = aContext.getViewXYZWorldTransformation().getIdentifier();

    // Check if something has changed since the last context that was passed to the update.
    if ((lastReference != xyzReference) || (!lastState.equals(state))) {
      lastReference = xyzReference;
      lastState = state;
      return true;
    }
    return false;
  }

  /**
   * Returns the update state of this model.
   *
   * @return {@link TLspPaintProgress#INITIAL} if this model is currently updating.
   *         {@link TLspPaintProgress#COMPLETE_PROGRESS} otherwise.
   */
  public TLspPaintProgress getUpdateState() {
    return (updateTask != null && updateTask.isUpdating()) ? TLspPaintProgress.INDETERMINATE : TLspPaintProgress.COMPLETE;
  }

}
