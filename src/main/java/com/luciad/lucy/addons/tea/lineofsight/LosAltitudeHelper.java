package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.KeyedWorkerManager;
import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Helper class for TLcyLOSManager, will run a calculation and will post the results back to the model when done.
 */
class LosAltitudeHelper extends KeyedWorkerManager<LosState> implements LosListener {
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(LosAltitudeHelper.class);
  private final TLspLOSCalculator calculator;

  LosAltitudeHelper(TLspLOSCalculator aCalculator) {
    super();
    calculator = aCalculator;
  }

  /**
   * The state is the key for the job. It is passed to both the calculation and the updater, and
   * layerOf and viewOf read its layer and view.
   */
  void startCalculation(ILcdModel aModelContext, ILcdAltitudeProvider aAltitudeProvider, LosState aViewPostProcessor) {
    LosCoverageCalculation calculation = new LosCoverageCalculation(aViewPostProcessor, aModelContext, aAltitudeProvider, calculator);
    LosCoverageUpdater runnable = new LosCoverageUpdater(aViewPostProcessor, aModelContext);
    submit(aViewPostProcessor, calculation, runnable);
  }

  @Override
  public void onContextAdded(ILcdModel aModel, ILcdAltitudeProvider aAltitudeProvider, LosState aState) {
    startCalculation(aModel, aAltitudeProvider, aState);
  }

  @Override
  public void onContextRemoved(LosState aState) {
    cancelFor(aState);
  }

  /**
   * The line-of-sight layer shows the coverages its states hold; none needs computing again.
   */
  @Override
  public void onLosModelAdded() {
    logger.debug("The line-of-sight layer was added: its coverages are shown as last computed");
  }

  /**
   * The coverages were computed again over the new terrain before this call.
   */
  @Override
  public void onLayerAdded(ILcdLayer aLayer) {
    logger.debug("Line-of-sight coverages are computed again for the added layer " + aLayer.getLabel());
  }

  /**
   * Layer and view come from the state's domain context, which never changes for a given state.
   */
  @Override
  protected ILcdLayer layerOf(LosState aKey) {
    return aKey.getDomainContext().getLayer();
  }

  @Override
  protected ILcdView viewOf(LosState aKey) {
    return aKey.getDomainContext().getView();
  }
}
