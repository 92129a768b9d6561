/*
 * Decorates a GXY layer factory. Each created layer that passes the filter is handed to the map
 * manager's asynchronous paint facade. If the object format accepts the layer, the Lightspeed
 * layer built by that format is resolved against it; otherwise the layer is wrapped. With
 * PassThroughAsynchronous as the facade, both paths return the original GXY layer.
 */
package com.luciad.internal.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ObjectFormat;
import com.luciad.lucy.map.asynchronous.AsyncLayerService;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;

public class TLcyGXYLspAsynchronousLayerFactory implements ILcdGXYLayerFactory {
  private ILcdGXYLayerFactory fac;
  private ObjectFormat objectFormat;
  private LayerFilter<ILcdGXYLayer> layerFilter;
  private ILcyLucyEnv fLucyEnv;

  public TLcyGXYLspAsynchronousLayerFactory(ILcyLucyEnv aLucyEnv, ILcdGXYLayerFactory aFactory, ObjectFormat aObjectFormat, LayerFilter<ILcdGXYLayer> aLayerFilter) {
    fLucyEnv = aLucyEnv;
    fac = aFactory;
    objectFormat = aObjectFormat;
    // A null filter is replaced by one that accepts every layer, so makeAsynchronous never calls
    // accept on null.
    layerFilter = filterOrDefault(aLayerFilter);
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    // A null result from the wrapped factory comes back as null.
    return makeAsynchronous(fac.createGXYLayer(aModelContext));
  }
  
  ILcdGXYLayer makeAsynchronous(ILcdGXYLayer aGXYLayer) {
    // Null or rejected layers are returned before the facade is looked up.
    if (aGXYLayer == null || !layerFilter.accept(aGXYLayer)) {
      return aGXYLayer;
    }
    // The facade is fetched on every call, so a facade changed in the map manager applies to later
    // layers.
    AsyncLayerService asyncService = fLucyEnv.getMapManager().getAsynchronousPaintFacade();
    // The format-specific path takes precedence over plain wrapping.
    if (objectFormat.accepts(aGXYLayer)) {
      LspLayer async = objectFormat.createLayer(aGXYLayer);
      return asyncService.resolveLayer(async, aGXYLayer);
    }
    return asyncService.wrapLayerAsync(aGXYLayer);
  }

  private LayerFilter<ILcdGXYLayer> filterOrDefault(LayerFilter<ILcdGXYLayer> aLayerFilter) {
    // The default filter receives this factory as its constructor argument.
    return aLayerFilter != null ? aLayerFilter : new AcceptAllFilter(this);
  }
}
