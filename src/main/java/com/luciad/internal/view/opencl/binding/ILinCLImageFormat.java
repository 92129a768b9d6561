package com.luciad.internal.view.opencl.binding;

/**
 * An OpenCL image format: a channel order (e.g. CL_RGBA) and a channel data type (e.g.
 * CL_UNORM_INT8), as {@code cl_image_format} holds them. Two formats with the same order and type
 * are equal.
 */
public interface ILinCLImageFormat {

  /**
   * @return the OpenCL channel order constant
   */
  int getChannelOrder();

  /**
   * @return the OpenCL channel data type constant
   */
  int getChannelType();
}
