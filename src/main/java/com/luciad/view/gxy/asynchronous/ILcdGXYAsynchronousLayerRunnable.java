package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Interface for runnable object that will directly interact with a {@link ILcdGXYLayer}.
 *
 * @see ILcdGXYAsynchronousLayerWrapper#invokeAndWaitOnGXYLayer(ILcdGXYAsynchronousLayerRunnable)
 * @see ILcdGXYAsynchronousLayerWrapper#invokeLaterOnGXYLayer(ILcdGXYAsynchronousLayerRunnable)
 * @see ILcdGXYAsynchronousLayerWrapper#invokeNowOnGXYLayer(ILcdGXYAsynchronousLayerRunnable)
 * @see ILcdGXYAsynchronousLayerWrapper#invokeLaterOnGXYLayerInEDT(ILcdGXYAsynchronousLayerRunnable)
 */
public interface ILcdGXYAsynchronousLayerRunnable {
  /**
   * Runs the operation on the given layer.
   *
   * @param aSafeGXYLayer the layer to work on.
   */
  void run(ILcdGXYLayer aSafeGXYLayer);
}
