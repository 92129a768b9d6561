/*
 * Creates a PimSimulatorModel only for PimTrajectoryModel instances; canCreateSimulatorModel
 * checks the same condition that createSimulatorModel enforces, and any other model makes
 * createSimulatorModel throw an IllegalArgumentException.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.simulator.SimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.simulation.SimulatorModel;

class PimSimulatorModelFactory implements SimulatorModelFactory {

  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    return aModel instanceof PimTrajectoryModel;
  }

  @Override
  public SimulatorModel createSimulatorModel(ILcdModel aModel) {
    if (aModel instanceof PimTrajectoryModel) {
      return new PimSimulatorModel((PimTrajectoryModel) aModel);
    } else {
      throw new IllegalArgumentException("Can't create ILcdSimulatorModel for model[" + aModel + "]");
    }
  }
}
