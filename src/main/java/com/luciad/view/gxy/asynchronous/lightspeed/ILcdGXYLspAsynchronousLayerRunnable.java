package com.luciad.view.gxy.asynchronous.lightspeed;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * <p>Specifies what to perform on the asynchronous GXY layer and the LuciadLightspeed layer.</p>
 *
 * @see TLcdGXYLspAsynchronousLayerWrapper
 */
public interface ILcdGXYLspAsynchronousLayerRunnable {

  /**
   * <p>Performs actions on the asynchronous GXY layer and the LuciadLightspeed layer that is synchronized
   * with the GXY layer.</p>
   *
   * @param aSafeLspLayer the decorated lightspeed layer.
   * @param aSafeGXYLayer the decorated GXY layer.
   */
  public void run( ILspLayer aSafeLspLayer, ILcdGXYLayer aSafeGXYLayer );
}
