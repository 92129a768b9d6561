/*
 * Turns a material list into one-row texture strips and offers a coarse color-similarity test.
 * Each material gets a two-pixel block in list order, so its list position is its horizontal slot
 * in both the base and the PBR image.
 */
package com.luciad.internal.bim.material;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Function;

public class MaterialImages {

  private static final int PIXEL_WIDTH = 2;
  private static final int PIXEL_HEIGHT = 1;

  public static BufferedImage baseColorImage(List<BimMaterial> materials) {
    return createStrip(materials, BimMaterial::getBaseColor);
  }

  public static BufferedImage pbrColorImage(List<BimMaterial> materials) {
    return createStrip(materials, BimMaterial::getPBRColor);
  }

  /**
   * With three materials the image is 6x1, and material i fills x = 2i to 2i+1.
   */
  private static BufferedImage createStrip(List<BimMaterial> materials, Function<BimMaterial, Color> colorFunction) {
    BufferedImage baseImage = new BufferedImage(PIXEL_WIDTH * materials.size(), PIXEL_HEIGHT, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g = baseImage.createGraphics();
    for (int i = 0; i < materials.size(); i++) {
      BimMaterial m = materials.get(i);
      g.setColor(colorFunction.apply(m));
      g.fillRect(i * PIXEL_WIDTH, 0, PIXEL_WIDTH, PIXEL_HEIGHT);
    }
    return baseImage;
  }

  public static float colorDifference(Color c1, Color c2) {
    // A null color counts as mid gray, 0.5 per channel; alpha is not among the components.
    float[] comps1 = c1 != null ? c1.getRGBColorComponents(null) : new float[]{0.5f, 0.5f, 0.5f};
    float[] comps2 = c2 != null ? c2.getRGBColorComponents(null) : new float[]{0.5f, 0.5f, 0.5f};
    return differsByMagnitude(comps1, comps2);
  }

  public static float differsByMagnitude(final float[] rgb1, final float[] rgb2) {
    // Compares only the lengths of the RGB vectors: red (1,0,0) and green (0,1,0) both have length
    // 1 and give 0, while white (1.732) against black (0) differs by more than 0.5 and gives 1.
    final double r1 = Math.sqrt(rgb1[0] * rgb1[0] + rgb1[1] * rgb1[1] + rgb1[2] * rgb1[2]);
    final double r2 = Math.sqrt(rgb2[0] * rgb2[0] + rgb2[1] * rgb2[1] + rgb2[2] * rgb2[2]);
    final double delta = Math.abs(r1 - r2);
    final double allowed = 0.5;
    if(delta > allowed) {
      return 1.0f;                               // must be different material
    }
    return 0.0f;                               // must be similar materials
  }

}
