/*
 * Decodes one tile of a TIFF directory into a byte buffer using the JAI TIFF codec, reading
 * GeoTIFF tags first to learn whether the model axes run opposite to the raster axes.
 * decodeFromUrl and decodeFromFile only open a SeekableStream and hand it to decodeStream, which
 * always closes it. decodeStream derives a sign per axis from the tie points, pixel scale or
 * transformation matrix, retiles the image when its tiles differ from the requested size, and
 * copies samples pixel by pixel, walking backwards along a flipped axis. Indexed and small
 * single-band colour models are turned into 256-entry palettes, and three-band tiles become four
 * bytes per pixel with an opaque alpha.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.SampleSizes;
import com.luciad.internal.io.StreamAdapters;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ResourceLocator;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDirectory;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.net.URL;
import java.util.NoSuchElementException;

import javax.media.jai.TiledImage;

/**
 * <p>The {@code TLcdGeoTIFFImageDecoder} is a class that is capable of decoding a GeoTIFF image.</p>
 */
public class TLcdGeoTIFFImageDecoder implements ImageDecoder {

  /**
   * Shared by all instances and replaced by both trace setters, so it is not final.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdGeoTIFFImageDecoder.class.getName());

  /**
   * Alpha written before R, G, B for three-band pixels.
   */
  private static final byte ALPHA_OPAQUE = (byte) 255;

  /**
   * Set the trace on or off, for all instances of this class.
   *
   * @param aOn Whether to trace on or off.
   */
  public static void setClassTraceOn(boolean aOn) {
    sLogger = LogConfig.withClassTrace(sLogger, aOn);
  }

  /**
   * Set the trace on or off.
   *
   * @param aOn Whether to trace on or off.
   */
  public void setTraceOn(boolean aOn) {
    sLogger = LogConfig.withInstanceTrace(sLogger, this, aOn);
  }

