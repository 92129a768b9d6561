/*
 * Converts ElevationData to and from a 16-bit gray PNG through ElevationPngCodec. write stacks one
 * band of height rows per parameter, each band flipped in Y, maps values into samples
 * 1..MAX_SAMPLE with 0 meaning NaN, and stores each parameter's range as two big-endian doubles in
 * the extension bytes. read takes the band count from the extension length, decodes the bands with
 * the stored ranges and builds a tile. Both directions must agree on this layout and on the range
 * of each parameter.
 */
package com.luciad.internal.fusion.core.codec;

import com.luciad.earth.io.codec.ImageCodec2;
import com.luciad.earth.model.MimeType;
import com.luciad.earth.model.elevation.ElevationData;
import com.luciad.internal.Setting;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Encodes an ElevationData tile into a PNG image, where the elevation values
 * are encoded as 16-bit gray samples of the image and the value range of
 * each parameter is stored in a private chunk of the PNG image.
 */
public class ElevationTileCodec implements ImageCodec2 {

  private static final Logger logger = LoggerFactory.getLogger(ImageCodec2.class);
  /**
   * Makes the rescale warning appear once across all instances, even though every constructor
   * checks the setting.
   */
  private static final AtomicBoolean rescaleWarned = new AtomicBoolean(false);

  private static final Setting<Double> rescaleAccuracy =
      Setting.create("com.luciad.fusion.core.io.TLinElevationTileDataCodec.rescalePNGAccuracy", 0.0,
                                                                                    logger);

  static final int PARAMETER_BYTES = 16;
  private static final MimeType DEFAULT_DATA_TYPE = new MimeType(ElevationData.class);
  static final int MAX_SAMPLE = 65535;

  private final boolean rescale;
  private final double accuracy;
  private final ElevationPngCodec pngCodec;
  private final MimeType dataType;

  public ElevationTileCodec(ElevationPngCodec pngCodec) {
    this(pngCodec, DEFAULT_DATA_TYPE, false);
  }

  private ElevationTileCodec(ElevationPngCodec pngCodec, MimeType dataType, boolean rescale) {
    // A non-default accuracy setting forces rescaling on whatever the argument says; accuracy is
    // read from the setting either way, 0.0 when unset.
    if (!rescaleAccuracy.isDefault()) {
      rescale = true;
      if (!rescaleWarned.getAndSet(true)) {
        logger.warn("TLinElevationTileDataCodec: set PNG value rescaling on with accuracy " +
            rescaleAccuracy.getValue() + ".");
      }
    }
    this.rescale = rescale;
    this.accuracy = rescaleAccuracy.getValue();
    this.pngCodec = pngCodec;
    this.dataType = dataType;
    // Rejects data types whose class is not ElevationData or a subtype, since write casts accepted
    // data to ElevationData.
    if(!ElevationData.class.isAssignableFrom(this.dataType.getDataClass())) {
      throw new IllegalArgumentException("Illegal decoded tile format class: " +
                                         this.dataType.getDataClass().getName() + " is not a subclass of " +
                                         ElevationData.class.getName());
    }
  }

  public ElevationData readElevation(InputStream input) throws IOException {
    ElevationImage pngData = pngCodec.readElevation(input);

    //parse metadata chunk
    byte[] metaData = pngData.getExtensionBytes();
    if(metaData == null) {
      throw new IOException("Missing elevation data extension in image");
    }
    ByteBuffer bb = ByteBuffer.wrap(metaData).order(ByteOrder.BIG_ENDIAN);

    BufferedImage image = pngData.getImage();
    if(image.getType() != BufferedImage.TYPE_USHORT_GRAY) {
      throw new IOException("Illegal image type: " + image.getType() + 
                            " for elevation data, expected: " + BufferedImage.TYPE_USHORT_GRAY);
    }

    //determine the number of parameters of the elevation data and prepare
    //metadata arrays and buffers.
    int paramCount = bb.remaining() / PARAMETER_BYTES;
    double[][] minMax = new double[paramCount][];
    Double[][] rawMinMax = new Double[paramCount][];

    int width = image.getWidth();
    int height = image.getHeight() / paramCount;

    for (int param = 0; param < paramCount; param++) {

      //read the raw min max values
      double rawMin = bb.getDouble();
      double rawMax = bb.getDouble();
      rawMinMax[param] = new Double[]{rawMin, rawMax};

      // The same sample array is fetched on every pass; decodeSamples picks the rows of this
      // parameter's band, giving width times height values.
      short[] rawImageData = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
      double[] data = new double[rawImageData.length / paramCount];

      decodeSamples(param, rawMin, rawMax, width, height, rawImageData, data);
      minMax[param] = data;
    }

    // createTile receives the decoded sample arrays first and the stored ranges second; it builds
    // a tile only for a single parameter and throws otherwise.
    return createTile(minMax, rawMinMax, width, height);

  }

