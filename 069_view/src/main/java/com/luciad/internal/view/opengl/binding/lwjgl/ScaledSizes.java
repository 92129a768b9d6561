package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.PixelScaleUtil;

import java.awt.Component;
import java.awt.Dimension;

import javafx.scene.Node;

/**
 * Methods returning scaled sizes
 */
public class ScaledSizes {

  /**
   * Scales width and height according to the {@link com.luciad.internal.view.PixelScaleUtil#getPixelScale(java.awt.Component)}.
   * Note that both width and height are limited to a minimum of 1.
   *
   * @param component the component for which to derive the scaling factor
   * @param width     the original width
   * @param height    the original height
   * @return a width and height scaled for DPI.
   */
  public static Dimension scaledDimension(Component component, int width, int height) {
    // Sizes are clamped to 1 before scaling and the product is truncated. Width 0 at scale 1.5
    // gives 1; width 101 at 1.5 gives 151.
    width = Math.max(1, width);
    height = Math.max(1, height);
    final double aB = PixelScaleUtil.getPixelScale(component);
    return new Dimension((int) (aB * width), (int) (aB * height));
  }

  /**
   * Same rule using the JavaFX pixel scale; the node argument is not read.
   */
  public static Dimension scaledDimensionFx(Node component, int width, int height) {
    width = Math.max(1, width);
    height = Math.max(1, height);
    final double aB = PixelScaleUtil.getFxPixelScale();
    return new Dimension((int) (aB * width), (int) (aB * height));
  }
}
