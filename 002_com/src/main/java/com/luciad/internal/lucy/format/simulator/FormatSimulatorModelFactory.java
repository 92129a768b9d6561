package com.luciad.internal.lucy.format.simulator;

import com.luciad.lucy.simulator.SimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.simulation.SimulatorModel;

/**
 * A {@link SimulatorModelFactory} that creates {@link SimulatorModel}s for the models
 * accepted by an {@link ALcySimulatorFileFormat}.
 *
 * @see SimulatorModel
 * @see SimulatorModelFactory
 */
public class FormatSimulatorModelFactory implements SimulatorModelFactory {

  final ALcySimulatorFileFormat format;

  /**
   * Protected, so only subclasses and classes in this package can create it;
   * ALcySimulatorFileFormat creates one by default.
   */
  protected FormatSimulatorModelFactory(ALcySimulatorFileFormat aFormat) {
    format = aFormat;
  }

  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    return format.acceptsModel(aModel);
  }

  /**
   * Models the format does not accept are rejected with IllegalArgumentException, so the format's
   * createSimulatorModel is only reached for accepted models.
   */
  @Override
  public SimulatorModel createSimulatorModel(ILcdModel aModel) {
    if (!canCreateSimulatorModel(aModel)) {
      throw new IllegalArgumentException("Can't create ILcdSimulatorModel for model[" + aModel + "]");
    }
    return format.createSimulatorModel(aModel);
  }
}
