/*
 * Carries the RGB image and run-length alpha bytes; alphaPosition counts the bytes used.
 */
package com.luciad.internal.fusion.core.codec;

import java.awt.image.BufferedImage;

class AlphaSplitResult {
  public BufferedImage rgbImage;
  public byte[] alphaData = null;
  public int alphaPosition = -1;

  public AlphaSplitResult( BufferedImage aImage ) {
    rgbImage = aImage;
  }
}
