package com.luciad.view.opengl;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the old OpenGL 3D view module's AWT texture helper (not rebuilt: a renderer): prepares
 * AWT images for use as OpenGL textures.
 */
public final class TLcdGLAWTTextureTool {

  private TLcdGLAWTTextureTool() {
  }

  /**
   * The image scaled to the nearest larger power-of-two width and height (the image itself when it has them).
   */
  public static Image scaleToPowerOf2(BufferedImage aImage) {
    int width = powerOf2(aImage.getWidth());
    int height = powerOf2(aImage.getHeight());
    if (width == aImage.getWidth() && height == aImage.getHeight()) {
      return aImage;
    }
    BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = scaled.createGraphics();
    graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    graphics.drawImage(aImage, 0, 0, width, height, null);
    graphics.dispose();
    return scaled;
  }

  private static int powerOf2(int aSize) {
    int power = 1;
    while (power < aSize) {
      power <<= 1;
    }
    return power;
  }
}
