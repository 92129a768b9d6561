/*
 * Decides which models can be simulated: only multidimensional models that have a Date-typed
 * dimension and whose descriptor type name is not "CSV". It wraps each accepted model in a
 * SimulatorModel.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.simulator.SimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.multidimensional.Dimension;
import com.luciad.multidimensional.DimensionInterval;
import com.luciad.multidimensional.MultiDimensionalModel;
import com.luciad.simulator.ISimulatorModel;

import java.util.Date;

class DateDimensionSimulatorModelFactory implements SimulatorModelFactory {

  /**
   * A Date interval with null min and max. SimulatorModel.clearDateFilter applies it to the date
   * axis to replace a single-date filter.
   */
  static final DimensionInterval<Date> DATE_TYPE = DimensionInterval.of(Date.class, null, null);

  @Override
  public boolean canCreateSimulatorModel(ILcdModel model) {
    if (!(model instanceof MultiDimensionalModel)) {
      return false;
    }
    MultiDimensionalModel multidimensional = (MultiDimensionalModel) model;
    return isTimeDimensioned(multidimensional);
  }

  @Override
  public ISimulatorModel createSimulatorModel(ILcdModel model) {
    return new SimulatorModel(model);
  }

  private static boolean isTimeDimensioned(MultiDimensionalModel multidimensional) {
    // A CSV model is rejected even when it has a Date dimension. Calling equals on the constant
    // also handles a null type name.
    return findDateDimension(multidimensional) != null &&
        !"CSV".equals(multidimensional.getModelDescriptor().getTypeName());
  }

  /**
   * Returns the first dimension whose axis type is exactly Date, or null if there is none. Unlike
   * hasDateValues in SimulatorModel, the == check does not match Date subclasses.
   */
  static Dimension findDateDimension(MultiDimensionalModel multidimensional) {
    for (Dimension dimension : multidimensional.getDimensions()) {
      if (dimension.getAxis().getType() == Date.class) {
        return dimension;
      }
    }
    return null;
  }

}
