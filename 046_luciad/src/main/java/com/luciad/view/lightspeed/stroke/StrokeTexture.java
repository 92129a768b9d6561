/*
 * Rasterizes a complex stroke into an image texture when one is requested. sampleAt draws one
 * pattern repeat into a premultiplied ARGB image sized for the requested factor. The repeat is
 * padded by the halo thickness and a pixel rounding margin, and is drawn either plainly or through
 * StrokeHaloRenderer with the image halo algorithm. getStartOffset, getEndOffset, getMinT and
 * getMaxT recompute the same padded bounds without drawing, so shader code can place texture
 * coordinates on that image. equals and hashCode use stroke, thickness, color and halo flag.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.complexstroke2.LayerSource;
import com.luciad.util.HaloAlgorithm;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.texture.ImageTexture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * On-demand stroke texture creation
 */
class StrokeTexture extends LayerSource {

  private static final int FILL_PASS = 0;
  private static final int HALO_PASS = 1;

  private final ALspComplexStroke stroke;
  private final double thickness;
  private final Color color;
  private final boolean halo;
  /**
   * Depends only on the stroke's hash code and the halo flag, not on thickness or color. For
   * example, hash 0x1a2b with halo set gives "uStroke_1a2b_halo".
   */
  private final String textureName;

  public StrokeTexture(ALspComplexStroke aStroke, double aHaloThickness, Color aColor, boolean aHalo) {
    stroke = aStroke;
    thickness = aHaloThickness;
    color = aColor;
    halo = aHalo;
    textureName = buildTextureName();
  }

  private String buildTextureName()
  {
    String prefix = "uStroke_";
    String name = prefix + Integer.toHexString(stroke.hashCode()) + (halo ? "_halo" : "");
    return name;
  }

  @Override
  public String getUniformName() {
    return textureName;
  }

  @Override
  public ALspTextureObject sampleAt(double aT) {
    // aT serves both as the factor passed to the stroke's size queries and as the pixel scale of
    // the image.
    double step = stroke.getLength(aT);
    double halfStart = stroke.getNegHalfWidth(aT);
    // ALspComplexStroke span plus the halo thickness on both sides. For example, halfStart -2, length 8,
    // halfWidth 2.5 and thickness 1 give 2 + 8 + 2.5 + 2 = 14.5.
    double patternWidth = -halfStart + step + stroke.getHalfWidth(aT) + 2.0 * (thickness + 0);
    // Rounded up to whole pixels; the example above gives 15.
    int widthInPixels = (int) Math.ceil(patternWidth);
    double minT = stroke.getMinExtent(aT);
    double maxT = stroke.getMaxExtent(aT);
    // One pixel plus the thickness beyond the floored and ceiled extents. For example, extents
    // -2.5 to 3.2 with thickness 1 give bottom -5, top 6 and height 11. This matches getMinT and
    // getMaxT.
    int bottom = (int) Math.floor(minT) - 1 - (int)thickness;
    int top = (int) Math.ceil(maxT) + 1 + (int)thickness ;
    int heightInPixels = top - bottom;
    // For example, 15 by 11 at aT 2 gives a 30 by 22 image. An aT small enough to round either
    // side to 0 makes the BufferedImage constructor throw.
    int scaledWidth = (int) Math.round(widthInPixels * aT);
    int scaledHeight = (int) Math.round(heightInPixels * aT);

    BufferedImage image = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    Graphics2D bufGraphics = image.createGraphics();
    bufGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    bufGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    // The original transform is restored before dispose.
    AffineTransform initial = bufGraphics.getTransform();
    // Scales back so drawing happens in pattern units. It then shifts by -halfStart plus the
    // thickness and half the rounding margin, puts top at row 0, and flips y so larger t lands
    // higher in the image.
    bufGraphics.scale(scaledWidth / (double) widthInPixels, scaledHeight / (double) heightInPixels);
    // Continuing the examples, halfStart -2, thickness 1 and margin 0.5 give an x shift of 3.25
    // and a y shift of 6.
    bufGraphics.translate(-halfStart + thickness + (widthInPixels -patternWidth) / 2, top);
    bufGraphics.scale(1, -1);

    if (halo) {
      // The renderer is given the unscaled pixel area and skips painting onto bufGraphics itself,
      // so the stroke reaches the image only through the halo painter's other targets. The
      // thickness is truncated to int.
      StrokeHaloRenderer haloRenderer = new StrokeHaloRenderer(this, widthInPixels, heightInPixels, bufGraphics);
      haloRenderer.setHaloAlgorithm(HaloAlgorithm.IMAGE);
      haloRenderer.setHaloColor(color);
      haloRenderer.setHaloThickness((int)thickness);
      haloRenderer.paintWithHalo(stroke, bufGraphics);
    } else {
      stroke.paint(bufGraphics);
    }

    bufGraphics.setTransform(initial);
    bufGraphics.dispose();

    return new ImageTexture(image, true, false);
  }


