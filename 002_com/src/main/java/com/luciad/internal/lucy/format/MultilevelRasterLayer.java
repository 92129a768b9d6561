package com.luciad.internal.lucy.format;

import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Keeps track of the different gxy layers for a resolution-based style.
 */
public interface MultilevelRasterLayer
    extends ILcdGXYPainterProvider {
  /**
   * Updates the set of styles that this multilevel raster style supports.
   */
  public void setStyle(ScaleRangeSet aDescription);

  /**
   * Returns the set of styles that this multilevel raster style supports.
   */
  public ScaleRangeSet getStyle();

  public void setLevel(int aLevel);

  public int getLevel();

  /**
   * Returns whether subsampling is enabled.
   */
  public boolean isSubsampling();

  /**
   * Sets whether subsampling is enabled.
   */
  public void setSubsampling(boolean aSubsampling);
}
