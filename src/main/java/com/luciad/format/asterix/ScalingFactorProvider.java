/*
 * Scaling factor provider that answers Integer.MIN_VALUE for every model and ID, meaning no factor
 * is known.
 */
package com.luciad.format.asterix;

import com.luciad.model.ILcdModel;

class ScalingFactorProvider
    extends ALcdASTERIXScalingFactorProvider {


  public ScalingFactorProvider() {
    super();
  }


  public int scalingFactor(ILcdModel aModel,
                           int aID) {
    return Integer.MIN_VALUE;
  }


}
