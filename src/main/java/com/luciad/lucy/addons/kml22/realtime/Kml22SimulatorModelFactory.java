package com.luciad.lucy.addons.kml22.realtime;

import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;

/**
 * Factory for Kml22SimulatorModels
 */
class Kml22SimulatorModelFactory implements ILcySimulatorModelFactory {

  /**
   * Returns true if aModel is a TLcdKML22RenderableModel
   * @param aModel the model to check
   * @return true if it is a TLcdKML22RenderableModel, false otherwise
   */
  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    // Only KML 2.2 renderable models qualify; any other model, including null, is refused.
    return aModel instanceof TLcdKML22RenderableModel;
  }

  /**
   * Creates a Kml22SimulatorModel for the given TLcdKML22RenderableModel
   * @param aModel the KML22 model
   * @return the new simulator model
   */
  @Override
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    if (aModel instanceof TLcdKML22RenderableModel) {
      return new Kml22SimulatorModel((TLcdKML22RenderableModel) aModel);
    } else {
      // Callers should check canCreateSimulatorModel first, because any model it refuses,
      // including null, ends up here.
      throw new IllegalArgumentException("Can't create ILcdSimulatorModel for model[" + aModel + "]");
    }
  }

}
