package com.luciad.internal.format.sqlite.tiledb;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;

/**
 * Encoder/decoder for elevation tiles.
 */
public final class ElevationTileCodec {

  // MIME type of PNG-encoded elevation tiles.
  public static final String PNG_ELEVATION_MIME_TYPE = "image/png+elevation";

  /**
   * Codes 1..65535 hold elevations; code 0 is kept for pixels without an elevation.
   */
  private static final int MAX_UNSIGNED_SHORT = 65535;

  private ElevationTileCodec() {
  }

  /**
   * Encodes an {@link TLcdEarthElevationData} into a byte array with a certain image format.
   *
   * @param elevationTile     The {@link TLcdEarthElevationData} to encode.
   * @param conversionType    The ConversionType (LRDB or GEOPACKAGE) that will be used so the right kind of Tile is written:<br><li>
   *                          LRDB: The elevationTiles are always written in unsigned short, and the elevation range is stored in the metadata.</li><li>
   *                          GEOPACKAGE: The elevationTiles are written with the given mimeType,
   *                          and the scale/offset/upperValue/baseValue is returned.</li>
   * @param mimeType          mimeType = "image/png": written in integer-elevation.<br>
   *                          mimeType = "image/tiff": written in float-elevation.<br>
   * @param compressionLevel  Compression level for tiles that require it.
   * @param quality           Quality for tiles that require it.
   * @param upperValue        When converting to float/tiff, the upper value of the data range has to be set.
   *                          This value is returned with the encoded tile.
   * @param baseValue         When converting to float/tiff, the base value has to be set.
   *                          This value is returned with the encoded tile.
   * @param noDataValue       The value written for pixels without elevation; when null, such pixels are written as 0.
   */
  public static TileData encode(TLcdEarthElevationData elevationTile, ConversionType conversionType, String mimeType, int compressionLevel, float quality, double upperValue, double baseValue, Double noDataValue) throws IOException {
    // A "image/tiff" type gets a one-band float raster; any other type gets a 16-bit gray raster.
    BufferedImage image = createImage(mimeType, elevationTile.getWidth(), elevationTile.getHeight());

    Double maxElevation = elevationTile.getMaxElevation();
    Double minElevation = elevationTile.getMinElevation();

    // Both conversions need both extremes, so a tile that lacks either one is rejected.
    if (maxElevation != null && minElevation != null) {
      if (conversionType == ConversionType.LRDB) {
        // LRDB quantizes between the tile's own min and max, so the same range goes into the
        // metadata below for decoding.
        writeUnsignedShortData(elevationTile.getElevations(), minElevation, maxElevation, image);
        byte[] metaData = ElevationMetadata.encodeMetadata(elevationTile.getElevations(), minElevation, maxElevation);

        PngImageCodec imageCodec = new PngImageCodec();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();       // Encoded PNG

        imageCodec.write(new EncodedImage(image, metaData), outputStream);

        byte[] encoded = outputStream.toByteArray();
        outputStream.close();
        // LRDB tiles carry their range in the PNG payload, so they need no scale/offset transform.
        return TileData.withIdentityTransform(encoded);
      } else if (conversionType == ConversionType.GEOPACKAGE) {
        // With these defaults a sample is stored as (elevation - baseValue) / upperValue.
        double scale = 1;
        double offset = 0;

        if (mimeType.equals("image/png")) {
          // Only a fractional min or max triggers rescaling; integer extremes keep scale 1 and
          // offset 0.
          if (maxElevation % 1 != 0 || minElevation % 1 != 0) {
            if (noDataValue != null) {
              // The no-data value is folded into the range so it encodes inside the same code span
              // as real elevations.
              maxElevation = Math.max(maxElevation, noDataValue);
              minElevation = Math.min(minElevation, noDataValue);
            }

            final double rangeDiff = maxElevation - baseValue;
            final double maxScaled = (rangeDiff) / upperValue;
            final double minScaled = (minElevation - baseValue) / upperValue;
            final double rangeDiffScaled = maxScaled - minScaled;
            // Maps minElevation to 0 and maxElevation to 32767. With base 0, upper 1, min 10.5 and
            // max 100.5, offset is 10.5 and scale is 90 / 32767 ≈ 0.00275. Capping at
            // Short.MAX_VALUE keeps rounded codes within the signed short range.
            scale = rangeDiffScaled / (double) Short.MAX_VALUE;
            offset = minScaled;

          }
        }

        writeElevationData(elevationTile.getElevations(), mimeType, scale, offset, upperValue, baseValue, noDataValue, image);

        ImageCodec imageCodec;

        // Every type other than "image/tiff" is written as PNG.
        if (mimeType.equals("image/tiff")) {
          imageCodec = ImageCodec.forTiff();
        } else {
          imageCodec = ImageCodec.forPng();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        imageCodec.writeImage(image, out, compressionLevel, quality);
        byte[] encoded = out.toByteArray();
        out.close();

        // The reader applies (v * a + b) * c + d. That undoes the encoding when a..d are scale,
        // offset, upperValue and baseValue.
        return TileData.of(encoded, scale, offset, upperValue, baseValue);
      } else {
        throw new RuntimeException("Unknown ConversionType: " + conversionType);
      }
    } else {
      throw new IllegalStateException("No minimum or maximum elevation available in tile.");
    }
  }

  /**
   * Float images come out as TYPE_CUSTOM and 16-bit ones as TYPE_USHORT_GRAY; validateImageType
   * accepts exactly these on decode.
   */
  private static BufferedImage createImage(String mimeType, int width, int height) {
    BufferedImage image;
    if (mimeType.equals("image/tiff")) {
      SampleModel sampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT, width, height, 1, width, new int[]{0});
      WritableRaster raster = Raster.createWritableRaster(sampleModel, new DataBufferFloat(width * height * 1), null);
      ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
      ColorModel colorModel = new ComponentColorModel(colorSpace, false, false, ColorModel.OPAQUE, DataBuffer.TYPE_FLOAT);
      image = new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
    } else {
      image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
    }
    return image;
  }

