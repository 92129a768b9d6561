/*
 * Chooses a clip center by delegating to a private default tile selection algorithm instance.
 */
package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;

public class TLinClipCenterUtil {

  /**
   * Each utility instance owns its own algorithm, built with the no-argument constructor.
   */
  private final TLinEarthDefaultTileSelectionAlgorithm tileSelectionAlgorithm = new TLinEarthDefaultTileSelectionAlgorithm();

  public boolean chooseClipCenter(TLspContext aContext, ILcdBounds aModelBounds, ILcd3DEditablePoint aCenterSFCT) {
    // Passes all arguments through and returns the algorithm's result unchanged.
    return tileSelectionAlgorithm.chooseClipCenter( aContext, aModelBounds, aCenterSFCT );
  }

}
