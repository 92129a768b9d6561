/*
 * Gives measures only for models whose descriptor is a GRIB raster descriptor. It returns a
 * provider that scans the model's rasters at the requested point and converts the first valid
 * raster value with the descriptor's converter. The inner provider is wrapped in a transformed
 * measure provider built with the model's reference.
 */
package com.luciad.format.grib;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.TLcdTransformedMeasureProvider;

import java.util.Enumeration;

/**
 * Gives the parameter value of GRIB raster models at a point, in the parameter's unit.
 */
public class TLcdGRIBMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

  /**
   * Returns a measure provider for a GRIB raster model ({@link TLcdGRIBModelDescriptor}), or null
   * for any other model.
   */
  @Override
  public ALcdMeasureProvider createMeasureProvider(ILcdModel aModel) {
    // aModel must not be null, because its descriptor is read straight away. Models from other
    // formats, including GRIB bulletin containers, get null rather than a provider.
    if (!(aModel.getModelDescriptor() instanceof TLcdGRIBModelDescriptor)) {
      return null;
    }
    // The inner provider reads the point's x and y directly as model coordinates and never looks
    // at aModelReference; the wrapper is constructed with the model's reference.
    return new TLcdTransformedMeasureProvider(new GRIBMeasureProvider(aModel), aModel.getModelReference());
  }

  /**
   * Measures the rasters of the model at a point in model coordinates; a point outside them or on
   * a missing value gives no measure.
   */
  private static final class GRIBMeasureProvider extends ALcdMeasureProvider {
    private final ILcdModel fModel;

    GRIBMeasureProvider(ILcdModel aModel) {
      fModel = aModel;
    }

    @Override
    public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aModelReference, Parameters aParameters) {
      // The cast holds because the factory creates this provider only for models with a GRIB
      // raster descriptor.
      TLcdGRIBModelDescriptor descriptor = (TLcdGRIBModelDescriptor) fModel.getModelDescriptor();
      Enumeration elements = fModel.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        // The first raster whose bounds contain the point is sampled. A model from the GRIB
        // decoder holds exactly one raster, so at most one value is read.
        if (element instanceof ILcdRaster && ((ILcdRaster) element).getBounds().contains2D(aPoint.getX(), aPoint.getY())) {
          int value = ((ILcdRaster) element).retrieveValue(aPoint.getX(), aPoint.getY());
          // A cell holding the no-data value (32767) gives no measure for this raster, and the
          // scan moves on to the next element.
          if (value != descriptor.getNoDataValue()) {
            ILcdISO19103UnitOfMeasure unit = descriptor.getRasterValueConverter().getUnit();
            // The descriptor's converter is the same object the decoder gave the raster. For
            // example, with a message range of 250 to 300 K, the raster value -32768 converts back
            // to 250 in the unit resolved for the message.
            return new TLcdISO19103Measure[]{new TLcdISO19103Measure(descriptor.getRasterValueConverter().rasterToData(value), unit)};
          }
        }
      }
      // An empty array, never null, means there is no measure at the point.
      return new TLcdISO19103Measure[0];
    }
  }
}
