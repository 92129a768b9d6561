package com.luciad.format.magneticnorth;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ad;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * <p>A measure provider that returns the declination of the model's magnetic field.</p>
 */
class DeclinationMeasureProvider extends com.luciad.util.measure.a {

  private final com.luciad.model.ILcdModel model;

  /**
   * Constructs a new declination measure provider for the given model.
   * @param aModel the model whose descriptor gives access to the field model.
   */
  DeclinationMeasureProvider(com.luciad.model.ILcdModel aModel) {
    model = aModel;
  }

  @Override
  public TLcdISO19103Measure[] a(ILcdPoint aPoint, ILcdModelReference aReference, com.luciad.util.measure.b aSettings) {
    com.luciad.model.ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
    // Models whose descriptor is not an e give no measures.
    if (!(modelDescriptor instanceof e)) {
      return new TLcdISO19103Measure[0];
    }

    // The point goes to the declination query as is; aReference is not used to transform it.
    float value = ((e) modelDescriptor).axn().x(aPoint);
    return new TLcdISO19103Measure[]{new TLcdISO19103Measure(value, ad.VaH)};
  }
}
