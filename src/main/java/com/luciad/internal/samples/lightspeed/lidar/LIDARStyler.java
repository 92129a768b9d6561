/*
 * Adapts an E57 model descriptor to LidarStyler by handing over its point data type and its
 * per-property value ranges; all styling happens in the superclass.
 */
package com.luciad.internal.samples.lightspeed.lidar;

import com.luciad.format.e57.TLcdE57ModelDescriptor;
import com.luciad.view.lightspeed.style.TLspPlotStyle;

/**
 * The {@link LidarStyler} of the points of an E57 model.
 */
public class LIDARStyler extends LidarStyler {

  public LIDARStyler(TLcdE57ModelDescriptor aModelDescriptor, TLspPlotStyle aDefaultStyle) {
    super(aModelDescriptor.getDataType(), aModelDescriptor::getPropertyRange, aDefaultStyle);
  }
}
