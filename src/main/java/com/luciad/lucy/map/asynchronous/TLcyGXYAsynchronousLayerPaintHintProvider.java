package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

/**
 * Provider of {@link TLcyAsynchronousPaintHint paint hints} for GXY layers.
 * <p>
 * For GXY layers, the delegate {@link ILcyAsynchronousPaintHintProvider} is invoked on the layer obtained through
 * the asynchronous paint facade. Other layers are passed to the delegate directly.
 * </p>
 *
 * @see TLcyAsynchronousPaintHint
 */
public class TLcyGXYAsynchronousLayerPaintHintProvider implements ILcyAsynchronousPaintHintProvider {
  private ILcyLucyEnv fLucyEnv;
  private ILcyAsynchronousPaintHintProvider delegateProvider;

  /**
   * Create a new TLcyGXYAsynchronousLayerPaintHintProvider.
   *
   * @param aLucyEnv                     The Lucy Env
   * @param aPaintHintProvider           The delegate provider for paint hint of GXY layers.
   */
  public TLcyGXYAsynchronousLayerPaintHintProvider(ILcyLucyEnv aLucyEnv, ILcyAsynchronousPaintHintProvider aPaintHintProvider) {
    fLucyEnv = aLucyEnv;
    delegateProvider = aPaintHintProvider;
  }

  @Override
  public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
    // Non-GXY layers cannot be given to the GXY-only facade call, so they go to the delegate
    // directly on this thread.
    if (!(aLayer instanceof ILcdGXYLayer)) {
      return delegateProvider.getAsynchronousPaintHint(aLayer);
    }

    // Write-back array for the runnable. If the runnable never runs, null is returned as the hint.
    final TLcyAsynchronousPaintHint[] result = new TLcyAsynchronousPaintHint[]{null};
    ALcyAsynchronousPaintFacade asynchronousPaintFacade = fLucyEnv.getMapManager().getAsynchronousPaintFacade();
    final ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aLayer;
    asynchronousPaintFacade.invokeNowOnGXYLayer(gxyLayer, new ILcdGXYAsynchronousLayerRunnable() {
      @Override
      public void run(ILcdGXYLayer aSafeGXYLayer) {
        result[0] = delegateProvider.getAsynchronousPaintHint(aSafeGXYLayer);
      }
    });
    return result[0];
  }
}
