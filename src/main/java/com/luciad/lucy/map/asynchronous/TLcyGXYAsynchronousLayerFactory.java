package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Factory for GXY layers that wraps the layers created by a delegate factory into asynchronous layers.
 * <p>
 * Only non-null layers accepted by the asynchronous layer filter are wrapped; the other layers are returned
 * as created by the delegate.
 * </p>
 */
public class TLcyGXYAsynchronousLayerFactory implements ILcdGXYLayerFactory {
  private ILcyLucyEnv fLucyEnv;
  private ILcdGXYLayerFactory delegateFactory;
  private ILcdFilter layerFilter;

  /**
   * Create a new TLcyGXYAsynchronousLayerFactory.
   * <p>
   * All created layers accepted by <code>aAsynchronousLayerFilter</code> are turned into an asynchronous layer
   * using the asynchronous paint facade of the map manager.
   * </p>
   *
   * @param aLucyEnv                 The Lucy environment.
   * @param aLayerFactory            The delegate layer factory.
   * @param aAsynchronousLayerFilter The filter of the layers that should be turned into GXY asynchronous layers. When
   *                                 this parameter is null, all created layers will be turned into asynchronous layers.
   */
  public TLcyGXYAsynchronousLayerFactory(ILcyLucyEnv aLucyEnv, ILcdGXYLayerFactory aLayerFactory, ILcdFilter aAsynchronousLayerFilter) {
    fLucyEnv = aLucyEnv;
    delegateFactory = aLayerFactory;
    layerFilter = aAsynchronousLayerFilter;
    // A null filter becomes an accept-all filter, so createGXYLayer never needs a null check on
    // it.
    if (layerFilter == null) {
      layerFilter = new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return true;
        }
      };
    }
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdGXYLayer layer = delegateFactory.createGXYLayer(aModel);
    // A null result from the delegate skips the filter and is returned as null. Only non-null
    // layers that the filter accepts are wrapped by the paint facade.
    if (layer != null && layerFilter.accept(layer)) {
      return fLucyEnv.getMapManager().getAsynchronousPaintFacade().createGXYAsynchronousLayer(layer);
    }
    return layer;
  }
}