  public ALspComplexStroke getStroke() {
    return stroke;
  }

  public boolean isHalo() {
    return halo;
  }

  @Override
  public double getMinValue(double aScaleFactor) {
    // One repeat of the stroke, without padding.
    return stroke.getLength(aScaleFactor);
  }

  @Override
  public double getMaxValue(double aScaleFactor) {
    // Equals the unscaled image height computed in sampleAt, for example 6 minus -5 gives 11.
    return getMaxT(aScaleFactor) - getMinT(aScaleFactor);
  }

  /**
   * For example, halfStart -2, thickness 1 and pattern width 14.5 give margin 0.5 and -3.25. Minus
   * this value, plus the length, plus getEndOffset always equals the ceiled width, which is 15
   * here.
   */
  public double getStartOffset(double aScaleFactor) {
    double step = stroke.getLength(aScaleFactor);
    double halfStart = stroke.getNegHalfWidth(aScaleFactor);
    double patternWidth = -halfStart + step + stroke.getHalfWidth(aScaleFactor) + 2.0 * (thickness + 0);
    double scaledPatternWidth = Math.ceil(patternWidth);
    double margin = (scaledPatternWidth - patternWidth);
    return halfStart - 0 - thickness - margin / 2;
  }

  public double getEndOffset(double aScaleFactor) {
    double step = stroke.getLength(aScaleFactor);
    double halfStart = stroke.getNegHalfWidth(aScaleFactor);
    double halfT = stroke.getHalfWidth(aScaleFactor);
    double patternWidth = -halfStart + step + halfT + 2.0 * (thickness + 0);
    double scaledPatternWidth = Math.ceil(patternWidth);
    double margin = (scaledPatternWidth - patternWidth);
    // The same example gives 2.5 + 1 + 0.25 = 3.75.
    return halfT + 0 + thickness + margin / 2;
  }

  public double getMinT(double aScaleFactor) {
    double minT = stroke.getMinExtent(aScaleFactor);
    // Uses the same floor and integer truncation of thickness as sampleAt, so the two must change
    // together.
    return Math.floor(minT) - 1 - (int) thickness;
  }

  public double getMaxT(double aScaleFactor) {
    double maxT = stroke.getMaxExtent(aScaleFactor);
    return Math.ceil(maxT) + 1 + (int) thickness;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    StrokeTexture that = (StrokeTexture) o;

    if (halo != that.halo) {
      return false;
    }
    if (Double.compare(that.thickness, thickness) != 0) {
      return false;
    }
    // Two null colors count as equal.
    if (color != null ? !color.equals(that.color) : that.color != null) {
      return false;
    }
    if (stroke != null ? !stroke.equals(that.stroke) : that.stroke != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Combines the same four fields that equals compares, so equal instances hash alike.
    result = stroke != null ? stroke.hashCode() : 0;
    temp = Double.doubleToLongBits(thickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (halo ? 1 : 0);
    return result;
  }
}
