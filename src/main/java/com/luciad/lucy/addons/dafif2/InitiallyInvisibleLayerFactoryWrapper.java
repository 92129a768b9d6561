/*
 * Wraps the DAFIF default layer factory so that each new layer starts hidden when its model's
 * first element type is in the format's notLoadedDataTypes.
 */
package com.luciad.lucy.addons.dafif2;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.dafif.TLcdDAFIFDefaultLayerFactory;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class InitiallyInvisibleLayerFactoryWrapper implements ILcdGXYLayerFactory {
  private final TLcdDAFIFDefaultLayerFactory factory;
  final TLcyDAFIFFormat format;

  public InitiallyInvisibleLayerFactoryWrapper(TLcyDAFIFFormat format, TLcdDAFIFDefaultLayerFactory factory) {
    this.format = format;
    this.factory = factory;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    ILcdGXYLayer layer = factory.createGXYLayer(aModelContext);
    // Only the first element type counts; the cast and next() need a data model descriptor with at
    // least one element type.
    TLcdDataType modelElementType = ((ILcdDataModelDescriptor) aModelContext.getModelDescriptor()).getModelElementTypes().iterator().next();
    if (format.notLoadedDataTypes.contains(modelElementType)) {
      layer.setVisible(false);
    }
    return layer;
  }
}
