/*
 * Decodes one resolution level of a JPEG 2000 image into tiles for a rendered image. The
 * constructor derives one band semantic per image component, turns them into a color model (or,
 * when none results, a sample model built from the semantics) and stores a descriptor holding the
 * level's size and the tile size. decodePixels then asks the image for a tile-aligned block of
 * interleaved bytes and copies it pixel by pixel into the caller's raster. The image, level,
 * semantics and descriptor are set once in the constructor and shared by every later call.
 */
package com.luciad.format.raster;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.format.raster.jpeg2000.JPEG2000Image;
import com.luciad.internal.imaging.format.ALinRenderedImageTileDecoder;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImageDescriptor;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tile decoder for JPEG 2000 images.
 */
class TLcdJPEG2000RenderedImageTileDecoder extends ALinRenderedImageTileDecoder {

  /**
   * Logs under the model decoder's class, so messages from this tile decoder appear alongside
   * those of TLcdJPEG2000ModelDecoder.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdJPEG2000ModelDecoder.class);

  private final JPEG2000Image image;
  /**
   * Passed unchanged to the image's getWidth, getHeight and retrieveData.
   * TLcdJPEG2000ModelDescriptor instead stores its level l at the image's index levelCount-1-l, so
   * the two numberings run in opposite directions.
   */
  private final int level;
  private final List<ALcdBandSemantics> semantics;
  private final TLinDecodedRenderedImageDescriptor descriptor;

  public TLcdJPEG2000RenderedImageTileDecoder( JPEG2000Image aImage,
                                               String aSource,
                                               int aLevel,
                                               int aTileWidth,
                                               int aTileHeight) throws IOException {
    super(aSource);
    image = aImage;
    level = aLevel;
    semantics = createSemantics(image);
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(semantics);
    // A 1 by 1 sample model is enough because only its band layout is needed here; the level size
    // and tile size are passed to the descriptor separately.
    SampleModel sampleModel = colorModel != null ? colorModel.createCompatibleSampleModel(1, 1) :
                              TLinImageSemanticsUtil.getSampleModel(semantics, 1, 1);

    descriptor = new TLinDecodedRenderedImageDescriptor(image.getWidth(level),
                                                        image.getHeight(level),
                                                        aTileWidth,
                                                        aTileHeight,
                                                        colorModel,
                                                        sampleModel);
  }

  @Override
  public TLinDecodedRenderedImageDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public void decodePixels(int aX, int aY, int aWidth, int aHeight,
                           WritableRaster aRasterSFCT) throws IOException {

    final int tileWidth = descriptor.getTileWidth();
    final int tileHeight = descriptor.getTileHeight();

    // Only requests that start on a tile boundary are supported.
    if (!(aX % tileWidth == 0 && aY % tileHeight == 0)) {
      // For a 256 by 256 tile, a request at (512, 256) passes and one at (100, 0) fails. The width
      // and height of the request are not checked against the tile size.
      throw new IllegalArgumentException("Specified coordinate not equal to a tile coordinate.");
    }

    // Get the data.
    final int nbBands = image.getComponentCount();
    final int nativeComponentSize = image.getMaxComponentSize();
    // Each sample takes its bit size rounded up to whole bytes. For 12-bit samples, 3 bands and a
    // 256 by 256 request: (12+7)/8 = 2 bytes, so 256*256*2*3 = 393216 bytes.
    int count = aWidth * aHeight * ((nativeComponentSize + 7) / 8) * nbBands;
    // Java zero-fills a new array, so any samples that retrieveData does not write stay 0.
    final byte[] values = new byte[count];
    try {
      image.retrieveData(level, aX, aY, aWidth, aHeight, nativeComponentSize, values, 0);
    } catch (IOException e) {
      // For J2K streams, missing data is tolerated: the affected pixels keep their default values.
      if (image.isJP2()) {
        // Missing data in a JP2 file is an error.
        throw e;
      } else {
        // The exception is only logged at debug level, and decoding continues with whatever data
        // was written.
        sLogger.debug("Could not retrieve data from J2K stream, data is probably missing", e);
      }
    }

    // Fill the raster.
    int[] pixel = new int[nbBands];
    // Walks the buffer in interleaved order: all bands of one pixel in a row, then the next pixel,
    // row by row from the top.
    int index = 0;
    // The buffer layout follows the byte count above: one byte per sample up to 8 bits, otherwise
    // two.
    if (nativeComponentSize <= 8) {
      for (int y = 0; y < aHeight; y++) {
        for (int x = 0; x < aWidth; x++) {
          for (int i = 0; i < nbBands; i++) {
            pixel[i] = values[index++];
          }
          aRasterSFCT.setPixel(aX + x, aY + y, pixel);
        }
      }
    } else {
      for (int y = 0; y < aHeight; y++) {
        for (int x = 0; x < aWidth; x++) {
          for (int i = 0; i < nbBands; i++) {
            int value1 = (values[index++]) & 0xff;
            int value2 = (values[index++]) & 0xff;
            // Each sample is two bytes, high byte first. The bytes 0x0F and 0xA0 give 0x0FA0 =
            // 4000; masking with 0xff makes 0xA0 read as 160 rather than -96 before the shift.
            pixel[i] = ((value1) << 8) | value2;
          }
          aRasterSFCT.setPixel(aX + x, aY + y, pixel);
        }
      }
    }
  }

