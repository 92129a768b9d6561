/*
 * Layer type provider that asks its delegate for a layer's type on that layer's thread through
 * runSynchronized, with LayerTypeTask carrying the int back.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A layer type provider that performs the call through the asynchronous layer service.
 */
public class AsyncLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  private ILcyLucyEnv fLucyEnv;
  ILcyGXYLayerTypeProvider delegate;

  public AsyncLayerTypeProvider(ILcyLucyEnv aLucyEnv, ILcyGXYLayerTypeProvider aDelegate) {
    fLucyEnv = aLucyEnv;
    delegate = aDelegate;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aALayer) {
    // The initial 0 is returned if LayerTypeTask never stores a type.
    final int[] result = new int[]{0};
    fLucyEnv.getMapManager().getAsynchronousPaintFacade().runSynchronized(aALayer, new LayerTypeTask(this, result));
    return result[0];
  }
}
