/*
 * Gives declination measures for models whose descriptor is a magnetic north descriptor. The
 * factory wraps an inner provider in a TLcdTransformedMeasureProvider built with the model's
 * reference. The inner provider asks the descriptor's magnetic north map for the declination at
 * the queried point and returns it as a single measure in degrees.
 */
package com.luciad.format.magneticnorth;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.TLcdTransformedMeasureProvider;

/**
 * Measure provider factory for models that contain a magnetic north model descriptor.
 * This factory returns a measure provider that provides magnetic north declination information.
 */
public class TLcdMagneticNorthMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdModel aModel) {
    ILcdModelDescriptor model_descriptor = aModel.getModelDescriptor();
    if (model_descriptor instanceof ALcdMagneticNorthModelDescriptor) {
      return new TLcdTransformedMeasureProvider(new MeasureProvider(aModel), aModel.getModelReference());
    }
    // Null means this factory offers no provider for models with any other descriptor.
    return null;
  }


  private static class MeasureProvider extends ALcdMeasureProvider {
    private final ILcdModel model;

    private MeasureProvider(ILcdModel aModel) {
      model = aModel;
    }

    @Override
    public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aModelReference, Parameters aParameters) {
      // The descriptor is read again on every query, so a descriptor replaced after creation is
      // still honoured.
      ILcdModelDescriptor model_descriptor = model.getModelDescriptor();
      if (model_descriptor instanceof ALcdMagneticNorthModelDescriptor) {
        float value = ((ALcdMagneticNorthModelDescriptor) model_descriptor).getMagneticNorthMap().retrieveDeclinationAt(aPoint);
        return new TLcdISO19103Measure[]{new TLcdISO19103Measure(value, TLcdAngleUnit.DEGREE)};
      }
      // An empty array means no measure, used when the descriptor is no longer a magnetic north
      // descriptor.
      return new TLcdISO19103Measure[0];
    }
  }
}
