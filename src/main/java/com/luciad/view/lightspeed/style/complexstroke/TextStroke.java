/*
 * Draws a list of texts, one line each, into a texture with a text style and shows that texture
 * along a line through ImageComplexStroke. Each TextStroke builds a new TextStrokeTexture, which
 * measures the texts with AWT font metrics and draws them on demand at a given scale. withHalo and
 * scaled build a new stroke and texture from a copy of the style with the halo thickness and color
 * replaced. They differ only in the texture filtering flag: withHalo sets it and scaled clears it.
 * The texture's name, equality and hash all depend on the texts, the style and that flag.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

/**
 * A complex stroke that displays one or more texts, one line each, drawn with a text style.
 */
class TextStroke extends ImageComplexStroke {

  /**
   * Creates a text stroke without scaling and without halo.
   *
   * @param aTexts     the texts to display, one line each
   * @param aRotateUp  whether the text is turned so that it never appears upside down
   * @param aOffset    the offset of the text from the line
   * @param aTextStyle the text style
   */
  TextStroke(List<String> aTexts, boolean aRotateUp, double aOffset, TLspTextStyle aTextStyle) {
    // Starts with filtering off, size factor 1 and halo 0.
    this(aTexts, aRotateUp, aOffset, aTextStyle, false, 1.0, 0.0);
  }

  /**
   * Every call makes a new texture, so strokes never share one texture instance.
   */
  private TextStroke(List<String> aTexts, boolean aRotateUp, double aOffset, TLspTextStyle aTextStyle, boolean aFiltering, double aSizeFactor, double aHaloThickness) {
    super(new TextStrokeTexture(aTexts, aTextStyle, aFiltering), aRotateUp, aOffset, aSizeFactor, aHaloThickness);
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // The test is written as not greater than zero, so a zero, negative or NaN thickness counts as
    // no halo. With no halo and a size factor of 1 the stroke is returned unchanged; with a size
    // factor of 2 a new stroke is built even without a halo.
    if (!(aHaloThickness > 0.0) && aSizeFactor == 1.0) {
      return this;
    }
    TextStrokeTexture texture = (TextStrokeTexture) getTexture();
    // The cast drops the fraction, so a thickness of 2.7 becomes a 2 pixel halo, both in the style
    // and in the value passed to ImageComplexStroke.
    TLspTextStyle.Builder<?> builder = texture.getTextStyle().asBuilder().haloThickness((int) aHaloThickness);
    if (aHaloColor != null) {
      builder.haloColor(aHaloColor);
    }
    return new TextStroke(texture.getTexts(), isRotateUp(), getOffset(), builder.build(), true, aSizeFactor, (int) aHaloThickness);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    if (!(aHaloThickness > 0.0) && aSizeFactor == 1.0) {
      return this;
    }
    // Clamps a negative thickness to 0 before it reaches the style builder.
    if (aHaloThickness < 0.0) {
      aHaloThickness = 0.0;
    }
    TextStrokeTexture texture = (TextStrokeTexture) getTexture();
    TLspTextStyle.Builder<?> builder = texture.getTextStyle().asBuilder().haloThickness((int) aHaloThickness);
    if (aHaloColor != null) {
      builder.haloColor(aHaloColor);
    }
    return new TextStroke(texture.getTexts(), isRotateUp(), getOffset(), builder.build(), false, aSizeFactor, (int) aHaloThickness);
  }

  @Override
  public String toString() {
    TextStrokeTexture texture = (TextStrokeTexture) getTexture();
    TLspTextStyle textStyle = texture.getTextStyle();
    return "Text{" +
           "\"" + Arrays.toString(texture.getTexts().toArray()) + "\", " +
           "Font=" + TLinComplexStrokeUtil.formatFont(textStyle.getFont()) + ", " +
           "Color=" + TLinComplexStrokeUtil.formatColor(textStyle.getTextColor()) + ", " +
           "Halo=" + textStyle.getHaloThickness() + "px of " +
           (textStyle.getHaloColor() == null ? "none" : TLinComplexStrokeUtil.formatColor(textStyle.getHaloColor())) +
           '}';
  }

  /**
   * The texts drawn into a texture: one line per text, aligned as the text style says, with room
   * for the halo on all sides.
   */
  private static final class TextStrokeTexture extends StrokeTexture {

    /**
     * Uses the identity transform, with anti-aliasing and fractional metrics on. Widths are
     * therefore measured the same way everywhere, independent of any screen.
     */
    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

    private final List<String> texts;
    private final TLspTextStyle textStyle;
    private final boolean filtering;
    private final String textureName;

    TextStrokeTexture(List<String> aTexts, TLspTextStyle aTextStyle, boolean aFiltering) {
      texts = aTexts;
      textStyle = aTextStyle;
      filtering = aFiltering;
      // The name is made from the hashes of the texts and the style, plus a suffix when filtering,
      // so equal textures get equal names.
      textureName = "uText_" + Integer.toHexString(31 * aTexts.hashCode() + aTextStyle.hashCode()) + (aFiltering ? "_filtered" : "");
    }

