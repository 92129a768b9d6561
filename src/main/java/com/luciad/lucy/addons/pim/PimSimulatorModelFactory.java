/*
 * Supplies PimPreviewSimulatorModel instances for PimTrackModel2 models and rejects every other
 * model type.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;

/**
 * Factory for creating simulator models
 */
class PimSimulatorModelFactory implements ILcySimulatorModelFactory {

  public PimSimulatorModelFactory() {
  }

  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    return aModel instanceof PimTrackModel2;
  }

  @Override
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    if (aModel instanceof PimTrackModel2) {
      // Each call builds a new preview model that registers its own listener on the given PIM
      // model.
      return new PimPreviewSimulatorModel((PimTrackModel2) aModel);
    } else {
      throw new IllegalArgumentException("Can't create ILcdSimulatorModel for model[" + aModel + "]");
    }
  }
}