  /**
   * Writes each sample as ((elevation - baseValue) / upperValue - offset) / scale. A NaN becomes
   * noDataValue and is encoded like any other elevation. Without a noDataValue it is stored as a
   * raw 0 that skips the transform.
   */
  private static void writeElevationData(double[] elevations, String mimeType, double scale, double offset, double upperValue, double baseValue, Double noDataValue, BufferedImage image) {
    //Rows are flipped: elevation row y is stored in image row (height - 1 - y).
    int width = image.getWidth();
    int height = image.getHeight();

    if (mimeType.equals("image/tiff")) {
      float[] data = ((DataBufferFloat) image.getRaster().getDataBuffer()).getData();
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          double elevation = elevations[y * width + x];
          if (Double.isNaN(elevation) && !(noDataValue == null)) {
            elevation = noDataValue;
          } else if (Double.isNaN(elevation) && noDataValue == null) {
            elevation = 0;
            data[(height - 1 - y) * width + x] = (float) elevation;
            continue;
          }
          elevation = ((elevation - baseValue) / upperValue - offset) / scale;
          data[(height - 1 - y) * width + x] = (float) elevation;
        }
      }
    } else {
      short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          double elevation = elevations[y * width + x];
          if (Double.isNaN(elevation) && !(noDataValue == null)) {
            elevation = noDataValue;
          } else if (Double.isNaN(elevation) && noDataValue == null) {
            elevation = 0;
            data[(height - 1 - y) * width + x] = (short) elevation;
            continue;
          }

          // Rounded codes above 32767 keep their 16 bits through the short cast and read back as
          // unsigned.
          short el = (short) Math.round(((elevation - baseValue) / upperValue - offset) / scale);
          data[(height - 1 - y) * width + x] = el;
        }
      }
    }
  }

  /**
   * Used for LRDB: NaN becomes code 0, and every other value a code from 1 to 65535.
   */
  private static void writeUnsignedShortData(double[] elevations, double minElevation, double maxElevation, BufferedImage image) {
    //Rows are flipped: elevation row y is stored in image row (height - 1 - y).
    int width = image.getWidth();
    int height = image.getHeight();
    short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        double elevation = elevations[y * width + x];
        if (Double.isNaN(elevation)) {
          data[(height - 1 - y) * width + x] = 0;
        } else {
          data[(height - 1 - y) * width + x] = toUnsignedShort(elevation, minElevation, maxElevation);
        }
      }
    }
  }

  /**
   * Linear map of [min, max] onto 1..65535, rounded and clamped. With min -100, max 100 and
   * elevation 0 the result is 1 + (int)(32767 + 0.5) = 32768. When min equals max the product is
   * NaN, the int cast gives 0 and every sample encodes as 1. Codes above 32767 return as negative
   * shorts with the same bits.
   */
  static short toUnsignedShort(double elevation, double minElevation, double maxElevation) {
    return (short) Math.max(1, Math.min(MAX_UNSIGNED_SHORT, 1 + (int) (((elevation - minElevation) * ((MAX_UNSIGNED_SHORT - 1) / (maxElevation - minElevation))) + 0.5)));
  }

  /**
   * Decodes an elevation tile from an encoded tile.
   *
   * @param tileData       The encoded tile.
   * @param conversionType The ConversionType (LRDB or GEOPACKAGE) that will determine if the data have to be converted from a GEOPACKAGE or LRDB format.
   */
  public static TLcdEarthElevationData decode(TileData tileData, ConversionType conversionType) throws IOException {
    // LRDB expects a PNG with an optional payload; GEOPACKAGE reads a plain PNG and relies on the
    // tile's transform values.
    ByteArrayInputStream bais = new ByteArrayInputStream(tileData.getData());

    if (conversionType == ConversionType.LRDB) {
      EncodedImage encodedImage = new PngImageCodec().read(bais);

      validateImageType(encodedImage.getImage());
      // Without a payload the raw codes are taken as elevations and the range is measured from
      // them.
      if (encodedImage.getPayload() != null) {
        ElevationMetadata metadata = ElevationMetadata.decodeMetadata(encodedImage.getPayload());
        double[] elevationData = readWithMetadata(encodedImage.getImage(), metadata);
        return new TLcdEarthElevationData(elevationData, encodedImage.getImage().getWidth(), encodedImage.getImage().getHeight(), metadata.getMinElevation(), metadata.getMaxElevation());
      } else {
        // Starts inverted so the first valid sample sets both extremes; a tile holding only code 0
        // keeps infinite extremes.
        double[] minmax = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
        double[] data = readWithRange(encodedImage.getImage(), minmax);
        return new TLcdEarthElevationData(data, encodedImage.getImage().getWidth(), encodedImage.getImage().getHeight(), minmax[0], minmax[1]);
      }
    } else if (conversionType == ConversionType.GEOPACKAGE) {
      BufferedImage image = ImageCodec.forPng().readImage(bais);
      validateImageType(image);
      double[] minmax = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
      double[] data = readRawElevations(image, tileData.getTransformA(), tileData.getTransformB(), tileData.getTransformC(), tileData.getTransformD());
      for (double elevation : data) {
        minmax[0] = Math.min(minmax[0], elevation);
        minmax[1] = Math.max(minmax[1], elevation);
      }
      return new TLcdEarthElevationData(data, image.getWidth(), image.getHeight(), minmax[0], minmax[1]);

    } else {
      throw new RuntimeException("Unknown ConversionType: " + conversionType);
    }
  }

  /**
   * Rejects a raster that is neither unsigned short nor float, and an image whose type differs
   * from the one createImage makes for that raster.
   */
  private static void validateImageType(BufferedImage image) throws IOException {
    if (image.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_USHORT) {
      if (image.getType() != BufferedImage.TYPE_USHORT_GRAY) {
        throw new IOException("Incorrect encoding of elevation data. Expected: " + BufferedImage.TYPE_USHORT_GRAY + ", but was " + image.getType() + ".");
      }
    } else if (image.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_FLOAT) {
      if (image.getType() != BufferedImage.TYPE_CUSTOM) {
        throw new IOException("Incorrect encoding of elevation data. Expected: " + BufferedImage.TYPE_CUSTOM + ", but was " + image.getType() + ".");
      }
    } else {
      throw new IOException("Incorrect encoding of elevation data. DataType: " + image.getType() + " is not supported.");
    }
  }

  /**
   * Float samples use only c and d, as v * c + d; unsigned short samples go through (v * a + b) *
   * c + d.
   */
  private static double[] readRawElevations(BufferedImage image, double a, double b, double c, double d) throws IOException {
    //Rows are flipped: elevation row y is read from image row (height - 1 - y).

    int width = image.getWidth();
    int height = image.getHeight();

    if (image.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_FLOAT) {
      float[] data = ((DataBufferFloat) image.getRaster().getDataBuffer()).getData();
      double[] elevations = new double[width * height];
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {

          double elevation = data[(height - 1 - y) * width + x];

          elevation = elevation * c + d;
          elevations[y * width + x] = elevation;
        }
      }
      return elevations;

    } else if (image.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_USHORT) {
      short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
      double[] elevations = new double[width * height];
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {

          // Masking reads the sample as unsigned, so codes 32768..65535 do not turn negative.
          double elevation = (data[(height - 1 - y) * width + x] & 0xFFFF);

          elevation = ((elevation * a + b) * c + d);
          elevations[y * width + x] = elevation;
        }
      }
      return elevations;

    } else {
      throw new IOException("Incorrect encoding of elevation data. DataType: " + image.getType() + " is not supported.");
    }
  }

  /**
   * Inverse of toUnsignedShort. A special code is checked first, code 0 becomes NaN, and code v
   * gives min + (v - 1) * (max - min) / 65534.
   */
  private static double[] readWithMetadata(BufferedImage image, ElevationMetadata metadata) {
    //Rows are flipped: elevation row y is read from image row (height - 1 - y).
    int width = image.getWidth();
    int height = image.getHeight();
    short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
    double[] elevations = new double[width * height];
    double diff = (metadata.getMaxElevation() - metadata.getMinElevation()) / (double) (MAX_UNSIGNED_SHORT - 1);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {

        short val = data[(height - 1 - y) * width + x];
        int index = y * width + x;

        if (!metadata.applySpecialValue(val, elevations, index)) {
          int value = val & 0xFFFF;
          if (value == 0) {
            elevations[index] = Double.NaN;
          } else {
            // With min -100 and max 100, code 32768 gives -100 + 32767 * 200 / 65534 = 0.
            elevations[index] = metadata.getMinElevation() + diff * (value - 1);
          }
        }
      }
    }
    return elevations;
  }

  /**
   * Used when an LRDB PNG has no metadata payload. Codes serve directly as elevations, 0 means no
   * data, and minmax collects the extremes of the other pixels.
   */
  private static double[] readWithRange(BufferedImage image, double[] minmax) {
    //Rows are flipped: elevation row y is read from image row (height - 1 - y).
    int width = image.getWidth();
    int height = image.getHeight();
    short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
    double[] elevations = new double[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {

        short val = data[(height - 1 - y) * width + x];
        int index = y * width + x;
        int value = val & 0xFFFF;
        if (value == 0) {
          elevations[index] = Double.NaN;
        } else {
          elevations[index] = val;
          minmax[0] = Math.min(minmax[0], val);
          minmax[1] = Math.max(minmax[1], val);
        }
      }
    }
    return elevations;
  }
}
