/*
 * Subclasses implement refresh. Each display state event either refreshes at once or, when no
 * refresh is pending, submits one RefreshTask with the period through the view's loader for the
 * terrain layer. RefreshTask clears the pending flag when it runs.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.display.DisplayStateEvent;
import com.luciad.view.lightspeed.services.display.DisplayStateListener;
import com.luciad.view.lightspeed.task.TaskExecutor;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Refreshes a weakly referenced target on display state changes, at most at the given frequency.
 */
public abstract class ThrottledRefresher<T> implements DisplayStateListener {

  private final long periodMillis;

  boolean scheduled = false;
  WeakReference<T> target;

  public ThrottledRefresher(double frequency, T target) {
    // Example: frequency 20 gives 50 ms and takes the scheduled path; frequency 200 gives 5 ms,
    // which is at most 10, so each event refreshes directly.
    this.periodMillis = (long) (1000.0 / frequency);
    this.target = new WeakReference<>(target);
  }

  public abstract void refresh(T target);

  @Override
  public void onDisplayStateChanged(DisplayStateEvent event) {
    ILspView view = event.getView();
    // Once the target has been collected, the listener unregisters itself from the terrain
    // support.
    if (target.get() == null) {
      view.getServices().getTerrainSupport().removeListener(this);
      return;
    }

    if (periodMillis <= 10) {
      T referent = target.get();
      if (referent != null) {
        refresh(referent);
      }
    } else {
      if (!scheduled) {
        TerrainLayerView layer = ViewScaleUtils.getViewBridge(view);
        TaskExecutor tg = view.getServices().getLoaderFor(layer.getLayerKey());
        // Without a loader the event is dropped and scheduled stays false.
        if (tg == null) {
          return;
        }
        // Only one refresh is pending at a time per target; mark that one is pending.
        scheduled = true;
        RefreshTask refreshTask = new RefreshTask(this);
        tg.submit(new TaskRunnable(this, refreshTask, 0, false, periodMillis, TimeUnit.MILLISECONDS));
      }
    }
  }
}
