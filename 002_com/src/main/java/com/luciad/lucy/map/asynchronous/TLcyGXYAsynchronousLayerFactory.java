/*
 * Layer factory wrapper that lets a delegate create the layer. When that layer is non-null and
 * passes the filter, it is replaced with the asynchronous proxy from the paint facade.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * A layer factory wrapper which wraps every layer created by the delegate
 * that passes the filter into an asynchronous layer.
 */
public class TLcyGXYAsynchronousLayerFactory implements ILcdGXYLayerFactory {

  private ILcyLucyEnv fLucyEnv;
  private ILcdGXYLayerFactory delegate;
  private ILcdFilter filter;

  public TLcyGXYAsynchronousLayerFactory(ILcyLucyEnv aLucyEnv, ILcdGXYLayerFactory aILcdGXYLayerFactory, ILcdFilter aFilter) {
    fLucyEnv = aLucyEnv;
    delegate = aILcdGXYLayerFactory;
    this.filter = aFilter;
    // With no filter given, an accept-all filter means every non-null created layer is wrapped.
    if (this.filter == null) {
      this.filter = new AcceptAllFactoryFilter(this);
    }
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdGXYLayer result = delegate.createGXYLayer(aModel);
    // A null from the delegate is returned as is, without consulting the filter.
    if (result != null) {
      if (filter.accept(result)) {
        result = fLucyEnv.getMapManager().getAsynchronousPaintFacade().wrapLayerAsync(result);
      }
    }
    return result;
  }
}
