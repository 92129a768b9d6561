package com.luciad.view.gxy.asynchronous.manager;

import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

/**
 * Interface that provides paint hints for an asynchronous GXY layer.
 */
public interface ILcdGXYAsynchronousPaintHintProvider {

  /**
   * Returns the paint hint for the given layer.
   */
  TLcdGXYAsynchronousPaintHint getPaintHint(ILcdGXYAsynchronousLayerWrapper aLayerWrapper);
}
