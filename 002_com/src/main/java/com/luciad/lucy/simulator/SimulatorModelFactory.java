package com.luciad.lucy.simulator;

import com.luciad.simulation.SimulatorModel;
import com.luciad.model.ILcdModel;

/**
 * Lucy-specific factory interface for simulator models.
 * <p/>
 * If a factory returns true from calling canCreateSimulatorModel on a model, it should also be
 * able to return a valid simulator model for that model.
 */
@Deprecated
public interface SimulatorModelFactory {
  boolean canCreateSimulatorModel(ILcdModel aModelContext);

  /**
   * Call only after canCreateSimulatorModel returned true for the same context; the composite
   * treats a null return as an error.
   */
  SimulatorModel createSimulatorModel(ILcdModel aModelContext);
}
