package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;

import java.io.IOException;

/**
 * Decoder for GXY layers that wraps the layers decoded by a delegate decoder into asynchronous layers.
 * <p>
 * Only the layers accepted by the asynchronous layer filter are wrapped; the other layers are returned
 * as decoded by the delegate.
 * </p>
 *
 * @see TLcyGXYAsynchronousLayerEncoder
 */
public class TLcyGXYAsynchronousLayerDecoder implements ILcdGXYLayerDecoder {
  private ILcyLucyEnv fLucyEnv;
  private ILcdFilter layerFilter;
  private ILcdGXYLayerDecoder delegateDecoder;

  /**
   * Create a new TLcyGXYAsynchronousLayerDecoder. This is a decoder for GXY layers and will make the layers asynchronous.
   * <p>
   * All decoded layers accepted by <code>aAsynchronousLayerFilter</code> are turned into an asynchronous layer
   * using the asynchronous paint facade of the map manager.
   * </p>
   *
   * @param aLucyEnv                     The Lucy environment.
   * @param aLayerDecoder                The delegate layer decoder.
   * @param aAsynchronousLayerFilter     The filter of the layers that should be turned into GXY asynchronous layers. When
   *                                     this parameter is null, all decoded layers will be turned into asynchronous layers.
   */
  public TLcyGXYAsynchronousLayerDecoder(ILcyLucyEnv aLucyEnv, ILcdGXYLayerDecoder aLayerDecoder, ILcdFilter aAsynchronousLayerFilter) {
    fLucyEnv = aLucyEnv;
    layerFilter = aAsynchronousLayerFilter;
    // A null filter is replaced by one that accepts everything, so decodeGXYLayer can call the
    // filter without a null check.
    if (layerFilter == null) {
      layerFilter = new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return true;
        }
      };
    }
    delegateDecoder = aLayerDecoder;
  }

  @Override
  public String getDisplayName() {
   // The display name and decodability come straight from the delegate. Only the decoded layer
   // itself is changed by this class.
   return delegateDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeGXYLayer(ILcdModel aModel, String aSourceName) {
    return delegateDecoder.canDecodeGXYLayer(aModel, aSourceName);
  }

  @Override
  public ILcdGXYLayer decodeGXYLayer(ILcdModel aModel, String aSourceName) throws IOException {
    ILcdGXYLayer layer = delegateDecoder.decodeGXYLayer(aModel, aSourceName);
    // The filter sees the layer exactly as the delegate returned it. Rejected layers are returned
    // without wrapping.
    if (layerFilter.accept(layer)) {
      return fLucyEnv.getMapManager().getAsynchronousPaintFacade().createGXYAsynchronousLayer(layer);
    }
    return layer;
  }

}
