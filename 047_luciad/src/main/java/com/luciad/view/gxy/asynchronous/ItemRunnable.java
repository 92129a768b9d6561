package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Provides functionality to run some code on a specific layer object.
 */
public interface ItemRunnable {

  /**
   * Runs a specific piece of code based on the given <code>GXYLayer</code> aLayer.
   *
   * @param aLayer the layer on which this code runs.
   */
  public void run(ILcdGXYLayer aLayer);

}
