/*
 * Derives a display density factor from the transform of a Graphics or of a Component's graphics
 * configuration, falling back to 1.0 when neither yields one.
 */
package com.luciad.internal.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;

public class TLinViewUtil {

  public static boolean isHiDPIEnabled(Graphics aGraphics) {
    // A factor of exactly 1.0 after rounding counts as not HiDPI.
    return graphicsDensityFactor(aGraphics) > 1.0;
  }

  public static double graphicsDensityFactor(Graphics aGraphics) {
    double scale = 1.0;
    if (aGraphics != null) {
      try {
        // A Graphics that is not a Graphics2D throws here, and the catch returns 1.0.
        Graphics2D g2d = (Graphics2D) aGraphics;
        return getScaleFromTransformation(g2d.getTransform());
      } catch (ClassCastException ex) {
        return scale;
      }
    }
    return scale;
  }


  public static double graphicsDensityFactor(Component aComponent) {
    double scale = 1.0;
    if (aComponent != null) {
      GraphicsConfiguration graphicsConfiguration = aComponent.getGraphicsConfiguration();
      if (graphicsConfiguration != null) {
        return getScaleFromTransformation(graphicsConfiguration.getDefaultTransform());
      }
    }
    return scale;
  }


  public static double getScaleFromTransformation(AffineTransform transform) {
    // The square root of the absolute determinant gives a uniform scale that is independent of
    // rotation; for example, scale 2 on both axes gives determinant 4 and result 2.0.
    double scale = Math.sqrt(Math.abs(transform.getScaleX() * transform.getScaleY() - transform.getShearX() * transform.getShearY()));

    // round to three decimals
    return Math.round(scale * 1000.0) / 1000.0;
  }
}
