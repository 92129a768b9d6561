package com.luciad.format.magneticnorth;

import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ConvertingMeasureProvider;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;

/**
 * Creates measure providers for Magnetic North models.
 */
@com.luciad.util.service.LcdService(service = ILcdModelMeasureProviderFactory.class, priority = 20000)
public class TLcdMagneticNorthMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

  /**
   * Returns null for any model whose descriptor is not a MagneticNorthModelDescriptor, so callers
   * must handle null.
   */
  @Override
  public MeasureProvider createMeasureProvider(ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof MagneticNorthModelDescriptor)) {
      // Non-Magnetic North Model, don't return a measure provider.
      return null;
    }

    MeasureProvider magneticNorthProvider = new DeclinationMeasureProvider(aModel);
    // Bring the values from the model reference to the degrees system.
    return new ConvertingMeasureProvider(magneticNorthProvider, aModel.getModelReference());
  }

}