  /**
   * The data type follows the largest component size, and every band gets that type. A 12-bit
   * image gets UNSIGNED_SHORT with 12 significant bits. Non-JP2 streams get plain measurement
   * bands; JP2 files get bands mapped from each component's type.
   */
  private List<ALcdBandSemantics> createSemantics(JPEG2000Image aImage) throws IOException {
    int componentSize = aImage.getMaxComponentSize();
    ALcdBandSemantics.DataType dataType =
        componentSize <= 8 ? ALcdBandSemantics.DataType.UNSIGNED_BYTE : ALcdBandSemantics.DataType.UNSIGNED_SHORT;

    // Create measurement semantics for non jp2 files.
    if (!aImage.isJP2()) {
      List<ALcdBandSemantics> semantics = new ArrayList<ALcdBandSemantics>();
      for (int i = 0; i < aImage.getComponentCount(); i++) {
        semantics.add(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                            .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
                            .dataType(dataType)
                            .significantBits(componentSize)
                            .build());
      }
      return semantics;
    }

    // Create appropriate color semantics for jp2 files.
    boolean hasRGB = aImage.hasRGB();
    // This is true only when there is no plain alpha channel and exactly one premultiplied one. It
    // applies to the color bands; the alpha band itself is always built with false.
    boolean alphaPremultiplied = aImage.getAlphaCount() == 0 && aImage.getAlphaPremultCount() == 1;

    List<ALcdBandSemantics> semantics = new ArrayList<ALcdBandSemantics>();

    for (int i = 0; i < aImage.getComponentCount(); i++) {
      ALcdBandSemantics s;
      // How RED is read depends on the image. With RGB present it is the first sRGB component.
      // Otherwise it becomes a palette index if a color map exists, and gray if not.
      switch (aImage.getComponentType(i)) {

      case RED:
        if (hasRGB) {
          s = buildColorSemantics(ALcdBandColorSemantics.Type.RED,
                                  ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                  0,
                                  dataType,
                                  componentSize,
                                  alphaPremultiplied);
        } else if (aImage.hasColorMap()) {
          // It is probably the index value of a palette.
          s = TLcdBandColorSemanticsBuilder.newBuilder()
              .type(ALcdBandColorSemantics.Type.PALETTE_INDEX)
              .dataType(dataType)
              .significantBits(componentSize)
              .palette(aImage.getColorMap())
              .buildSingleBandSemantic();
        } else {
          // Assume gray
          s = buildColorSemantics(ALcdBandColorSemantics.Type.GRAY,
                                  ColorSpace.getInstance(ColorSpace.CS_GRAY),
                                  0,
                                  dataType,
                                  componentSize,
                                  alphaPremultiplied);
        }
        break;

      case GREEN:
        // The indices 0, 1 and 2 are the red, green and blue positions within the sRGB color
        // space.
        s = buildColorSemantics(ALcdBandColorSemantics.Type.GREEN,
                                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                1,
                                dataType,
                                componentSize,
                                alphaPremultiplied);
        break;
      case BLUE:
        s = buildColorSemantics(ALcdBandColorSemantics.Type.BLUE,
                                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                2,
                                dataType,
                                componentSize,
                                alphaPremultiplied);
        break;
      case ALPHA:
      case PREMULT:
        final ColorSpace alphaCs;
        if (hasRGB) {
          // This image contains color information (no LUT or gray values)
          alphaCs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        } else {
          // Gray image
          alphaCs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        }

        // Alpha band semantics has no component in the color space (and thus no associated band index)
        s = buildColorSemantics(ALcdBandColorSemantics.Type.ALPHA,
                                alphaCs,
                                -1,
                                dataType,
                                componentSize,
                                false);
        break;
      // Components of unknown type become measurement bands with an unknown unit, the same as
      // every band of a non-JP2 stream.
      case UNKNOWN:
        s = TLcdBandMeasurementSemanticsBuilder.newBuilder()
            .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
            .dataType(dataType)
            .significantBits(componentSize)
            .build();
        break;
      default:
        // Any other component type makes the constructor fail, since createSemantics is called
        // from it.
        throw new IllegalArgumentException("Unsupported");
      }
      semantics.add(s);
    }
    return semantics;
  }

  /**
   * Builds the semantics for a single band. A component index of -1 is used for alpha, which has
   * no place in the color space.
   */
  private static ALcdBandSemantics buildColorSemantics(ALcdBandColorSemantics.Type aType,
                                                       ColorSpace aColorSpace,
                                                       int aComponentIndex,
                                                       ALcdBandSemantics.DataType aDataType,
                                                       int aNumSignificantBits,
                                                       boolean aAlphaPremultiplied) {
    return TLcdBandColorSemanticsBuilder.newBuilder()
        .type(aType)
        .colorSpace(aColorSpace)
        .componentIndex(aComponentIndex)
        .alphaPremultiplied(aAlphaPremultiplied)
        .dataType(aDataType)
        .significantBits(aNumSignificantBits)
        .buildSingleBandSemantic();
  }

  /**
   * Returns the list built in the constructor, holding one entry per image component in component
   * order.
   */
  public List<ALcdBandSemantics> getSemantics() {
    return semantics;
  }
}
