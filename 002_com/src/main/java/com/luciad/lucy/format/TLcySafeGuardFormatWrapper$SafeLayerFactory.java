/*
 * Layer factory decorator that rejects, with IllegalArgumentException, any model the wrapper does
 * not accept as its format, and otherwise delegates creation to the wrapped factory.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcySafeGuardFormatWrapper$SafeLayerFactory implements ILcdGXYLayerFactory {
  private final ILcdGXYLayerFactory aFactory;

  TLcySafeGuardFormatWrapper$SafeLayerFactory(TLcySafeGuardFormatWrapper aWrapper, ILcdGXYLayerFactory aFactory) {
    wrapper = aWrapper;
    this.aFactory = aFactory;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // The wrapper's isModelOfFormat is false for null, so a null model also throws here.
    if (!wrapper.isModelOfFormat(aModel)) {
      throw new IllegalArgumentException("Cannot create layer for given model[" + aModel + "] because isModelOfFormat returned false.");
    }
    return aFactory.createGXYLayer(aModel);
  }

  final TLcySafeGuardFormatWrapper wrapper;
}
