/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.image.SampleModel;

/**
 * Says in which data type a {@link RasterAccessor} hands out the samples of a raster.
 */
public final class RasterFormatTag {

  private final SampleModel sampleModel;
  private final int formatTagID;

  public RasterFormatTag(SampleModel aSampleModel, int aFormatTagID) {
    sampleModel = aSampleModel;
    formatTagID = aFormatTagID;
  }

  public int getFormatTagID() {
    return formatTagID;
  }

  /**
   * The java.awt.image.DataBuffer data type of the samples.
   */
  public int getDataType() {
    return formatTagID & RasterAccessor.DATATYPE_MASK;
  }

  public SampleModel getSampleModel() {
    return sampleModel;
  }
}
