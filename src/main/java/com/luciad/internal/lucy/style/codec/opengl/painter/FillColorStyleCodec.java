package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.TLcdGLColorStyle;

import java.awt.Color;

/**
 * <p>Codec for a fill styler.</p>
 *
 */
class FillColorStyleCodec {

  private String prefix;

  /**
   * Default constructor.
   *
   * @param aPrefixCodec the prefix to use.
   */
  FillColorStyleCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  /**
   * <p>Encodes a fill style to the properties map.</p>
   * @param aFillStyle The fill style.
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void saveToProperties(ILcdGLStyle aFillStyle, String aPrefix, ALcyProperties aStyleProperties) {
    if (aFillStyle instanceof TLcdGLColorStyle) {
      TLcdGLColorStyle colorStyle = (TLcdGLColorStyle) aFillStyle;
      Color colorRGB = colorStyle.getColor();
      // Transparency alpha is scaled from 0..1 to 0..255 and truncated. For example, 0.5 gives
      // (int)127.5 = 127.
      int alpha = (int) (255 * colorStyle.getTransparencyAlpha());

      // The color's own alpha is replaced by the style's transparency alpha, so a single color key
      // holds both values.
      Color colorRGBA = new Color(colorRGB.getRed(), colorRGB.getGreen(), colorRGB.getBlue(), alpha);
      aStyleProperties.putColor(aPrefix + getPrefix() + "fillStyle.color", colorRGBA);
    }
  }

  /**
   * <p>Decodes fill style from the properties map.</p>
   * @param aFillStyle The fill style.
   * @param aPrefix The layer prefix.
   * @param aStyleProperties The properties map.
   */
  public void loadFromProperties(ILcdGLStyle aFillStyle, String aPrefix, ALcyProperties aStyleProperties) {
    if (aFillStyle instanceof TLcdGLColorStyle) {
      TLcdGLColorStyle colorStyle = (TLcdGLColorStyle) aFillStyle;
      // This key is the same as the save key ("fillStyle.color"), only built in two parts.
      Color fillColor = aStyleProperties.getColor(aPrefix + getPrefix() + "fillStyle." + "color", colorStyle.getColor());
      // set the color of the fill to the fill color
      Float transparencyValue = fillColor.getAlpha() / 255f;
      colorStyle.setTransparencyAlpha(transparencyValue);
      // The stored alpha travels inside the color as well as being set as transparency alpha.
      colorStyle.setColor(fillColor);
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
