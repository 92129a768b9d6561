/*
 * Decides when an adaptive model has to be recalculated and hands the recalculation to a throttled
 * scheduler on the view. update compares the context's world reference and camera identifier with
 * the values it last saw. Only when one differs does it set the context on the runnable and
 * schedule the runnable for the context's layer. The scheduler is created on the first change and
 * stays bound to that first view until dispose destroys it.
 */
package com.luciad.internal.view.lightspeed.painter.adaptive;

import com.luciad.internal.view.lightspeed.context.ALinRunnableWithContext;
import com.luciad.internal.view.lightspeed.painter.label.TLinThrottledSingleTaskScheduler;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Runs an update task of an adaptive model in the task executor of a view, but only when the view
 * changed (another world reference, or another camera) since the last update. The task is
 * throttled: one run at a time, and a request made during a run gives one more run afterwards.
 */
public class TLinViewBasedUpdateSupport {

  /**
   * The frequency handed to the scheduler when it is created.
   */
  private static final double UPDATE_FREQUENCY_HERTZ = 60.0;

  private final ALinRunnableWithContext updateRunnable;
  private TLinThrottledSingleTaskScheduler scheduler;

  /**
   * Fresh objects, so the first update always counts as a change.
   */
  private Object lastWorldReference = new Object();
  /**
   * new Object().equals compares by identity, so no camera identifier can match this initial
   * value.
   */
  private Object lastCamera = new Object();

  public TLinViewBasedUpdateSupport(ALinRunnableWithContext aUpdateRunnable) {
    updateRunnable = aUpdateRunnable;
  }

  /**
   * Schedules the update task for the context's view when the view changed since the last call.
   *
   * @param aContext the context of the layer and view to update for
   */
  public synchronized void update(TLspContext aContext) {
    if (!hasChanged(aContext)) {
      return;
    }
    // The scheduler is bound to the view of the first context.
    if (scheduler == null) {
      // The scheduler uses this object as one of its arguments and is never recreated, so later
      // contexts for another view still go to the first view's scheduler.
      scheduler = new TLinThrottledSingleTaskScheduler(updateRunnable, this, aContext.getView(), UPDATE_FREQUENCY_HERTZ, "Adaptive model update", true);
    }
    // The context is set before scheduling so that a run started by this request sees the newest
    // view state.
    updateRunnable.setContext(aContext);
    scheduler.schedule(aContext.getLayer());
  }

  /**
   * Stops scheduling updates.
   */
  public synchronized void dispose() {
    if (scheduler != null) {
      scheduler.destroy();
    }
  }

  private boolean hasChanged(TLspContext aContext) {
    // The world reference is compared by identity, the camera state by its identifier.
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    Object camera = aContext.getViewXYZWorldTransformation().getIdentifier();
    // A change to either one counts; both stored values are replaced together, so the next call
    // compares against this state.
    if (lastWorldReference != worldReference || !lastCamera.equals(camera)) {
      lastWorldReference = worldReference;
      lastCamera = camera;
      return true;
    }
    return false;
  }
}
