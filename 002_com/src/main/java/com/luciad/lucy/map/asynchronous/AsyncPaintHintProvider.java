package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A paint hint provider which, when a GXY layer is given as argument
 * to getAsynchronousPaintHint, performs this call through the asynchronous
 * layer service so that the delegate gets called on the right thread.
 */
public class AsyncPaintHintProvider implements PaintHintProvider {

  private ILcyLucyEnv fLucyEnv;
  PaintHintProvider delegate;

  public AsyncPaintHintProvider(ILcyLucyEnv aLucyEnv, PaintHintProvider aPaintHintProvider) {
    fLucyEnv = aLucyEnv;
    delegate = aPaintHintProvider;
  }

  /**
   * Returns a paint hint for the given source. For GXY layers the call goes through the
   * asynchronous layer service, for other sources it is delegated directly.
   * @param aSource The requested source
   * @return The paint hint for the source
   */
  @Override
  public PaintHint getAsynchronousPaintHint(ILcdLayer aSource) {
    // Only GXY layers can go through the layer service; every other source calls the delegate
    // directly on the current thread.
    if (aSource instanceof ILcdGXYLayer) {
      final PaintHint[] result = new PaintHint[]{null};
      // The task passes the layer that the service supplies to the delegate, which may differ from
      // aSource.
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().runSynchronized(((ILcdGXYLayer) aSource), new PaintHintTask(this, result));
      return result[0];
    } else {
      return delegate.getAsynchronousPaintHint(aSource);
    }
  }
}
