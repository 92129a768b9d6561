package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.realtime.ILcdSimulatorModel;

/**
 * A vector model that keeps a reference to the simulator model it was created for.
 */
class PimPreviewModel extends CachedBoundsVectorModel {

  private ILcdSimulatorModel simulatorModel;

  /**
   * The simulator model is set only here; there is no setter.
   */
  public PimPreviewModel( ILcdSimulatorModel aSimulatorModel ) {
    simulatorModel = aSimulatorModel;
  }

  public ILcdSimulatorModel getSimulatorModel() {
    return simulatorModel;
  }
}