  /**
   * Returns whether tracing is on for this object.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Decodes the provided <code>SeekableStream</code> into a buffer.
   *
   * @param aStream          stream of the TIFF image, this stream is closed by this method.
   * @param aDirectoryNumber the index of the TIFF directory to decode.
   * @param aTileWidth       the width of the tile. If this value is less than 1 or larger than the image,
   *                         the image width is used.
   * @param aTileHeight      the height of the tile. If this value is less than 1 or larger than the image,
   *                         the image height is used.
   * @param aTileRow         the index of the row within the tiled image. For a non-tiled image,
   *                         the row index is zero.
   * @param aTileColumn      the index of the column within the tiled image. For a non-tiled image,
   *                         the column index is zero.
   * @param aBuffer          the buffer to store the decoded pixel data.
   * @return the DecodedRaster containing the data.
   * @throws ApplicationException if an error occurs.
   */
  protected DecodedRaster decodeStream(SeekableStream aStream,
                                       int aDirectoryNumber,
                                       int aTileWidth,
                                       int aTileHeight,
                                       int aTileRow,
                                       int aTileColumn,
                                       Buffer2 aBuffer) throws ApplicationException {
    try {
      // Defaults keep forward order when no georeferencing tags are present.
      int signumX = 1;
      int signumY = 1;

      TIFFDirectory directory = new TIFFDirectory(aStream, aDirectoryNumber);
      double[] tiepoints = GeoTiffTags.getModelTiepoints(directory);
      if (tiepoints != null) {
        // Each tie point is six doubles (raster I, J, K and model X, Y, Z); only counts of 1 or 3
        // change the signs.
        int nrTiepoints = tiepoints.length / 6;
        if (nrTiepoints == 1) {
          //one tie point is stored, a direct reference is stored with the PixelScale tag
          double[] pixelScale = GeoTiffTags.getPixelScale(directory);
          if (pixelScale == null) {
            throw new ApplicationException("GeoTIFF scaling information missing");
          }
          // A negative scale means model coordinates decrease along that raster axis.
          signumX = (pixelScale[0] < 0.0) ? -1 : 1;
          signumY = (pixelScale[1] < 0.0) ? -1 : 1;
        } else if (nrTiepoints == 3) {
          // Scale is the model change over the raster change between the first two tie points:
          // raster x 0 and 100 with model x 10 and 0 gives (10 − 0) / (0 − 100) = −0.1, so signumX
          // is −1.
          double scalingX = (tiepoints[3] - tiepoints[9]) / (tiepoints[0] - tiepoints[6]);
          double scalingY = (tiepoints[4] - tiepoints[10]) / (tiepoints[1] - tiepoints[7]);
          signumX = (scalingX < 0.0) ? -1 : 1;
          signumY = (scalingY < 0.0) ? -1 : 1;
        }
      } else {
        // A 4×4 matrix in row order: elements 0 and 5 are the x and y scale terms.
        double[] transformationMatrix = GeoTiffTags.getModelTransformation(directory);
        if (transformationMatrix != null) {
          if (transformationMatrix.length != 16) {
            throw new IllegalArgumentException("Invalid number of GeoTIFF ModelTransformation matrix elements [" +
                                               transformationMatrix.length + "], expecting 16");
          }
          signumX = (transformationMatrix[0] < 0.0) ? -1 : 1;
          signumY = (transformationMatrix[5] < 0.0) ? -1 : 1;
        }

      }
      com.sun.media.jai.codec.ImageDecoder d = ImageCodec.createImageDecoder("tiff", aStream, null);
      RenderedImage image = d.decodeAsRenderedImage(aDirectoryNumber);
      ColorModel colorModel = normalizeColorModel(image.getColorModel());
      int rawWidth = image.getWidth();
      int rawHeight = image.getHeight();
      // A requested size of 0, or one wider than the image, falls back to the full extent: asking
      // for 5000 on a 2000-pixel-wide image gives 2000.
      int inferredTileWidth = (aTileWidth > 0 && aTileWidth <= rawWidth) ? aTileWidth : rawWidth;
      int inferredTileHeight = (aTileHeight > 0 && aTileHeight <= rawHeight) ? aTileHeight : rawHeight;

      // TiledImage repartitions the image so getTile returns tiles of exactly the requested size.
      if (inferredTileWidth != image.getTileWidth() || inferredTileHeight != image.getTileHeight()) {
        // decoder tiles do not have desired size, rearrange
        image = new TiledImage(image, inferredTileWidth, inferredTileHeight);
      }

      // getTile takes the column index first, then the row index.
      Raster sourceTile = image.getTile(aTileColumn, aTileRow);

      // The band count picks the dataType code that sets the bytes per element through SampleSizes
      // and is handed to RasterInfo.
      int dataType;
      switch (sourceTile.getNumBands()) {
      case 1:
        dataType = 0;
        break;
      case 2: //intensity + alpha
        dataType = 1;
        break;
      default: // RGB or RGBA
        dataType = 2;
        break;
      }
      int elementSize = SampleSizes.bytesPerSample(dataType);
      int bits = elementSize * 8;
      // One element of elementSize bytes per pixel of the tile.
      BufferSegment2 buffer = aBuffer.allocate(inferredTileHeight * inferredTileWidth * elementSize);
      int bufferOffset = buffer.getOffset();
      byte[] bufferArray = buffer.getStorage().getBytes();
      // Tile rasters use image coordinates, so column 2 at width 256 starts at x 512. When
      // flipped, the walk starts at 767 and runs down to 512.
      int x0 = aTileColumn * inferredTileWidth;
      int y0 = aTileRow * inferredTileHeight;
      if (signumX == -1) {
        x0 += inferredTileWidth - 1;
      }
      if (signumY == -1) {
        y0 += inferredTileHeight - 1;
      }
      int dstIndex = bufferOffset;
      switch (sourceTile.getNumBands()) {
      case 1:
        for (int y = 0; y < inferredTileHeight; y++) {
          int srcY = y0 + signumY * y;
          for (int x = 0; x < inferredTileWidth; x++) {
            int srcX = x0 + signumX * x;
            int sample = sourceTile.getSample(srcX, srcY, 0);
            // Only the low 8 bits of each sample are kept.
            bufferArray[dstIndex++] = (byte) sample;
          }
        }
        break;
      case 2:
        for (int y = 0; y < inferredTileHeight; y++) {
          int srcY = y0 + signumY * y;
          for (int x = 0; x < inferredTileWidth; x++) {
            int srcX = x0 + signumX * x;
            //intensity
            int sample = sourceTile.getSample(srcX, srcY, 0);
            bufferArray[dstIndex++] = (byte) sample;
            //alpha
            sample = sourceTile.getSample(srcX, srcY, 1);
            bufferArray[dstIndex++] = (byte) sample;
          }
        }
        break;
      case 3:
        // The output is alpha followed by R, G, B, so the codec's three-band model is replaced
        // with the default ARGB model.
        colorModel = ColorModel.getRGBdefault();
        for (int y = 0; y < inferredTileHeight; y++) {
          int srcY = y0 + signumY * y;
          for (int x = 0; x < inferredTileWidth; x++) {
            int srcX = x0 + signumX * x;
            //alpha byte
            bufferArray[dstIndex++] = ALPHA_OPAQUE;
            //R, G, B are always valid bytes
            bufferArray[dstIndex++] = (byte) sourceTile.getSample(srcX, srcY, 0);
            bufferArray[dstIndex++] = (byte) sourceTile.getSample(srcX, srcY, 1);
            bufferArray[dstIndex++] = (byte) sourceTile.getSample(srcX, srcY, 2);
          }
        }
        break;
      // Four bands are copied in band order, keeping the normalized colour model.
      case 4:
        for (int y = 0; y < inferredTileHeight; y++) {
          int srcY = y0 + signumY * y;
          for (int x = 0; x < inferredTileWidth; x++) {
            int srcX = x0 + signumX * x;
            //R, G, B, A are always valid bytes
            bufferArray[dstIndex++] = (byte) sourceTile.getSample(srcX, srcY, 0);
            bufferArray[dstIndex++] = (byte) sourceTile.getSample(srcX, srcY, 1);
            bufferArray[dstIndex++] = (byte) sourceTile.getSample(srcX, srcY, 2);
            bufferArray[dstIndex++] = (byte) sourceTile.getSample(srcX, srcY, 3);
          }
        }
        break;
      default:
        // Reached only for five or more bands, since 1 to 4 are handled above.
        throw new ApplicationException("Unsupport number of samples per pixel in GeoTIFF [" + sourceTile.getNumBands() + "]");
      }

      // Reports the full image size, not the tile size.
      return new RasterInfo(
          rawWidth,
          rawHeight,
          dataType,
          bits,
          0,
          false,
          colorModel,
          buffer
      );
    } catch (IOException e) {
      throw new ApplicationException(e.getMessage());
    } catch (NoSuchElementException e) {
      throw new ApplicationException(e.getMessage());
    } finally {
      // Runs on success and on failure; a failing close is ignored so it cannot replace the result
      // or the original exception.
      try {
        if (aStream != null) {
          aStream.close();
        }
      } catch (IOException e) {
        // do nothing
      }
    }
  }

