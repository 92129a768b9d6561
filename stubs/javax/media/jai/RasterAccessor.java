/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Gives the samples of a rectangle of a raster as pixel interleaved arrays (one array shared by
 * all bands, with band offsets, a pixel stride and a scanline stride), and writes them back with
 * {@link #copyDataToRaster()}. The samples are always copied.
 */
public class RasterAccessor {

  public static final int DATATYPE_MASK = 0x7f;
  public static final int COPIED = 0x80;

  private final Raster raster;
  private final Rectangle rect;
  private final int dataType;
  private final int numBands;
  private byte[] byteData;
  private short[] shortData;
  private int[] intData;
  private float[] floatData;
  private double[] doubleData;

  public RasterAccessor(Raster aRaster, Rectangle aRect, RasterFormatTag aFormatTag, ColorModel aColorModel) {
    raster = aRaster;
    rect = aRect.intersection(aRaster.getBounds());
    dataType = aFormatTag != null ? aFormatTag.getDataType() : aRaster.getSampleModel().getDataType();
    numBands = aRaster.getNumBands();
  }

  /**
   * Tags for the sources and, last, the destination: all in the widest data type among them.
   */
  public static RasterFormatTag[] findCompatibleTags(RenderedImage[] aSources, RenderedImage aDestination) {
    int count = aSources == null ? 0 : aSources.length;
    SampleModel[] sampleModels = new SampleModel[count];
    for (int i = 0; i < count; i++) {
      sampleModels[i] = aSources[i].getSampleModel();
    }
    int tag = findCompatibleTag(sampleModels, aDestination.getSampleModel());
    RasterFormatTag[] result = new RasterFormatTag[count + 1];
    for (int i = 0; i < count; i++) {
      result[i] = new RasterFormatTag(sampleModels[i], tag);
    }
    result[count] = new RasterFormatTag(aDestination.getSampleModel(), tag);
    return result;
  }

  public static int findCompatibleTag(SampleModel[] aSourceSampleModels, SampleModel aDestinationSampleModel) {
    int type = aDestinationSampleModel.getDataType();
    if (aSourceSampleModels != null) {
      for (SampleModel sampleModel : aSourceSampleModels) {
        type = widest(type, sampleModel.getDataType());
      }
    }
    // Always marks the tag as copied, whereas JAI marks it uncopied where the rasters' samples can
    // be used in place.
    return type | COPIED;
  }

  private static int widest(int aType1, int aType2) {
    if ((aType1 == DataBuffer.TYPE_SHORT && aType2 == DataBuffer.TYPE_USHORT) ||
        (aType1 == DataBuffer.TYPE_USHORT && aType2 == DataBuffer.TYPE_SHORT)) {
      return DataBuffer.TYPE_INT;
    }
    return Math.max(aType1, aType2);
  }

  public int getX() {
    return rect.x;
  }

  public int getY() {
    return rect.y;
  }

  public int getWidth() {
    return rect.width;
  }

  public int getHeight() {
    return rect.height;
  }

  public int getNumBands() {
    return numBands;
  }

  public int getDataType() {
    return dataType;
  }

  /**
   * Always true, since every array here is a copy, whereas JAI's RasterAccessor answers false when
   * it hands out the raster's own data buffer.
   */
  public boolean isDataCopy() {
    return true;
  }

  /**
   * The strides and band offsets describe the interleaved copy, not the raster's storage, so they
   * never follow the raster's sample model as they can in JAI.
   */
  public int getPixelStride() {
    return numBands;
  }

  public int getScanlineStride() {
    return rect.width * numBands;
  }

  public int getBandOffset(int aBand) {
    return aBand;
  }

  public int[] getBandOffsets() {
    int[] offsets = new int[numBands];
    for (int band = 0; band < numBands; band++) {
      offsets[band] = band;
    }
    return offsets;
  }

  public int[] getOffsetsForBands() {
    return getBandOffsets();
  }

  private double[] samples() {
    return raster.getPixels(rect.x, rect.y, rect.width, rect.height, (double[]) null);
  }

  private <T> T[] perBand(T aArray, T[] aResult) {
    java.util.Arrays.fill(aResult, aArray);
    return aResult;
  }

  public byte[][] getByteDataArrays() {
    if (byteData == null) {
      double[] samples = samples();
      byteData = new byte[samples.length];
      for (int i = 0; i < samples.length; i++) {
        byteData[i] = (byte) (int) samples[i];
      }
    }
    return perBand(byteData, new byte[numBands][]);
  }

  public short[][] getShortDataArrays() {
    if (shortData == null) {
      double[] samples = samples();
      shortData = new short[samples.length];
      for (int i = 0; i < samples.length; i++) {
        shortData[i] = (short) (int) samples[i];
      }
    }
    return perBand(shortData, new short[numBands][]);
  }

  public int[][] getIntDataArrays() {
    if (intData == null) {
      double[] samples = samples();
      intData = new int[samples.length];
      for (int i = 0; i < samples.length; i++) {
        intData[i] = (int) samples[i];
      }
    }
    return perBand(intData, new int[numBands][]);
  }

  public float[][] getFloatDataArrays() {
    if (floatData == null) {
      double[] samples = samples();
      floatData = new float[samples.length];
      for (int i = 0; i < samples.length; i++) {
        floatData[i] = (float) samples[i];
      }
    }
    return perBand(floatData, new float[numBands][]);
  }

  public double[][] getDoubleDataArrays() {
    if (doubleData == null) {
      doubleData = samples();
    }
    return perBand(doubleData, new double[numBands][]);
  }

  /**
   * True when the samples handed out may hold values the raster cannot: they are clamped when
   * written back.
   */
  public boolean needsClamping() {
    return dataType > raster.getSampleModel().getDataType();
  }

  /**
   * Clamps the handed out samples to the range of the raster's data type.
   */
  public void clampDataArrays() {
    double[] range = range(raster.getSampleModel().getDataType());
    if (intData != null) {
      for (int i = 0; i < intData.length; i++) {
        intData[i] = (int) Math.max(range[0], Math.min(range[1], intData[i]));
      }
    }
    if (floatData != null) {
      for (int i = 0; i < floatData.length; i++) {
        floatData[i] = (float) Math.max(range[0], Math.min(range[1], floatData[i]));
      }
    }
    if (doubleData != null) {
      for (int i = 0; i < doubleData.length; i++) {
        doubleData[i] = Math.max(range[0], Math.min(range[1], doubleData[i]));
      }
    }
  }

  private static double[] range(int aDataType) {
    return switch (aDataType) {
      case DataBuffer.TYPE_BYTE -> new double[]{0, 255};
      case DataBuffer.TYPE_USHORT -> new double[]{0, 65535};
      case DataBuffer.TYPE_SHORT -> new double[]{Short.MIN_VALUE, Short.MAX_VALUE};
      case DataBuffer.TYPE_INT -> new double[]{Integer.MIN_VALUE, Integer.MAX_VALUE};
      default -> new double[]{-Double.MAX_VALUE, Double.MAX_VALUE};
    };
  }

  /**
   * Writes the handed out samples back into the raster, which must be writable.
   */
  public void copyDataToRaster() {
    WritableRaster writable = (WritableRaster) raster;
    double[] samples = new double[rect.width * rect.height * numBands];
    if (doubleData != null) {
      System.arraycopy(doubleData, 0, samples, 0, samples.length);
    } else if (floatData != null) {
      for (int i = 0; i < samples.length; i++) {
        samples[i] = floatData[i];
      }
    } else if (intData != null) {
      for (int i = 0; i < samples.length; i++) {
        samples[i] = intData[i];
      }
    } else if (shortData != null) {
      boolean unsigned = raster.getSampleModel().getDataType() == DataBuffer.TYPE_USHORT;
      for (int i = 0; i < samples.length; i++) {
        samples[i] = unsigned ? shortData[i] & 0xffff : shortData[i];
      }
    } else if (byteData != null) {
      for (int i = 0; i < samples.length; i++) {
        samples[i] = byteData[i] & 0xff;
      }
    } else {
      return;
    }
    double[] range = range(raster.getSampleModel().getDataType());
    boolean integral = raster.getSampleModel().getDataType() <= DataBuffer.TYPE_INT;
    for (int i = 0; i < samples.length; i++) {
      double value = Math.max(range[0], Math.min(range[1], samples[i]));
      samples[i] = integral ? Math.round(value) : value;
    }
    writable.setPixels(rect.x, rect.y, rect.width, rect.height, samples);
  }
}