  private ElevationData createTile(double[][] elev, Double[][] minMax, int width, int height) {
    ElevationData data;
    if (elev.length <= 1) {
      data = new ElevationData(elev[0], width, height,
                               minMax[0][0], minMax[0][1]);
    } else {
      throw new IllegalArgumentException("Invalid elevation data, multiple dimensions in scalar data: " + elev.length);
    }
    return data;
  }

  public void write(Object data, OutputStream out) throws IOException {
    if(!dataType.getDataClass().isAssignableFrom(data.getClass())) {
      throw new IllegalArgumentException("Illegal tile data class: " + data.getClass().getName() + 
                                         " is not a subclass of " + dataType.getDataClass().getName());
    }
    ElevationData tile = (ElevationData) data;

    //Generate the raw metadata chunk
    int paramCount = tile.getParameterCount();
    if(paramCount == 0) {
      throw new IllegalArgumentException("Elevation data has no parameters");
    }

    byte[] metaData = new byte[16*paramCount];
    ByteBuffer bb = ByteBuffer.wrap(metaData);
    bb.order(ByteOrder.BIG_ENDIAN);

    int width = tile.getWidth();
    int height = tile.getHeight();

    //create the image
    BufferedImage image = new BufferedImage(width, height * paramCount,
                                            BufferedImage.TYPE_USHORT_GRAY);
    short[] data0 = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();

    for(int param = 0; param < paramCount; param++) {
      double[] values = tile.getValues(param);

      // Without rescaling every parameter uses the fixed range -32767..32767, so one sample step
      // equals one unit (65534 steps over 65534 units).
      double min = -32767;
      double max = 32767;
      if(rescale) {
        Double rawMin = tile.getMin(param);
        Double rawMax = tile.getMax(param);
        // Rescaling needs both bounds of the tile, otherwise no range can be stored.
        if (rawMax == null || rawMin == null) {
          throw new IllegalStateException("No min/max available in elevation data, parameter: " + param);
        }
        // Widens the range so one sample step is at least accuracy: min 0, max 100, accuracy 0.01
        // gives max(100, 655.34), so max becomes 655.34 and a step is exactly 0.01.
        if(accuracy > 0) {
          double maxDist = Math.max((rawMax - rawMin), accuracy * (MAX_SAMPLE - 1));
          rawMax = rawMin + maxDist;
        }
        min = rawMin;
        max = rawMax;
      }

      // These ranges are read back by readElevation in the same parameter order, which is what
      // makes decoding reproduce the same mapping.
      bb.putDouble(min);
      bb.putDouble(max);

      encodeSamples(param, values, width, height, min, max, data0);

    }

    //create the PNG
    pngCodec.writeElevation(new ElevationImage(image, metaData), out);
  }

  private void encodeSamples(int param, double[] values, int width, int height, double min, double max, short[] data0) {
    //as fixed point sample, map data range [min, max] to [1, MAX_SAMPLE]
    double scale = (MAX_SAMPLE - 1) / ((double) (max - min));
    for(int y = 0; y< height; y++) {
      for (int x = 0; x < width; x++) {
        double f = values[x + y * width];
        // Band param covers image rows param*height to (param+1)*height - 1, and tile row y goes
        // to row (param+1)*height - 1 - y, so tile row 0 is the bottom row of its band.
        int scaledParamHeight = (param + 1) * height;
        if(Double.isNaN(f)) {
          //Use value 0 to indicate no data
          data0[x + (scaledParamHeight - 1 - y) * width] = (short) 0;
        }
        else {
          //scale to fit in short
          data0[x + (scaledParamHeight - 1 - y) * width] =
            (short) Math.max(1, Math.min(MAX_SAMPLE, 1 + (int) (scale * (f - min) + 0.5)));
        }
      }
    }
  }

  private void decodeSamples(int param, double min, double max, int width, int height, short[] raw, double[] data) {
    //as double, map [1, MAX_SAMPLE] to [min, max]
    double scale = (max - min) / (double) (MAX_SAMPLE - 1);
    for(int y = 0; y< height; y++) {
      for (int x = 0; x < width; x++) {
        // Masked with 0xFFFF because Java shorts are signed: sample 32768 is held as -32768 and
        // must read back as 32768, which decodes to min + 32767 * scale.
        int f = raw[x + ((param + 1) * height - 1 - y) * width] & 0xFFFF;
        if(f == 0) {
          //0 is used to indicate no data
          data[x + y * width] = Double.NaN;
        }
        else {
          data[x + y * width] = min + scale * (f - 1);
        }
      }
    }
  }

  public MimeType getDataType() {
    return dataType;
  }

  public MimeType getImageType() {
    return pngCodec.getImageType();
  }

  @Override
  public String toString() {
    return getDataType() + " <-> " + getImageType();
  }

  @Override
  public Object read(InputStream input) throws IOException {
    return readElevation(input);
  }
}
