package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

/**
 * GXY layer type provider that invokes a delegate {@link ILcyGXYLayerTypeProvider} on the layer
 * obtained through the asynchronous paint facade.
 */
public class TLcyGXYAsynchronousLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  private ILcyLucyEnv fLucyEnv;
  private ILcyGXYLayerTypeProvider delegateProvider;

  public TLcyGXYAsynchronousLayerTypeProvider(ILcyLucyEnv aLucyEnv, ILcyGXYLayerTypeProvider aLayerTypeProvider) {
    fLucyEnv = aLucyEnv;
    delegateProvider = aLayerTypeProvider;
  }

  //Docs inherited from ILcyGXYLayerTypeProvider
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Write-back array for the runnable, so 0 is returned if it never runs. Unlike the other
    // wrappers, every layer goes through the paint facade, with no type check first.
    final int[] result = new int[]{0};
    fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(aLayer, new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run(ILcdGXYLayer aSafeLayer) {
        result[0] = delegateProvider.getGXYLayerType(aSafeLayer);
      }
    });

    return result[0];
  }




}
