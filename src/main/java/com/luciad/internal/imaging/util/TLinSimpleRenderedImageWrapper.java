/*
 * Copies the tile grid, size, sample model and color model of a RenderedImage into
 * ALinRenderedImage through init, then answers tile requests from that image.
 */
package com.luciad.internal.imaging.util;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

public class TLinSimpleRenderedImageWrapper extends ALinRenderedImage {

  protected final RenderedImage fRi;

  public TLinSimpleRenderedImageWrapper(RenderedImage aRi) {

    init(
        aRi.getMinTileX(),
        aRi.getMinTileY(),
        aRi.getWidth(),
        aRi.getHeight(),
        aRi.getTileWidth(),
        aRi.getTileHeight(),
        aRi.getTileGridXOffset(),
        aRi.getTileGridYOffset(),
        aRi.getSampleModel(),
        TLinImageSemanticsUtil.getColorModelOrNull(aRi)
        );

    fRi = aRi;
  }

  @Override
  public Raster getTile(int tileX, int tileY) {
    // Each request goes to the wrapped image; nothing is kept here.
    return fRi.getTile(tileX, tileY);
  }
}
