/*
 * A layer factory that delegates creation to a wrapped factory. It then passes the new layer,
 * together with a LayerScaleRangeSetter for the model's feature class, to the manager's
 * environment through cuM().eLR().c.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyVPFScaleLimitedLayerManager$MyLayerFactory implements ILcdGXYLayerFactory {
  /**
   * Must be set before createGXYLayer is called; the manager's constructors set it.
   */
  private ILcdGXYLayerFactory wrappedFactory;
  final TLcyVPFScaleLimitedLayerManager manager;

  TLcyVPFScaleLimitedLayerManager$MyLayerFactory(TLcyVPFScaleLimitedLayerManager manager) {
    this.manager = manager;
  }

  public ILcdGXYLayerFactory getWrappedFactory() {
    return wrappedFactory;
  }

  public void setWrappedFactory(ILcdGXYLayerFactory factory) {
    wrappedFactory = factory;
  }

  @Override
  public com.luciad.view.gxy.A createGXYLayer(com.luciad.model.ILcdModel model) {

    final TLcdVPFFeatureClass featureClass;
    // The descriptor must be a TLcdVPFModelDescriptor, or this cast throws.
    featureClass =
            ( (TLcdVPFModelDescriptor)( model.getModelDescriptor() ) ).getVPFFeatureClass();

    final com.luciad.view.gxy.A layer = wrappedFactory.createGXYLayer(model);
    try {
      manager.getLucyEnv()
              .cuM()
              .eLR()
              .c(layer, new LayerScaleRangeSetter(this, featureClass));
    } catch ( Exception e ) {
      // Any failure of that call becomes an unchecked exception, so no layer is returned.
      throw new RuntimeException("Error while trying to set scale range.", e);
    }
    return layer;
  }

}
