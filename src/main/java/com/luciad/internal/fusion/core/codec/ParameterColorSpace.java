/*
 * Gives ComponentColorModel a color space with any number of components so RawElevationCodec can
 * keep one float band per parameter; every conversion to RGB or CIEXYZ throws
 * UnsupportedOperationException, so nothing turns these samples into colors.
 */
package com.luciad.internal.fusion.core.codec;

import java.awt.color.ColorSpace;

final class ParameterColorSpace extends ColorSpace {
  ParameterColorSpace(int components) {
    super(ColorSpace.TYPE_GRAY, components);
  }

  public float[] toRGB(float[] parameterValues) {
    throw new UnsupportedOperationException();
  }

  public float[] fromRGB(float[] values) {
    throw new UnsupportedOperationException();
  }

  public float[] toCIEXYZ(float[] parameterValues) {
    throw new UnsupportedOperationException();
  }

  public float[] fromCIEXYZ(float[] values) {
    throw new UnsupportedOperationException();
  }
}