  /**
   * Expands the palette of an index color model to 256 entries, and converts a single component
   * color model of at most 8 bits to an index color model. Other color models are returned as is.
   *
   * @param aColorModel the color model to normalize
   * @return the normalized color model.
   */
  private ColorModel normalizeColorModel(ColorModel aColorModel) {
    if (aColorModel instanceof IndexColorModel) {
      return expandPalette((IndexColorModel) aColorModel);
    } else if (aColorModel.getNumComponents() == 1 && aColorModel.getPixelSize() <= 8) {
      return toIndexedColorModel(aColorModel);
    }
    return aColorModel;
  }

  /**
   * Expands the color model to a full 8-bit one; the entries that are not
   * defined in the original map are all zeros (black).
   *
   * @param aColorModel The index color model which may have a reduced palette
   * @return The expanded palette, if necessary, the original one otherwise.
   */
  private IndexColorModel expandPalette(IndexColorModel aColorModel) {
    // A palette with 256 or more entries is already full and is returned unchanged.
    if (aColorModel.getMapSize() >= 256) {
      return aColorModel;
    }

    int[] rgb = new int[256];
    aColorModel.getRGBs(rgb);

    return new IndexColorModel(
        aColorModel.getPixelSize(),
        256,                                // size
        rgb,                                // rgb array
        0,                                  // start
        aColorModel.hasAlpha(),             // color model has alpha
        aColorModel.getTransparentPixel(),  // transparent pixel
        0                                   // type
    );
  }