    List<String> getTexts() {
      return texts;
    }

    TLspTextStyle getTextStyle() {
      return textStyle;
    }

    /**
     * The room around the texts for the halo; ImageComplexStroke takes the same thickness off the
     * stroke's length.
     */
    private double getHalo() {
      // Rounds up and never goes below 0. For example, 1.2 gives 2 and -1 gives 0.
      return Math.max(0, Math.ceil(textStyle.getHaloThickness()));
    }

    /**
     * The 1 by 1 image exists only to get a Graphics2D that can give font metrics; the graphics
     * are disposed even if getFontMetrics throws.
     */
    private FontMetrics getFontMetrics() {
      BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = image.createGraphics();
      try {
        return graphics.getFontMetrics(textStyle.getFont());
      } finally {
        graphics.dispose();
      }
    }

    /**
     * Takes the widest non-empty line and rounds it up; with only empty lines the width is 0.
     */
    private double getTextWidth() {
      Font font = textStyle.getFont();
      double width = 0;
      for (String text : texts) {
        if (!text.isEmpty()) {
          width = Math.max(width, font.getStringBounds(text, FONT_RENDER_CONTEXT).getWidth());
        }
      }
      return Math.ceil(width);
    }

    private double getTextHeight() {
      FontMetrics metrics = getFontMetrics();
      return texts.size() * metrics.getHeight() + (texts.size() - 1) * textStyle.getVerticalSpacing();
    }

    @Override
    public String getTextureName() {
      return textureName;
    }

    /**
     * Both sizes are in unscaled units and ignore the scale factor; createTexture multiplies by
     * it.
     */
    @Override
    public double getWidth(double aScaleFactor) {
      return getTextWidth() + 2 * getHalo();
    }

    @Override
    public double getHeight(double aScaleFactor) {
      return getTextHeight() + 2 * getHalo();
    }

    @Override
    public ALspTextureObject createTexture(double aScaleFactor) {
      // At least 1 pixel on each side. For example, a width of 45.5 at scale 2 gives 91 pixels.
      int width = Math.max(1, (int) Math.ceil(getWidth(aScaleFactor) * aScaleFactor));
      int height = Math.max(1, (int) Math.ceil(getHeight(aScaleFactor) * aScaleFactor));
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
      Graphics2D graphics = image.createGraphics();
      try {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // After this, all drawing uses unscaled units, the same as getWidth and getHeight.
        graphics.scale(aScaleFactor, aScaleFactor);
        Font font = textStyle.getFont();
        graphics.setFont(font);
        FontMetrics metrics = graphics.getFontMetrics();
        double halo = getHalo();
        double textWidth = getTextWidth();
        // Starts at the baseline of the first line, below the top halo margin.
        double y = halo + metrics.getAscent();
        for (String text : texts) {
          if (!text.isEmpty()) {
            TextLayout layout = new TextLayout(text, font, graphics.getFontRenderContext());
            double lineWidth = layout.getAdvance();
            double x = halo;
            // CENTER moves the line by half its shortfall from the widest line. Any alignment
            // other than LEFT or CENTER aligns to the right.
            if (textStyle.getAlignment() == TLspTextStyle.Alignment.CENTER) {
              x += (textWidth - lineWidth) / 2;
            } else if (textStyle.getAlignment() != TLspTextStyle.Alignment.LEFT) {
              x += textWidth - lineWidth;
            }
            Shape outline = layout.getOutline(AffineTransform.getTranslateInstance(x, y));
            if (halo > 0 && textStyle.getHaloColor() != null) {
              graphics.setColor(textStyle.getHaloColor());
              // A pen 2 × halo wide reaches halo beyond the glyph edge on each side. Round caps
              // and joins keep the corners smooth.
              graphics.setStroke(new BasicStroke((float) (2 * halo), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
              graphics.draw(outline);
            }
            // The fill comes after the halo stroke so the text covers the inner half of the halo.
            graphics.setColor(textStyle.getTextColor());
            graphics.fill(outline);
          }
          // Empty lines still advance the baseline, so they leave a blank row.
          y += metrics.getHeight() + textStyle.getVerticalSpacing();
        }
      } finally {
        graphics.dispose();
      }
      return new TLsp2DImageTextureObject(image, filtering, false);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // Uses instanceof rather than getClass; the class is final, so the two checks behave the
      // same.
      if (!(o instanceof TextStrokeTexture)) {
        return false;
      }
      TextStrokeTexture that = (TextStrokeTexture) o;
      return filtering == that.filtering && texts.equals(that.texts) && textStyle.equals(that.textStyle);
    }

    @Override
    public int hashCode() {
      int result = texts.hashCode();
      result = 31 * result + textStyle.hashCode();
      result = 31 * result + (filtering ? 1 : 0);
      return result;
    }
  }
}
