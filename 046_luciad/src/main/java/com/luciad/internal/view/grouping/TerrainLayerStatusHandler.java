/*
 * Turns each frame's terrain paint progress into status tasks for one layer. Per frame, preRender
 * resets the accumulated progress, updateRenderContext merges progress reported during painting,
 * and postRender reads the resulting fraction. It keeps a plain task while the fraction is zero or
 * less, a progress task while it is between zero and one, or neither once it is complete. Events
 * reach listeners only through the subclass's fireStatusEvent.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.util.StatusEvent;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.StatusTask;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Updated by render phase of the lightspeed view to send status updates for the layer
 */
public abstract class TerrainLayerStatusHandler extends PostRenderAdapter {
  private final ILspLayer layer;
  /**
   * Starts at -1 so that a first frame with fraction 0 counts as a change and starts the hidden
   * task.
   */
  private double lastElevation = -1;
  /**
   * At most one of these two tasks is open, because starting either one ends the other.
   */
  private StatusTask hiddenStatusTask = null;
  private StatusTask partialStatusTask = null;
  private TLspPaintProgress renderContext;

  private final ILcdStatusListener statusEventHandler = this::fireStatusEvent;

  protected TerrainLayerStatusHandler(ILspLayer aLayer) {
    layer = aLayer;
  }

  @Override
  public void preRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    renderContext = TerrainStateUtils.empty();
  }

  public void updateRenderContext(TLspPaintProgress aRenderContext) {
    renderContext = TerrainStateUtils.merge(renderContext, aRenderContext);
  }

  @Override
  public void postRender(ILspView aView, ILcdGLDrawable aPaintContext) {
    double oldElevation = lastElevation;
    lastElevation = TerrainStateUtils.orDefault(renderContext).getFraction();
    // Unchanged fractions leave the tasks untouched. For example, 0.4 starts or advances the
    // progress task, and 1 or more ends both.
    if (lastElevation != oldElevation) {
      if (lastElevation <= 0) {
        startHiddenStatus();
      } else if (lastElevation < 1) {
        startPartialStatus(lastElevation);
      } else {
        endPartialStatus();
        endHiddenStatus();
      }
    }
  }

  private void startHiddenStatus() {
    endPartialStatus();
    if (hiddenStatusTask == null) {
      hiddenStatusTask = StatusEvent.startTask(statusEventHandler, layer, "Rendering layer" + layer.getLabel());
    }
  }

  private void startPartialStatus(double aFraction) {
    endHiddenStatus();
    if (partialStatusTask == null) {
      // A new task starts without the fraction, so setProgress applies only from the next
      // differing fraction: 0.3 and then 0.6 reports 0.6.
      partialStatusTask = StatusEvent.startProgressTask(statusEventHandler, layer, "Rendering layer" + layer.getLabel());
    } else {
      partialStatusTask.setProgress(aFraction);
    }
  }

  private void endPartialStatus() {
    if (partialStatusTask != null) {
      partialStatusTask.end();
      // Cleared so that the next start creates a new task instead of reusing an ended one.
      partialStatusTask = null;
    }
  }

  private void endHiddenStatus() {
    if (hiddenStatusTask != null) {
      hiddenStatusTask.end();
      hiddenStatusTask = null;
    }
  }

  protected abstract void fireStatusEvent(StatusEvent<ILspLayer> aSupplier);
}
