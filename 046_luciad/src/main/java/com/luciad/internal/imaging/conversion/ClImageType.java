package com.luciad.internal.imaging.conversion;

import com.luciad.raster.DataType;

/**
 * Pairs a CL image format with the ChannelFormat it was built for; the bounds read band 0 only, as
 * only uniform formats get a CL form.
 */
public class ClImageType {

  private final com.luciad.internal.view.compute.format.ClImageFormat clFormat;
  private final boolean normalized;
  private final ChannelFormat imageType;

  public ClImageType(com.luciad.internal.view.compute.format.ClImageFormat clFormat, boolean normalized, ChannelFormat imageType) {
    this.clFormat = clFormat;
    this.normalized = normalized;
    this.imageType = imageType;
  }

  public com.luciad.internal.view.compute.format.ClImageFormat getClFormat() {
    return clFormat;
  }

  public boolean isNormalized() {
    return normalized;
  }

  public ChannelFormat getImageType() {
    return imageType;
  }

  /**
   * Get the lower bound of this image type. Normalized signed bytes and shorts use a symmetric range.
   */
  public double getLowerBound() {
    DataType dataType = NumberType.findDataType(imageType.getBandType(), imageType.getBandSizes()[0]);
    // For normalized signed data -128 and -127 both map to -1.0, so the bound stops at -127 to
    // keep -127/127 = -1 and 127/127 = 1.
    if (normalized) {
      switch (dataType) {
        case SIGNED_BYTE: {
          return -127; // [-127..127]
        }
        case SIGNED_SHORT: {
          return -32767; // [-32767..32767]
        }
      }
    }
    return dataType.getMinValue().doubleValue();
  }

  /**
   * Get the upper bound of this image type, the maximum value of its data type.
   */
  public double getUpperBound() {
    // The raw stored maximum, also when normalized.
    return NumberType.findDataType(imageType.getBandType(), imageType.getBandSizes()[0]).getMaxValue().doubleValue();
  }

  /**
   * Get the minimum sample value as it will be returned by the GPU.
   */
  public double getDefaultMinimum() {
    DataType dataType = NumberType.findDataType(imageType.getBandType(), imageType.getBandSizes()[0]);
    if (normalized) {
      // Normalized samples arrive as fractions: signed types start at -1, unsigned at 0.
      return dataType.isSigned() ? -1 : 0; // signed vs unsigned
    } else {
      return dataType.getMinValue().doubleValue();
    }
  }

  /**
   * Get the maximum sample value as it will be returned by the GPU.
   */
  public double getDefaultMaximum() {
    // Normalized samples top out at 1; plain integers and floats keep their raw maximum.
    if (normalized) {
      return 1;
    } else {
      return NumberType.findDataType(imageType.getBandType(), imageType.getBandSizes()[0]).getMaxValue().doubleValue();
    }
  }

  @Override
  public String toString() {
    return "CLImageType{" +
           clFormat.getChannelOrder() +
           " " +
           clFormat.getChannelType() +
           "}";
  }

}
