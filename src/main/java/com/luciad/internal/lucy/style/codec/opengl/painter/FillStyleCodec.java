package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLFillStyle;

import java.awt.Color;

/**
 * <p>Codec for the fill styler. This codec encodes a style file for the following components:</p>
 * <ul><li>colors: color and alpha transparency</li></ul>
 *
 */
class FillStyleCodec {

  private String prefix;

  /**
   * Default constructor.
   *
   * @param aPrefixCodec the prefix to use.
   */
  FillStyleCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  /**
   * <p>Encodes a fill style to the properties map.</p>
   * @param aFillStyleProvider The fill style provider.
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void saveToProperties(ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> aFillStyleProvider, String aPrefix, ALcyProperties aStyleProperties) {
    // Only a provider that is itself a TLcdGLFillStyle is encoded. Any other provider writes
    // nothing.
    if (aFillStyleProvider instanceof TLcdGLFillStyle) {
      TLcdGLFillStyle fillStyle = (TLcdGLFillStyle) aFillStyleProvider;

      // Encode color style
      TLcdGLColorStyle colorStyle = fillStyle.getColorStyle();
      // A fill style without a color style writes no color key.
      if (colorStyle != null) {
        Color colorRGB = colorStyle.getColor();
        // The alpha is truncated into the range 0..255. For example, a transparency alpha of 0.3
        // gives (int)76.5 = 76.
        int alpha = (int) (255 * colorStyle.getTransparencyAlpha());

        Color colorRGBA = new Color(colorRGB.getRed(), colorRGB.getGreen(), colorRGB.getBlue(), alpha);
        aStyleProperties.putColor(aPrefix + getPrefix() + "fillStyle." + "color", colorRGBA);
      }
    }
  }

  /**
   * <p>Decodes fill style from the properties map.</p>
   * @param aFillStyleProvider The fill style provider.
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void loadFromProperties(ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> aFillStyleProvider, String aPrefix, ALcyProperties aStyleProperties) {
    // This uses the same type check as save, so a provider of another kind is left untouched.
    if (aFillStyleProvider instanceof TLcdGLFillStyle) {
      TLcdGLFillStyle fillStyle = (TLcdGLFillStyle) aFillStyleProvider;

      // Decode color style
      TLcdGLColorStyle colorStyle = fillStyle.getColorStyle();
      if (colorStyle != null) {
        // The current color is the fallback. A missing key therefore keeps that color's alpha, not
        // the style's transparency alpha.
        Color fillColor = aStyleProperties.getColor(aPrefix + getPrefix() + "fillStyle." + "color", colorStyle.getColor());
        // set the color of the fill to the fill color
        Float transparencyValue = fillColor.getAlpha() / 255f;
        colorStyle.setTransparencyAlpha(transparencyValue);
        colorStyle.setColor(fillColor);
      }
    }
  }

  /**
   * <p>Returns the prefix.</p>
   * @return The prefix.
   */
  protected String getPrefix() {
    return prefix;
  }
}
