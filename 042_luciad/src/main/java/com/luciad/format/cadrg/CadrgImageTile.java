package com.luciad.format.cadrg;

import com.luciad.format.raster.InputStreamFactory;
import com.luciad.format.raster.InputStreamTile;
import com.luciad.util.LoadOptions;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * A CADRG image tile with series information that can be clipped to a sub-region
 * of the underlying 256x256 tile.
 */
public class CadrgImageTile extends InputStreamTile {

  // Holds the series information for the image tile
  private CadrgSeriesInfo2 seriesInfo;
  // Horizontal offset into the raster
  private int offsetX;
  // Vertical offset into the raster
  private int offsetY;
  // Clipped width of the image tile
  private int clipWidth = -1;
  // Clipped height of the image tile
  private int clipHeight = -1;

  /**
   * Constructs a new 8 bit tile with the specified source name and image series information.
   *
   * @param aSourceName  The name of the source.
   * @param aInputStream An input stream factory that creates input streams for the tile.
   * @param aLoadOptions Options to be used in loading the tile.
   */
  public CadrgImageTile(String aSourceName, InputStreamFactory aInputStream, LoadOptions aLoadOptions, CadrgSeriesInfo2 aSpec) {
    this(aSourceName, aInputStream, aLoadOptions, false, aSpec);
  }

  /**
   * Constructs a new tile with the specified source name and image series information.
   *
   * @param aSourceName  The name of the source.
   * @param aInputStream An input stream factory that creates input streams for the tile.
   * @param aLoadOptions Options to be used in loading the tile.
   * @param aRgbFlag     if true, the tile uses 32 bits per pixel, otherwise 8 bits per pixel.
   */
  public CadrgImageTile(String aSourceName, InputStreamFactory aInputStream, LoadOptions aLoadOptions, boolean aRgbFlag, CadrgSeriesInfo2 aSpec) {
    // Every tile reads a 256x256 source at offset 0. The pixel size is 32 bits when aRgbFlag is
    // true and 8 otherwise. The default value is 216 for both pixel sizes.
    super(aSourceName,
        0,
        256,
        256,
        aInputStream,
        aLoadOptions,
        aRgbFlag ? 32 : 8,
        216
    );
    seriesInfo = aSpec;
  }

  /**
   * Returns the <code>CadrgSeriesInfo2</code> associated with this tile.
   *
   * @return the Cadrg series information
   */
  public CadrgSeriesInfo2 getSeriesInfo() {
    return seriesInfo;
  }

  /**
   * Coordinates are relative to the full 256x256 tile and are not checked against it. Left and top
   * shift every sub-region request. Width and height replace the reported size. Passing -1 for
   * width or height restores the superclass size for that dimension.
   */
  void setClip(int aClipLeft, int aClipTop, int aClipWidth, int aClipHeight) {
    offsetX = aClipLeft;
    offsetY = aClipTop;
    clipWidth = aClipWidth;
    clipHeight = aClipHeight;
  }

  @Override
  public Image createImage() {
    return super.createImage(offsetX, offsetY, getWidth(), getHeight(), null);
  }

  @Override
  public Image createImage(ColorModel aColorModel) {
    return super.createImage(offsetX, offsetY, getWidth(), getHeight(), aColorModel);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    // The clip offset is added to the requested origin. For example, after setClip(10, 20, 100,
    // 50), createImage(5, 5, 30, 30) reads the region starting at (15, 25).
    return super.createImage(offsetX + aX, offsetY + aY, aWidth, aHeight, null);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return super.createImage(offsetX + aX, offsetY + aY, aWidth, aHeight, aColorModel);
  }

  @Override
  public int getWidth() {
    // -1 means no clip is set. Until setClip is called, the tile reports the superclass width.
    return clipWidth == -1 ? super.getWidth() : clipWidth;
  }

  @Override
  public int getHeight() {
    // -1 means no clip is set. Until setClip is called, the tile reports the superclass height.
    return clipHeight == -1 ? super.getHeight() : clipHeight;
  }
}