  /**
   * Converts a color model into an index color model.
   *
   * @param aColorModel a color model
   * @return an index color model
   */
  private IndexColorModel toIndexedColorModel(ColorModel aColorModel) {
    int[] rgb = new int[256];
    // Entry i holds the sRGB colour the source model assigns to pixel value i.
    for (int i = 0; i < 256; i++) {
      rgb[i] = aColorModel.getRGB(i);
    }

    return new IndexColorModel(
        aColorModel.getPixelSize(),
        256,                    // size
        rgb,                    // rgb array
        0,                      // start
        aColorModel.hasAlpha(), // color model has alpha
        -1,                     // transparent pixel, -1 means none
        0                       // type
    );
  }


  @Override
  public DecodedRaster decodeFromUrl(URL aUrl, int aDirectoryNumber, int aTileWidth, int aTileHeight, int aTileRow, int aTileColumn, Buffer2 aBuffer) throws ApplicationException {
    try {
      // setDefaultUseCaches sets the default for URLConnections in general; the stream is then
      // opened by a separate openStream call.
      aUrl.openConnection().setDefaultUseCaches(true);
      // Adapted to a SeekableStream because both TIFFDirectory and the JAI decoder read from it.
      SeekableStream stream = StreamAdapters.toSeekableStream(aUrl.openStream());
      DecodedRaster decodedImage = decodeStream(stream, aDirectoryNumber, aTileWidth, aTileHeight, aTileRow, aTileColumn, aBuffer);
      // The result records the URL it was decoded from.
      decodedImage.setSourceUrl(aUrl);
      return decodedImage;
    } catch (IOException e) {
      throw new ApplicationException(e.getMessage());
    } catch (NoSuchElementException e) {
      throw new ApplicationException(e.getMessage());
    }
  }

  @Override
  public DecodedRaster decodeFromFile(String aFileName, int aDirectoryNumber, int aTileWidth, int aTileHeight, int aTileRow, int aTileColumn, Buffer2 aBuffer) throws ApplicationException {
    try {
      ResourceLocator locator = new ResourceLocator();
      locator.setSourceName(aFileName);

      // When the locator resolves the name to a file, a FileSeekableStream is opened on aFileName;
      // otherwise the locator supplies the stream.
      if (locator.getFileName() != null) {
        return decodeStream(
            new FileSeekableStream(aFileName),
            aDirectoryNumber,
            aTileWidth,
            aTileHeight,
            aTileRow,
            aTileColumn,
            aBuffer);
      } else {
        return decodeStream(
            locator.createSeekableStream(),
            aDirectoryNumber,
            aTileWidth,
            aTileHeight,
            aTileRow,
            aTileColumn,
            aBuffer);
      }
    } catch (IOException e) {
      throw new ApplicationException(e.getMessage());
    } catch (NoSuchElementException e) {
      throw new ApplicationException(e.getMessage());
    }
  }
}
