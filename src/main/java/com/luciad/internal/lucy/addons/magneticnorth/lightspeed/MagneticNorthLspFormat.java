/*
 * Defines a Lightspeed style format limited to magnetic north models. The constructor gives the
 * base class a serializable model filter, and the two factory overrides supply the layer factory
 * and the measure provider factory for those layers. The base class decides when these overrides
 * are called and how their results are used.
 */
package com.luciad.internal.lucy.addons.magneticnorth.lightspeed;

import com.luciad.format.magneticnorth.TLcdMagneticNorthMeasureProviderFactory;
import com.luciad.format.magneticnorth.ALcdMagneticNorthModelDescriptor;
import com.luciad.internal.lightspeed.format.magneticnorth.TLinMagneticNorthLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.io.Serializable;

/**
 * This class represents the MagneticNorth format.
 */
public class MagneticNorthLspFormat extends ALcyLspStyleFormat {

  /**
   * Only magnetic north models are handled by this format. The intersection cast makes
   * the lambda itself Serializable, so the filter can be serialized.
   */
  public MagneticNorthLspFormat(ILcyLucyEnv aGui, String aIcon, String aName, ALcyProperties aProperties) {
    // The filter uses instanceof, so descriptors of any ALcdMagneticNorthModelDescriptor subclass
    // are accepted as well.
    super(aGui, aIcon, aName, aProperties,
          (ILcdFilter<ILcdModel> & Serializable) aModel -> aModel.getModelDescriptor() instanceof ALcdMagneticNorthModelDescriptor);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // A new layer factory is returned on each call, and nothing is cached in this class.
    return new TLinMagneticNorthLayerFactory();
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    // A new provider factory is created on every call. It is built from the layer's model only;
    // the view is not used.
    return (aLayer, aView) -> new TLcdMagneticNorthMeasureProviderFactory().createMeasureProvider(aLayer.getModel());
  }

}
