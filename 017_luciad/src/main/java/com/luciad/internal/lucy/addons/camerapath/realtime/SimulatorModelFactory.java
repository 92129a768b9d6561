/*
 * Builds a CameraPathSimulatorModel for a model that is a CameraPathCollectionModel whose
 * descriptor is a LayeredModelDescriptor. createSimulatorModel reuses canCreateSimulatorModel as
 * its guard, so both methods accept exactly the same models.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathCollectionModel;
import com.luciad.internal.lucy.addons.camerapath.model.LayeredModelDescriptor;
import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathSimulatorModel;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;

class SimulatorModelFactory implements ILcySimulatorModelFactory {
  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    return
      aModel instanceof CameraPathCollectionModel &&
        aModel.getModelDescriptor() instanceof LayeredModelDescriptor;
  }

  @Override
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    if (!canCreateSimulatorModel(aModel)) {
      // Any model that does not pass both type checks is rejected here, instead of failing later
      // in the cast.
      throw new IllegalArgumentException(
          "Can't create ILcdSimulatorModel for model[" + aModel + "]"
      );
    }

    return new CameraPathSimulatorModel((CameraPathCollectionModel) aModel);
  }

}
