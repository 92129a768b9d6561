package com.luciad.format.raster;

import com.luciad.internal.format.raster.CLSupport;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.net.URL;

/**
 *
 * Decoder that reads tiles with a wrapped decoder and turns them into tiles with shaded relief.
 * The shading is calculated using a light direction.
 *
 */
public class TLcdShadedTileDecoder implements ILcdTileDecoder {

  private ILcdTileDecoder wrappedDecoder;
  private ColorModel fColorModel;

  // light direction, from the upper left corner towards the bottom right
  private double lightX = -1.0;
  private double lightY = -1.0;
  private double lightZ = 2.0;

  /**
   * Creates a decoder that shades the tiles read by the given decoder.
   *
   * @param aWrappedDecoder the decoder of the elevation tiles
   */
  public TLcdShadedTileDecoder(ILcdTileDecoder aWrappedDecoder) {
    // Normalize the light direction.
    double light_norm = 1.0 / Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ);
    lightX *= light_norm;
    lightY *= light_norm;
    lightZ *= light_norm;
    wrappedDecoder = aWrappedDecoder;
    TLcdGradientIndexColorModelFactory factory = new TLcdGradientIndexColorModelFactory();
    factory.setFirstColor(new Color(0, 0, 0, 255));
    factory.setLastColor(new Color(0, 0, 0, 0));
    fColorModel = factory.createColorModel();
  }

  /**
   * Reads a tile with the wrapped decoder and returns a shaded version of it.
   * @param aFileName The file containing the tile data.
   * @param aImageIndex the image index, passed on to the wrapped decoder.
   * @param aSubTileWidth the width of the sub tiles.
   * @param aSubTileHeight the height of the sub tiles.
   * @param aSubTileRowIndex the sub tile row index.
   * @param aSubTileColumnIndex the sub tile columns index.
   * @param aBuffer the buffer to be used to store the tile data.
   * @return the shaded tile.
   * @throws TLcdCodecException when exceptions occur.
   */
  @Override
  public ILcdTileInfo readTile(String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    return shadeTile(wrappedDecoder.readTile(aFileName, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer), aSubTileWidth, aSubTileHeight, aBuffer);
  }

  @Override
  public ILcdTileInfo readTile(URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    return shadeTile(wrappedDecoder.readTile(aURL, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer), aSubTileWidth, aSubTileHeight, aBuffer);
  }

  /**
   * Treats the wrapped tile's bytes as unsigned 8-bit heights, with a row stride of aSubTileWidth.
   * It writes one shading byte per pixel into a new segment taken from aBuffer.
   */
  private ILcdTileInfo shadeTile(ILcdTileInfo aTileInfo, int aSubTileWidth, int aSubTileHeight, ILcdBuffer aBuffer) {

    int orig_offset = aTileInfo.getBufferSegment().getOffset();
    byte[] orig_values = aTileInfo.getBufferSegment().getBuffer().getByte();

    int count = aSubTileWidth * aSubTileHeight;
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
    int offset = buffer_segment.getOffset();
    byte[] values = buffer_segment.getBuffer().getByte();

    int x, y, index = 0;
    int normal_x, normal_y, normal_z;
    double length;
    int shading;
    int orig_index, value11, value12, value21, value22;
    for (y = 0; y < aSubTileHeight; y++) {
      for (x = 0; x < aSubTileWidth; x++) {
        // Each pixel uses the 2x2 window starting at itself. The last column and row move the
        // window back by one pixel so that it stays inside the tile, and so they repeat the
        // shading of their neighbour.
        orig_index = index;
        if (x == aSubTileWidth - 1) {
          orig_index -= 1;
        }
        if (y == aSubTileHeight - 1) {
          orig_index -= aSubTileWidth;
        }

        value11 = CLSupport.unsignedValue(orig_values, orig_offset, orig_index);
        value21 = CLSupport.unsignedValue(orig_values, orig_offset, orig_index + 1);
        value12 = CLSupport.unsignedValue(orig_values, orig_offset, orig_index + aSubTileWidth);
        value22 = CLSupport.unsignedValue(orig_values, orig_offset, orig_index + aSubTileWidth + 1);

        // Slopes come from the 2x2 window. A flat window gives the normal (0, 0, 200), length 200
        // and shading 256 * lightZ. With lightZ = 1 that is 256, which is clamped to 255.
        normal_x = value11 - value21 + value12 - value22;
        normal_y = value11 + value21 - value12 - value22;
        normal_z = 200;

        length = Math.sqrt(normal_x * normal_x + normal_y * normal_y + normal_z * normal_z);

        shading = (int) (256.0 * (lightX * normal_x + lightY * normal_y + lightZ * normal_z) / length);

        // Faces turned away from the light go negative and become 0. Values of 256 and above
        // saturate at 0xFF.
        byte value;
        if (shading < 0)
          value = 0;
        else if (shading > 255)
          value = (byte) 0xFF;
        else value = (byte) shading;

        values[offset + index++] = value;
      }
    }

    // The result has type 0, 8 bits per pixel, bit offset 0 and is not all-default. It carries
    // this decoder's color model, not the wrapped one.
    return new TLcdTileInfo(aTileInfo.getWidth(), aTileInfo.getHeight(), 0, 8, 0, false, fColorModel, buffer_segment);
  }
}
