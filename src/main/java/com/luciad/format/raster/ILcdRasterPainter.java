package com.luciad.format.raster;

import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Color;
import java.awt.image.ColorModel;

/**
 * The interface used to paint rasters.
 */
public interface ILcdRasterPainter extends ILcdGXYPainter {

  /**
   * Sets the resolution factor used as a starting point to load lower or higher resolution tiles.
   * Lower values for the resolution factor result in lower resolution tiles being loaded (i.e.
   * pixelDensityView / pixelDensityModel * resolutionFactor).
   * @param aLowerResolutionFactor TBD
   */
  public void setStartResolutionFactor( double aLowerResolutionFactor );

  /**
   * Gets the start resolution factor.
   * @return aLowerResolutionFactor TBD
   */
  public double getStartResolutionFactor();

  /**
   * Sets the resolution factor used as a stop point to load lower or higher resolution tiles.
   * Lower values for the resolution factor result in lower resolution tiles being loaded (i.e.
   * pixelDensityView / pixelDensityModel * resolutionFactor).
   * @param aHigherResolutionFactor TBD
   */
  public void setStopResolutionFactor( double aHigherResolutionFactor );

  /**
   * Gets the stop resolution factor.
   * @return aHigherResolutionFactor TBD
   */
  public double getStopResolutionFactor();

  /**
   * <p>Returns whether to always force the painting of all incoming tiles (true), or only when new and already painted tiles are still being streamed (false)</p>
   * <p>If false this lag is compensated by first streaming the new tiles invisibly and only paint them when additional tile painting stops.</p>
   * @return the flag
   */
  public boolean isForcePainting();

  /**
   * Sets whether to always force the painting of all incoming tiles.
   * @param aForcePainting the flag
   */
  public void setForcePainting( boolean aForcePainting );

  /**
   * Returns whether to paint the planes outline.
   * @return the flag.
   */
  public boolean isPaintOutline();

  /**
   * Sets if we should paint the outline of the planes.
   * @param aPaintOutline the flag.
   */
  public void setPaintOutline( boolean aPaintOutline );

  /**
   * Sets the outline color.
   * @param aOutlineColor TBD
   */
  public void setOutlineColor( Color aOutlineColor );

  /**
   * Returns the outline color.
   * @return aOutlineColor TBD
   */
  public Color getOutlineColor();

  /**
   * Sets the maximum number of tiles that is painted in outline mode.
   * When the number of tiles in a view gets too big, we stop painting the outline
   * of the tiles.
   * @param aMaxNoOfOutlineTiles TBD
   */
  public void setMaxNumberOfOutlineTiles( int aMaxNoOfOutlineTiles );

  /**
   * Returns the maximum number of tiles that is painted in outline mode.
   * When the number of tiles in a view gets too big, the models are not
   * painted in outline mode.
   * @return aMaxNoOfOutlineTiles the maximum number of tiles that is painted in outline mode.
   */
  public int getMaxNumberOfOutlineTiles();

  /**
   * Sets the maximum number of tiles that is painted in outline mode.
   * When the number of tiles in a view gets too big, we stop painting the outline
   * of the tiles.
   *
   * @param aMaxNoOfOutlineTiles the maximum number of tiles that can be painted in outline mode per raster
   *
   * @deprecated Use {@link #setMaxNumberOfOutlineTiles(int)} instead.
   */
  @Deprecated
  public void setMaxNoOfOutlineTiles( int aMaxNoOfOutlineTiles );

  /**
   * Returns the maximum number of tiles that is painted in outline mode.
   * When the number of tiles in a view gets too big, the models are not
   * painted in outline mode.
   * @return the maximum number of tiles that is painted in outline mode per raster
   * @deprecated Use {@link #getMaxNumberOfOutlineTiles()} instead.
   */
  @Deprecated
  public int getMaxNoOfOutlineTiles();

  /**
   * Sets a {@code ColorModel} to be used in the painter.
   *
   * The {@code ColorModel} of a raster can come from two different sources :
   * <ol>
   *   <li>It can be embedded in one or more tiles if the source provides meta-data describing the color model.</li>
   *   <li>It can be provided by the raster itself via a {@link #setColorModel(java.awt.image.ColorModel)} call.</li>
   * </ol>
   *
   * Normally a raster paints using the first color model it encounters: if tile meta-data provides a color model
   * it will be used, if not the specified one for the raster will be used. If no color-model as been specified
   * when loading the raster and tile meta-data does not provide any a default one will be created.
   *
   * This method sets an additional color model, which will override both the one from tile meta-data and the one
   * provided by a call to {@link ILcdRaster#setColorModel(java.awt.image.ColorModel)}.
   *
   * @param aColorModel the color model set in the painter.
   */
  public void setColorModel( ColorModel aColorModel );

  /**
   * Returns the {@code ColorModel} specified by a call to {@link #setColorModel(java.awt.image.ColorModel)}.
   * If no color model has been set this will return {@code null}.
   * @return the {@code ColorModel} set in the painter.
   */
  public ColorModel getColorModel();

  /**
   * Sets the brightness ("L"-component") of the raster.
   * @param aBrightness the brightness raster brightness.
   *                    It has to be a value between -1.0 (= all black) and 1.0 (= all white), 0.0f = no brightness
   */
  public void setBrightness( float aBrightness );

  /**
   * Returns the brightness ("L"-component") of the raster.
   * @return the currently set brightness of the raster.
   */
  public float getBrightness();

  /**
   * Sets the transparency of the raster.
   * @param aTransparency the transparency of the raster.
   *                     It has to be a value between 0.0f (= transparent) and 1.0f (= opaque), 1.0f = no transparency
   */
  public void setTransparency( float aTransparency );

  /**
   * Returns the transparency of the raster
   * @return the currently set transparency of the raster.
   */
  public float getTransparency();
}
