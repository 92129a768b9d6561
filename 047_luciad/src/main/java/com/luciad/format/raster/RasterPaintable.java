package com.luciad.format.raster;

import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Color;
import java.awt.image.ColorModel;

/**
 * This interface can be implemented by GXY painters of raster data.
 * 
 */
public interface RasterPaintable extends ILcdGXYPainter {

  /**
   * Sets the resolution used to define tiles.
   *
   * @param density the pixel density.
   */
  void setPixelDensity(double density);

  /**
   * Returns the desired pixel density.
   *
   * @return the pixel density.
   */
  double getPixelDensity();

  /**
   * Sets the maximum tile size.
   *
   * @param tileSize the tile size.
   */
  void setTileSize(double tileSize);

  /**
   * Returns the maximum tile size.
   *
   * @return the maximum tile size.
   */
  double getTileSize();

  /**
   * Sets the force painting flag.
   *
   * @param forcePainting <code>true</code> to force painting.
   */
  void setForcePainting(boolean forcePainting);

  /**
   * Returns <code>true</code>, if the painter forces painting.
   *
   * @return <code>true</code> if the painter forces painting,
   *         <code>false</code> otherwise.
   */
  boolean isForcePainting();

  /**
   * Sets whether the painter paints outlines.
   *
   * @param outline <code>true</code> to paint outlines.
   */
  void setOutlined(boolean outline);

  /**
   * Returns <code>true</code>, if the painter paints outlines.
   *
   * @return <code>true</code> if the painter paints outlines,
   *         <code>false</code> otherwise.
   */
  boolean isOutlined();

  /**
   * Sets the outline color.
   *
   * @param outlineColor the outline color.
   */
  void setOutlineColor(Color outlineColor);

  /**
   * Returns the outline color.
   *
   * @return the outline color.
   */
  Color getOutlineColor();

  /**
   * Sets the outline width.
   *
   * @param outlineWidth the outline width.
   */
  void setOutlineWidth(int outlineWidth);

  /**
   * Returns the outline width.
   *
   * @return the outline width.
   */
  int getOutlineWidth();

  /**
   * Sets the minimum LOD used.
   *
   * @param minLod the minimum LOD used.
   */
  void setMinLevel(int minLod);

  /**
   * Returns the minimum LOD used.
   *
   * @return the minimum LOD used.
   */
  int getMinLevel();

  /**
   * Color model for this painter, read back through getColorModel.
   */
  void setColorModel(ColorModel colorModel);

  ColorModel getColorModel();

  /**
   * Brightness is set as a float; this interface places no range on it, so limits are left to
   * implementations.
   */
  void setBrightness(float brightness);

  float getBrightness();

  /**
   * Contrast is set and read as a float through setContrast2 and getContrast2. As with brightness,
   * this interface sets no range and no default, so both are left to implementations.
   */
  void setContrast2(float contrast2);

  float getContrast2();
}
