/*
 * Reacts to model change events on a plot layer by discarding the layer's cached label state.
 * modelChangedImpl casts the target to PlotLayer and passes it to invalidatePlotCache, which warns
 * once and then clears and invalidates the label handler.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.model.DefaultQueryAccessor;
import com.luciad.model.TLcdModelChangedEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listener that clears and invalidates the label handler of a {@link PlotLayer} whenever a model change occurs.
 */
class PlotCacheInvalidator extends DefaultQueryAccessor<PlotLayer> {
  /**
   * getAndSet flips this flag atomically, so each listener logs the static-data warning at most
   * once, even when events arrive concurrently.
   */
  private AtomicBoolean warningLogged = new AtomicBoolean(false);

  public PlotCacheInvalidator(PlotLayer aPlotLayer) {
    super(aPlotLayer);
  }

  protected void invalidatePlotCache(PlotLayer aLayer, TLcdModelChangedEvent someParameters) {
    if (!warningLogged.getAndSet(true)) {
      PlotLayer.LOGGER.logLazily(() -> "Plot layers are intended to be used only with static data. If support for model changes is needed, please consider using " +
                     "TLspShapeLayerBuilder and TLspParameterizedIconStyle.");
    }
    aLayer.labelHandler.clearCache();
    aLayer.labelHandler.invalidate();
  }

  @Override
  protected void modelChangedImpl(Object aTarget, TLcdModelChangedEvent aAccessor) {
    // The cast is unchecked, so the target must be a PlotLayer.
    invalidatePlotCache(((PlotLayer) aTarget), aAccessor);
  }
}
