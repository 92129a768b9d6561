package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.LucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * A layer factory wrapper which wraps every layer created by the delegate
 * that passes the filter into an asynchronous layer.
 */
public class TLcyGXYAsynchronousLayerFactory implements ILcdGXYLayerFactory {

  private LucyEnv fLucyEnv;
  private ILcdGXYLayerFactory delegate;
  private Filter filter;

  public TLcyGXYAsynchronousLayerFactory(LucyEnv aLucyEnv, ILcdGXYLayerFactory aILcdGXYLayerFactory, Filter aFilter) {
    fLucyEnv = aLucyEnv;
    delegate = aILcdGXYLayerFactory;
    this.filter = aFilter;
    if (this.filter == null) {
      this.filter = new AcceptAllFactoryFilter(this);
    }
  }

  @Override
  public GXYLayer createGXYLayer(ILcdModel aModel) {
    GXYLayer result = delegate.createGXYLayer(aModel);
    // A null from the delegate is passed straight through; the filter never sees null.
    if (result != null) {
      // Layers the filter rejects are returned unwrapped and stay on the ordinary painting path.
      if (filter.accept(result)) {
        result = fLucyEnv.getMapManager().getAsyncLayerService().wrapLayerAsync(result);
      }
    }
    return result;
  }
}
