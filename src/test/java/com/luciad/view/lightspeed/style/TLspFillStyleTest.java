/*
 * Checks that a built fill style holds its own texture state. Rotating the builder after build
 * must leave the style's texture matrix unrotated, and copying the style through asBuilder must
 * keep the very same image object.
 */
package com.luciad.view.lightspeed.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * A built fill style keeps its texture settings when its builder is used further.
 */
class TLspFillStyleTest {

  @Test
  void builtStyleKeepsItsTextureWhenTheBuilderRotatesLater() {
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    TLspFillStyle.Builder<?> builder = TLspFillStyle.newBuilder().texture(image);
    TLspFillStyle style = builder.build();
    // This rotation is made on the builder after build and must not reach the style built before
    // it.
    builder.rotateTexture(1.0);
    double[] matrix = new double[16];
    style.getTextureMatrixSFCT(matrix);
    assertSame(image, style.getTexture());
    // Entries 0 and 1 of the 16-value matrix stay 1 and 0, as in an unrotated matrix.
    assertEquals(1.0, matrix[0]);
    assertEquals(0.0, matrix[1]);
  }

  @Test
  void styleCopiedThroughItsBuilderKeepsItsTextureImage() {
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    TLspFillStyle style = TLspFillStyle.newBuilder().texture(image).build();
    assertSame(image, style.asBuilder().build().getTexture());
  }
}
