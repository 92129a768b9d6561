/*
 * Abstract source of decoded pixels: a subclass describes the image's size, tiling and color and
 * sample models, and fills a requested raster region on demand.
 */
package com.luciad.internal.imaging.format;

import java.awt.image.WritableRaster;
import java.io.IOException;

public abstract class ALinRenderedImageTileDecoder {

  private String fSourceName;

  protected ALinRenderedImageTileDecoder( String aSourceName ) {
    fSourceName = aSourceName;
  }

  protected String getSourceName() {
    return fSourceName;
  }

  public abstract TLinDecodedRenderedImageDescriptor getDescriptor();

  public abstract void decodePixels( int aX, int aY, int aWidth, int aHeight, WritableRaster aRaster ) throws IOException;
}
