package com.luciad.internal.format;

import com.luciad.format.raster.LabelPainter;

import java.awt.Color;

/**
 * Holds the icon painter, tile size in pixels and halo color for one icon layer.
 */
public class HaloStyle {

  public final LabelPainter rasterStyle;
  public final int blockSize;
  public final Color fHaloColor;

  /**
   * Creates a halo style which can be applied on a {@link com.luciad.view.gxy.editor.ImageIconPainter}.
   */
  public HaloStyle(LabelPainter aRasterStyle, int aBlockSize, Color aHaloColor) {
    rasterStyle = aRasterStyle;
    blockSize = aBlockSize;
    fHaloColor = aHaloColor;
  }
}
