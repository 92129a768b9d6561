/*
 * Holds one legend image of a data set, stored as given and returned unchanged.
 */
package com.luciad.format.raster;

import java.awt.Image;

/**
 * A legend of a USRP or ASRP data set: the legend image that the data set holds beside its map images.
 */
public class TLcdUSRPLegend {

  private final Image fImage;

  public TLcdUSRPLegend(Image aImage) {
    fImage = aImage;
  }

  public Image getImage() {
    return fImage;
  }
}
