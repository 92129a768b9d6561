package com.luciad.format.raster;

import com.luciad.util.ILcdBuffer;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * A {@link com.luciad.format.raster.TLcdBufferedTile} used to model
 * individual tiles in {@link TLcdCADRGRaster CADRG} rasters.  A clip
 * offset and size can be specified for these tiles.  By default, no
 * clipping occurs.
 */
public class TLcdCADRGTile extends TLcdBufferedTile {

  private TLcdCADRGFrameDescriptor frameDescriptor;

  private int clipX;
  private int clipY;
  /**
   * -1 means no clip, so getWidth and getHeight fall back to the full tile size.
   */
  private int clipWidth = -1;
  private int clipHeight = -1;

  /**
   * Constructs a CADRG tile from the given frame descriptor
   * @param aFileName  the file name for the tile.
   * @param aDecoder   the decoder to decode individual tiles.
   * @param aBuffer    the buffer used to store the tile data.
   * @param aCADRGFrameDescriptor the frame descriptor of this tile
   */
  public TLcdCADRGTile(String aFileName, ILcdTileDecoder aDecoder,
                       ILcdBuffer aBuffer, TLcdCADRGFrameDescriptor aCADRGFrameDescriptor) {
    this(aFileName, aDecoder, aBuffer, false, aCADRGFrameDescriptor);
  }

  /**
   * Constructs a CADRG tile from the given frame descriptor
   * @param aFileName  the file name for the tile.
   * @param aDecoder   the decoder to decode individual tiles.
   * @param aBuffer    the buffer used to store the tile data.
   * @param aExpandColorMap  the color map expand switch.
   *                         If the color map is expanded, the tile uses 32-bit
   *                         pixels instead of 8-bit pixels.
   * @param aCADRGFrameDescriptor the frame descriptor of this tile
   */
  public TLcdCADRGTile(String aFileName, ILcdTileDecoder aDecoder,
                       ILcdBuffer aBuffer,
                       boolean aExpandColorMap,
                       TLcdCADRGFrameDescriptor aCADRGFrameDescriptor) {
    // 256 by 256 pixels at offset 0. The pixel size follows aExpandColorMap, while 216 is passed
    // for both pixel sizes.
    super(aFileName, 0, 256, 256,
          aDecoder, aBuffer,
          aExpandColorMap ? 32 : 8, 216);
    frameDescriptor = aCADRGFrameDescriptor;
  }

  /**
   * Returns the {@link TLcdCADRGFrameDescriptor} that describes the source data
   * @return the {@link TLcdCADRGFrameDescriptor} that describes the source data
   */
  public TLcdCADRGFrameDescriptor getCADRGFrameDescriptor() {
    return frameDescriptor;
  }

  /**
   * Sets the clipping region of this tile.  A width or height of -1
   * means the full width or height of the tile is used.
   * @param aX      the x offset for this tile's clip region.
   * @param aY      the y offset for this tile's clip region.
   * @param aWidth  the width of this tile's clip region.
   * @param aHeight the height of this tile's clip region.
   */
  void setClipBounds(int aX, int aY, int aWidth, int aHeight) {
    // The values are stored as given. Nothing checks the clip against the tile's size.
    clipX = aX;
    clipY = aY;
    clipWidth = aWidth;
    clipHeight = aHeight;
  }

//
  // ILcdTile
//
  @Override
  public Image createImage() {
    return super.createImage(clipX, clipY, getWidth(), getHeight(), null);
  }

  @Override
  public Image createImage(ColorModel aColorModel) {
    return super.createImage(clipX, clipY, getWidth(), getHeight(), aColorModel);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    // Coordinates are relative to the clip origin. For example, with a clip at (64, 32), a request
    // at (10, 10) reads from (74, 42) in the full tile.
    return super.createImage(clipX + aX, clipY + aY, aWidth, aHeight, null);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return super.createImage(clipX + aX, clipY + aY, aWidth, aHeight, aColorModel);
  }

  @Override
  public int getWidth() {
    return clipWidth == -1 ? super.getWidth() : clipWidth;
  }

  @Override
  public int getHeight() {
    return clipHeight == -1 ? super.getHeight() : clipHeight;
  }
}
