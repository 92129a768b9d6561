/*
 * Serves pixel data from a JPEG 2000 stream as fixed-size tiles, using the index passed to the
 * constructor to pick the image size from the reader and to select what each read decodes. The
 * constructor turns the stream's component types into one band descriptor per component, then
 * derives a color model (or only a sample model) and a TileData that holds the image size, tile
 * size and models. readRaster decodes a tile-aligned region into an interleaved byte buffer and
 * copies it pixel by pixel into the caller's raster. An option can reinterpret a
 * red-plus-three-unknown component layout as RGB plus one unknown band.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.band.Band;
import com.luciad.band.ColorBand;
import com.luciad.band.ColorSemantics;
import com.luciad.band.DataType;
import com.luciad.band.MeasurementBand;
import com.luciad.format.jpeg2000.TLcdJPEG2000ModelDecoder;
import com.luciad.internal.PropertyOption;
import com.luciad.internal.imaging.model.ImageModels;
import com.luciad.internal.imaging.tile.AbstractTileSource;
import com.luciad.internal.imaging.tile.TileData;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class J2kTileSource extends AbstractTileSource {

  private static final Logger logger = LoggerFactory.getLogger(TLcdJPEG2000ModelDecoder.class);

  /**
   * Compared with the stream's component types using Arrays.equals, so the cast applies only to an
   * image with exactly four components in this order.
   */
  private static final ComponentType[] unknownBandLayout = new ComponentType[]{ComponentType.RED, ComponentType.UNKNOWN, ComponentType.UNKNOWN, ComponentType.UNKNOWN};

  private static final ComponentType[] unknownBandLayoutAlt = new ComponentType[]{ComponentType.RED, ComponentType.UNKNOWN, ComponentType.UNKNOWN, ComponentType.UNKNOWN};

  /**
   * Replacement layout for the cast: the first three components become red, green and blue, and
   * the fourth stays unknown.
   */
  private static final ComponentType[] rgbBandLayout = new ComponentType[]{ComponentType.RED, ComponentType.GREEN, ComponentType.BLUE, ComponentType.UNKNOWN};
  /**
   * When this option is set and the components of an image are reported as one
   * {@link ComponentType#RED} component followed by unknown components, the bands are instead
   * interpreted as red, green and blue, followed by an unknown band.
   */
  public static final PropertyOption<Boolean> castUnknownToRgbOption = PropertyOption.create(
          TLcdJPEG2000ModelDecoder.class.getName() + ".castUnknownToRGB",
          false, logger);

  /**
   * Shared by the constructor and every readRaster call.
   */
  private final Jpeg2000Reader stream;
  /**
   * Passed both to getLevelWidth/getLevelHeight and to read, so the tile grid and the decoded data
   * come from the same index.
   */
  private final int componentIndex;
  private final List<Band> bandDescriptors;
  private final TileData tileData;

  public J2kTileSource(Jpeg2000Reader aStream, String aName, int aComponentIndex, int aTileWidth,
                       int aTileHeight) throws IOException {
    super(aName);
    stream = aStream;
    componentIndex = aComponentIndex;

    // Built first because both the color model and the sample model are derived from these
    // descriptors.
    bandDescriptors = createBandDescriptors(stream);
    ColorModel colorModel = ImageModels.createColorModel(bandDescriptors);
    // When no color model can be built from the bands, a sample model is made directly from them;
    // either way it is created at 1 by 1 pixels and handed to TileData with the real sizes.
    SampleModel sampleModel = colorModel != null ?
                              colorModel.createCompatibleSampleModel(1, 1) :
                              ImageModels.createSampleModel(bandDescriptors, 1, 1);
    tileData = new TileData(stream.getLevelWidth(componentIndex),
                            stream.getLevelHeight(
                                    componentIndex),
                            aTileWidth, aTileHeight,
                            colorModel, sampleModel);
  }

  public TileData getTileData() {
    return tileData;
  }

  @Override
  public void readRaster(int aX, int aY, int aWidth, int aHeight, WritableRaster aRaster) throws IOException {
    // Only the origin must lie on the tile grid: with 256-pixel tiles, aX = 512 passes while aX =
    // 300 throws; width and height are not checked.
    int xTile = tileData.getTileWidth();
    int yTile = tileData.getTileHeight();
    if (aX % xTile != 0 || aY % yTile != 0) {
      throw new IllegalArgumentException("Specified coordinate not equal to a tile coordinate.");
    } else {
      int numComponents = stream.getComponentCount();
      int bitsPerComponent = stream.getMaxComponentSize();
      // Bytes per sample are rounded up from the bit depth: 12 bits gives (12 + 7) / 8 = 2, so a
      // 256 x 256 region with 3 components needs 256 * 256 * 2 * 3 = 393216 bytes, stored pixel by
      // pixel with components interleaved.
      byte[] bytes = new byte[aWidth * aHeight * ((bitsPerComponent + 7) / 8) * numComponents];
      try {
        stream.read(componentIndex, aX, aY, aWidth, aHeight, bitsPerComponent, bytes, 0);
      } catch (IOException ex) {
        // A failure on a readable stream is a real error and is rethrown; on an unreadable stream
        // the buffer keeps its initial zeros, so the region is written as zero pixels.
        if (stream.isReadable()) {
          throw ex;
        }
        // else: data might be missing -> just leave zero bytes.
        logger.debug("Could not retrieve data from J2K stream, data is probably missing",
                     ex);
      }

      // Reused for every pixel, since setPixel copies the values out of it before the next pixel
      // is filled.
      int[] samples = new int[numComponents];
      int index = 0;
      if (bitsPerComponent <= 8) {
        for (int j = 0; j < aHeight; ++j) {
          for (int i = 0; i < aWidth; ++i) {
            for (int k = 0; k < numComponents; ++k) {
              samples[k] = bytes[index++];
            }
            aRaster.setPixel(aX + i, aY + j, samples);
          }
        }
      } else {
        for (int j = 0; j < aHeight; ++j) {
          for (int i = 0; i < aWidth; ++i) {
            for (int k = 0; k < numComponents; ++k) {
              // Two bytes per sample in big-endian order; masking with 0xFF stops sign extension,
              // so bytes 0x01, 0x2C give 300.
              int sample = ((bytes[index++] & 0xFF) << 8) | (bytes[index++] & 0xFF);
              samples[k] = sample;
            }
            aRaster.setPixel(aX + i, aY + j, samples);
          }
        }
      }
    }
  }

  /**
   * Produces one band per stream component, in the stream's component order, so band i describes
   * sample i of each pixel in readRaster.
   */
  private List<Band> createBandDescriptors(Jpeg2000Reader aStream) throws IOException {
    List<Band> descriptors;

    int bitsPerComponent = aStream.getMaxComponentSize();
    // Up to 8 bits maps to BYTE, anything wider to SHORT, while significantBits keeps the real
    // depth, such as 12.
    DataType dataType = bitsPerComponent <= 8 ?
                        DataType.BYTE :
                        DataType.SHORT;
    // An unreadable stream yields only unknown measurement bands and its component types are never
    // queried.
    if (!aStream.isReadable()) {
      descriptors = new ArrayList<>();
      for (int i = 0; i < aStream.getComponentCount(); i++) {
        descriptors.add(MeasurementBand.newBuilder()
                 .semantics(ImageModels.UNKNOWN_SEMANTICS)
                 .dataType(dataType)
                 .significantBits(bitsPerComponent)
                 .build());
      }
      return descriptors;
    }

    boolean isRgb = aStream.isRgb();
    // Premultiplication is assumed only with no alpha component and exactly one premultiplied
    // component; the flag goes to the color bands, while the alpha band itself is always built
    // with false.
    boolean isPremult = aStream.countAlphaComponents() == 0 && aStream.countPremultComponents() == 1;

    descriptors = new ArrayList<>();
    ComponentType[] componentTypes = new ComponentType[aStream.getComponentCount()];
    for (int i = 0; i < componentTypes.length; i++) {
      componentTypes[i] = aStream.getComponentType(i);
    }

    if (castUnknownToRgbOption.getValue()) {
      // Logged whenever the option is on, even if the layout then does not match and nothing is
      // cast.
      logger.logLazily(() -> getSourceName() + " : casting image bands of unknown type to RGB");
      if (Arrays.equals(componentTypes, unknownBandLayout) || Arrays.equals(componentTypes, unknownBandLayoutAlt)) {
        componentTypes = rgbBandLayout;
        isRgb = true;
      }
    }

    for (int i = 0; i < componentTypes.length; i++) {
      Band band;
      switch (componentTypes[i]) {
        case RED:
          // A red component is red only in an RGB image; otherwise it is a palette index when the
          // stream is palettized, or else gray.
          if (isRgb) {
            band = createBand(ColorSemantics.RED,
                              ColorSpace.getInstance(ColorSpace.CS_sRGB), 0, dataType, bitsPerComponent, isPremult);
          } else if (aStream.isPalettized()) {
            band = ColorBand.newBuilder()
                           .colorSemantics(ColorSemantics.PALETTE)
                           .dataType(dataType)
                           .significantBits(bitsPerComponent)
                           .indexColorModel(aStream.createIndexColorModel())
                           .build();
          } else {
            band = createBand(ColorSemantics.GRAY,
                              ColorSpace.getInstance(ColorSpace.CS_GRAY), 0, dataType, bitsPerComponent, isPremult);
          }
          break;
        case GREEN:
          band = createBand(ColorSemantics.GREEN,
                            ColorSpace.getInstance(ColorSpace.CS_sRGB), 1, dataType, bitsPerComponent, isPremult);
          break;
        case BLUE:
          band = createBand(ColorSemantics.BLUE,
                            ColorSpace.getInstance(ColorSpace.CS_sRGB), 2, dataType, bitsPerComponent, isPremult);
          break;
        case ALPHA:
        case PREMULT:
          // The alpha band takes the color space of the image it belongs to and component index
          // -1; ALPHA and PREMULT components are described the same way.
          ColorSpace colorSpace = isRgb ?
                                  ColorSpace.getInstance(ColorSpace.CS_sRGB) :
                                  ColorSpace.getInstance(ColorSpace.CS_GRAY);
          band = createBand(ColorSemantics.ALPHA,
                            colorSpace, -1,
                            dataType, bitsPerComponent, false);
          break;
        case UNKNOWN:
          band = MeasurementBand.newBuilder()
                         .semantics(ImageModels.UNKNOWN_SEMANTICS)
                         .dataType(dataType)
                         .significantBits(bitsPerComponent)
                         .build();
          break;
        // Any component type not listed above makes construction fail.
        default:
          throw new IllegalArgumentException("Unsupported");
      }
      descriptors.add(band);
    }
    return descriptors;
  }

  /**
   * aBandIndex is the component's position in aColorSpace: 0, 1 and 2 for red, green and blue, 0
   * for gray and -1 for alpha.
   */
  private static Band createBand(ColorSemantics aContentType, ColorSpace aColorSpace, int aBandIndex,
                                 DataType aDataType,
                                 int bitsPerComponent,
                                 boolean isPremult) {
    return ColorBand.newBuilder()
                   .colorSemantics(aContentType)
                   .colorSpace(aColorSpace)
                   .componentIndex(aBandIndex)
                   .premultiplied(isPremult)
                   .dataType(aDataType)
                   .significantBits(bitsPerComponent)
                   .build();
  }

  /**
   * Returns the list built once in the constructor.
   */
  public List<Band> getBandDescriptors() {
    return bandDescriptors;
  }
}
