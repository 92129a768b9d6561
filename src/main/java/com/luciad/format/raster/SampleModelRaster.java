/*
 * Reads one pixel at a time from an image's single tile through getDataElements and packs the
 * elements into an int according to the transfer type. The constructor sizes one reusable buffer
 * to the elements per pixel, and every retrieveValue call overwrites it, so calls on one instance
 * must not overlap.
 */
package com.luciad.format.raster;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

class SampleModelRaster extends AbstractRaster {

  private final Raster tile;
  private final int numBands;
  private final int numDataElements;
  private final int transferType;
  private final Object buffer;

  public SampleModelRaster(RenderedImage aImg, int aDefaultValue) {
    super(aImg.getWidth(), aImg.getHeight(), aDefaultValue);
    tile = aImg.getTile(0, 0);
    SampleModel sm = aImg.getSampleModel();
    numBands = sm.getNumBands();
    numDataElements = sm.getNumDataElements();
    transferType = sm.getTransferType();
    // Signed and unsigned shorts share a short buffer; other transfer types get no buffer and read
    // as the default value.
    switch (transferType) {
      case DataBuffer.TYPE_BYTE:
        buffer = new byte[numDataElements];
        break;
      case DataBuffer.TYPE_USHORT:
        buffer = new short[numDataElements];
        break;
      case DataBuffer.TYPE_SHORT:
        buffer = new short[numDataElements];
        break;
      case DataBuffer.TYPE_INT:
        buffer = new int[numDataElements];
        break;
      default:
        buffer = null;
    }
  }

  @Override
  public int retrieveValue(int aItemX, int aItemY) {
    int result;
    switch (transferType) {
      case DataBuffer.TYPE_BYTE: {
        byte[] data = (byte[]) buffer;
        tile.getDataElements(aItemX, aItemY, data);
        // Element i fills byte i of the result, for example bytes 0x10, 0x20, 0x30 give 0x302010.
        result = data[0] & 0xff;
        for (int i = 1; i < numDataElements; i++) {
          result = result | ((data[i] & 0xff) << (i << 3));
        }

        // Three bands carry no alpha, so the pixel is made opaque.
        if (numBands == 3) {
          result = result | 0xff000000;
        }
        break;
      }
      case DataBuffer.TYPE_USHORT: {
        short[] data = (short[]) buffer;
        tile.getDataElements(aItemX, aItemY, data);
        // Only the first element is read, unsigned, giving 0 to 65535.
        result = data[0] & 0xffff;
        break;
      }
      case DataBuffer.TYPE_SHORT: {
        short[] data = (short[]) buffer;
        tile.getDataElements(aItemX, aItemY, data);
        // Signed shorts are sign-extended, so negative samples stay negative.
        result = data[0];
        break;
      }
      case DataBuffer.TYPE_INT: {
        int[] data = (int[]) buffer;
        tile.getDataElements(aItemX, aItemY, data);
        result = data[0];
        if (numBands == 3) {
          result = result | 0xff000000;
        }
        break;
      }
      default: {
        result = defaultValue;
      }
    }
    return result;
  }
}
