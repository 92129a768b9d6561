/*
 * Wraps a Lightspeed layer factory for the safeguard wrapper. A model must pass both the wrapper's
 * canHandleModel and the wrapped factory. Each layer it creates is registered with the wrapper,
 * which is what later lets the wrapper's isLayerOfFormat accept that layer.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Collection;

/**
 * A wrapper for ILspLayerFactory that registers the layers it creates with the wrapper.
 */
class TLcyLspSafeGuardFormatWrapper$SafeLspLayerFactory implements ILspLayerFactory {

  private final ILspLayerFactory factory;

  TLcyLspSafeGuardFormatWrapper$SafeLspLayerFactory(TLcyLspSafeGuardFormatWrapper TLcyLspSafeGuardFormatWrapper, ILspLayerFactory aFactory) {
    this.wrapper = TLcyLspSafeGuardFormatWrapper;
    factory = aFactory;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // The wrapper's check runs first, so a null model is turned down before the wrapped factory
    // sees it.
    return (wrapper.canHandleModel(aModel) && factory.canCreateLayers(aModel));
  }

  @Override
  public Collection<ILspLayer> createLayers(ILcdModel aModel) {
    Collection<ILspLayer> retval = factory.createLayers(aModel);

    // Registration happens before the layers are returned, so they already count as layers of the
    // format when the caller gets them.
    for (ILspLayer layer : retval) {
      wrapper.registerLayer(layer);
    }
    return retval;
  }

  @Override
  public String toString() {
    return "SafeGuard[" + wrapper.getFormat().toString() + ", " + factory + "]";
  }

  final TLcyLspSafeGuardFormatWrapper wrapper;

}
