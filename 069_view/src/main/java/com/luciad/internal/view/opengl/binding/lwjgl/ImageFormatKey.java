package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.opencl.format.ImageFormat;

import org.lwjgl.opencl.CLImageFormat;

/**
 * Wraps an OpenCL image format so it can serve as a map or set key. Equality and hash use only the
 * channel order and data type, read once at construction, so separate format structs with the same
 * two values are equal keys.
 */
public class ImageFormatKey implements ImageFormat<CLImageFormat> {
  private final CLImageFormat format;
  private final int channelOrder;
  private final int channelDataType;

  public ImageFormatKey(CLImageFormat imageFormat) {
    this.format = imageFormat;
    this.channelOrder = imageFormat.image_channel_order();
    this.channelDataType = imageFormat.image_channel_data_type();
  }

  public CLImageFormat getFormat() {
    return format;
  }

  public int getChannelOrder() {
    return channelOrder;
  }

  public int getChannelDataType() {
    return channelDataType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ImageFormatKey that = (ImageFormatKey) o;

    if (channelOrder != that.channelOrder) {
      return false;
    }
    return channelDataType == that.channelDataType;
  }

  @Override
  public int hashCode() {
    int result = channelOrder;
    result = 31 * result + channelDataType;
    return result;
  }

  /**
   * Returns the wrapped format struct itself, not its two stored values.
   */
  @Override
  public Object get() {
    return getFormat();
  }
}
