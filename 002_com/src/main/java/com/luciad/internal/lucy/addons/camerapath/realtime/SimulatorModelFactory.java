/*
 * Wraps camera path models in a CameraPathSimulatorModel, accepting a model only when its class is
 * CameraPathModel and its descriptor is a CameraPathModelDescriptor.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelDescriptor;
import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathSimulatorModel;
import com.luciad.lucy.simulation.SimulatorModelCreator;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.SimulatorModel;

/**
 * Creates simulator models for camera path models.
 */
class SimulatorModelFactory implements SimulatorModelCreator {

  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    return aModel instanceof CameraPathModel &&
        aModel.getModelDescriptor() instanceof CameraPathModelDescriptor;
  }

  @Override
  public SimulatorModel createSimulatorModel(ILcdModel aModel) {
    // This guards the cast below; any model failing either check gives an IllegalArgumentException
    // naming the model.
    if (!canCreateSimulatorModel(aModel)) {
      throw new IllegalArgumentException("Can't create ILcdSimulatorModel for model[" + aModel + "]");
    }
    return new CameraPathSimulatorModel((CameraPathModel)aModel);
  }
}
