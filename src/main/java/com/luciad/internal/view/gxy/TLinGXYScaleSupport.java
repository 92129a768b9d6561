/*
 * Exposes the sample scale support under an internal name; the static method only forwards to the
 * superclass method with the same arguments.
 */
package com.luciad.internal.view.gxy;

import com.luciad.internal.samples.common.gxy.GXYScaleSupport;
import com.luciad.view.gxy.ILcdGXYView;

public final class TLinGXYScaleSupport extends GXYScaleSupport {

  public TLinGXYScaleSupport(ILcdGXYView aView) {
    super(aView);
  }

  public static double getMapProjectionOriginScale(ILcdGXYView aView, double aScreenResolution) {
    return GXYScaleSupport.getMapProjectionOriginScale(aView, aScreenResolution);
  }
}
