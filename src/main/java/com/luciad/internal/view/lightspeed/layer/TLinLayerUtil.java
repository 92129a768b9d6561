/*
 * Holds layer helpers. getCombinedFilter merges a layer's model query configuration and its object
 * filter into one serializable filter. LayerStatusEventSupport, a view listener, turns per-render
 * paint progress into layer status events. It relies on the view's call order: preRender resets
 * the accumulator, paintProgress calls add to it, and postRender reads the total and starts,
 * updates or ends progress events.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.lightspeed.view.layer.terrain.TLinPaintProgressAccumulator;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class TLinLayerUtil {

  private TLinLayerUtil() {
  }

  /**
   * Builds the full filter, including the contributions from the {@literal TLcdModelQueryConfiguration} - if any.
   */
  public static ILcdFilter getCombinedFilter(TLspLayer aLayer) {
    TLcdModelQueryConfiguration modelQueryConfiguration = aLayer.getModelQueryConfiguration();
    ILcdDynamicFilter filter = aLayer.getFilter();
    // With neither part set, the result is null rather than an accept-all filter.
    if (modelQueryConfiguration == null && filter == null) {
      return null;
    }

    // The lambda captures the configuration and filter objects read above, so replacing them on
    // the layer later does not change this filter.
    return (ILcdFilter & Serializable) o -> {
      // accept the object if there is no model query configuration and the filter accepts it: there is no additional config to be taken into account
      if (modelQueryConfiguration == null && filter != null && filter.accept(o)) {
        return true;
      }
      // Reaching here without a configuration means the filter rejected the object, because the
      // case where both are null already returned null.
      if (modelQueryConfiguration == null) {
        return false;
      }
      // Each scale is tried in turn, and the object passes when any scale's condition accepts it
      // and the filter, if present, accepts it too. For example, with two scales where the first
      // condition rejects and the second accepts, a filter that accepts gives true.
      List<Double> scales = modelQueryConfiguration.getScales();
      if (scales.isEmpty()) {
        // guard against an empty scale list
        scales = Collections.singletonList(0.001);
      }
      for (Double scale : scales) {
        ILcdOGCCondition condition = modelQueryConfiguration.getCondition(scale);
        ILcdFilter<Object> modelQueryConfigurationFilter;
        // This is an identity comparison against the shared constant, and that scale rejects
        // everything. A null condition accepts everything.
        if (condition == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION) {
          modelQueryConfigurationFilter = (ILcdFilter & Serializable) object -> false;
        } else if (condition == null) {
          modelQueryConfigurationFilter = (ILcdFilter & Serializable) object -> true;
        } else {
          // Any other condition is converted against the layer's model, once per scale each time
          // the filter runs.
          modelQueryConfigurationFilter = ALinOGCFilterAccessor.asFilter(condition, aLayer.getModel());
        }
        // object is accepted if the model query configuration accepts it for at least one scale and the object filter accepts it
        if (modelQueryConfigurationFilter.accept(o)) {
          if (filter == null || filter.accept(o)) {
            return true;
          }
        }
      }
      return false;
    };
  }

  /**
   * Turns the paint progress reported during rendering into status events for the layer.
   */
  public static abstract class LayerStatusEventSupport extends ALspViewAdapter {
    private final ILspLayer layer;
    /**
     * This is the value seen by the last postRender; events change only when a render yields a
     * different value.
     */
    private double progress = -1;
    private TLcdStatusEvent.Progress indeterminateProgress = null;
    private TLcdStatusEvent.Progress determinateProgress = null;

    /**
     * Accumulated paint progress for the render in progress, reset by preRender and read by
     * postRender.
     */
    private TLspPaintProgress paintProgress;

    /**
     * Status events raised by the progress objects below are handed to the subclass through
     * fireStatusEvent.
     */
    private final ILcdStatusListener statusListener = new ILcdStatusListener() {
      @Override
      public void statusChanged(TLcdStatusEvent aStatusEvent) {
        fireStatusEvent(aStatusEvent);
      }
    };

    protected LayerStatusEventSupport(ILspLayer aLayer) {
      this.layer = aLayer;
    }

    @Override
    public void preRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
      paintProgress = TLinPaintProgressAccumulator.init();
    }

    public void paintProgress(TLspPaintProgress aBasePaintProgress) {
      paintProgress = TLinPaintProgressAccumulator.accumulate(paintProgress, aBasePaintProgress);
    }

    @Override
    public void postRender(ILspView aView, ILcdGLDrawable aGLDrawable) {
      double oldProgress = progress;
      // Values of 0 or less show indeterminate progress, values between 0 and 1 show determinate
      // progress, and 1 or more ends both. For example, 0.4 starts or updates the determinate
      // event, and a following 1.0 ends it.
      progress = TLinPaintProgressAccumulator.finish(paintProgress).getProgress();

      if (progress != oldProgress) {
        if (progress <= 0) {
          showIndeterminateProgress();
        } else if (progress < 1) {
          showProgress(progress);
        } else {
          endDeterminateProgress();
          endIndeterminateProgress();
        }
      }
    }

    private void showIndeterminateProgress() {
      // Only one kind of progress is active at a time, because each show method first ends the
      // other kind.
      endDeterminateProgress();
      if (indeterminateProgress == null) {
        indeterminateProgress = TLcdStatusEvent.startIndeterminateProgress(statusListener, layer, "Rendering layer" + layer.getLabel());
      }
    }

    private void showProgress(double aProgress) {
      endIndeterminateProgress();
      if (determinateProgress == null) {
        // The first determinate call only starts the event; later calls report the value through
        // progress.
        determinateProgress = TLcdStatusEvent.startProgress(statusListener, layer, "Rendering layer" + layer.getLabel());
      } else {
        determinateProgress.progress(aProgress);
      }
    }

    private void endDeterminateProgress() {
      if (determinateProgress != null) {
        determinateProgress.end();
        // Clearing the field lets the next show call start a fresh event.
        determinateProgress = null;
      }
    }

    private void endIndeterminateProgress() {
      if (indeterminateProgress != null) {
        indeterminateProgress.end();
        indeterminateProgress = null;
      }
    }

    /**
     * Subclasses decide where the status events from the progress helpers are delivered.
     */
    protected abstract void fireStatusEvent(TLcdStatusEvent<ILspLayer> aEvent);
  }

}
