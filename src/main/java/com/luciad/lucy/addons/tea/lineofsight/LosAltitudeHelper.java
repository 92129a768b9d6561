package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.aE;
import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Helper class for TLcyLOSManager, will run a calculation and will post the results back to the model when done.
 */
class LosAltitudeHelper extends aE<LosState> {
  private final TLspLOSCalculator calculator;

  LosAltitudeHelper(TLspLOSCalculator aCalculator) {
    super();
    calculator = aCalculator;
  }

  /**
   * The state is the key for the job. It is passed to both the calculation and the updater, and iw
   * and ix read its layer and view.
   */
  void startCalculation(ILcdModel aModelContext, ILcdAltitudeProvider aAltitudeProvider, LosState aViewPostProcessor) {
    LosCoverageCalculation calculation = new LosCoverageCalculation(aViewPostProcessor, aModelContext, aAltitudeProvider, calculator);
    LosCoverageUpdater runnable = new LosCoverageUpdater(aViewPostProcessor, aModelContext);
    a(aViewPostProcessor, calculation, runnable);
  }

  /**
   * Layer and view come from the state's domain context, which never changes for a given state.
   */
  @Override
  protected ILcdLayer iw(LosState aKey) {
    return aKey.getDomainContext().getLayer();
  }

  @Override
  protected ILcdView ix(LosState aKey) {
    return aKey.getDomainContext().getView();
  }
}
