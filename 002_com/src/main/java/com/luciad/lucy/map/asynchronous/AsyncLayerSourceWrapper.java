/*
 * Layer decoder wrapper that passes the display name and decodability checks straight to a
 * delegate. After decoding, it wraps the layer in an asynchronous proxy through the paint facade
 * when the filter accepts it.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerDecoder;

import java.io.IOException;

public class AsyncLayerSourceWrapper implements GXYLayerDecoder {

  private ILcyLucyEnv fLucyEnv;
  private ILcdFilter filter;
  private GXYLayerDecoder delegate;

  public AsyncLayerSourceWrapper(ILcyLucyEnv aLucyEnv, GXYLayerDecoder aDelegate, ILcdFilter aFilter) {
    fLucyEnv = aLucyEnv;
    this.filter = aFilter;
    // A null filter is replaced by one that accepts everything, so decodeLayer always has a filter
    // to ask.
    if (this.filter == null) {
      this.filter = new AcceptAllLayerFilter(this);
    }
    delegate = aDelegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canDecodeLayer(ILcdModel model, String aTypeName) {
    return delegate.canDecodeLayer(model, aTypeName);
  }

  @Override
  public ILcdGXYLayer decodeLayer(ILcdModel model, String aTypeName) throws IOException {
    ILcdGXYLayer layer = delegate.decodeLayer(model, aTypeName);
    // Layers the filter rejects are returned unwrapped.
    if (filter.accept(layer)) {
      layer = fLucyEnv.getMapManager().getAsynchronousPaintFacade().wrapLayerAsync(layer);
    }
    return layer;
  }
}
