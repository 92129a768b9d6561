/*
 * Copies an outline style provider's default and selection outline styles to and from a properties
 * set, as one line width and one color each. Saving writes keys built as prefix, then codec
 * prefix, then "lineStyle." and a name. Loading reads the same keys back into the provider's
 * existing style objects and changes them in place. A default or selection provider that is not
 * itself a TLcdGLOutlineStyle is skipped for that part only.
 */
package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.internal.lucy.opengl.OutlineStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;

class OutlineStyleProviderStyleCodec {

  /**
   * Set once at construction and placed between the caller's prefix and "lineStyle." in every key
   * this codec reads or writes.
   */
  private String prefixCodec;

  OutlineStyleProviderStyleCodec(String aPrefixCodec) {
    prefixCodec = aPrefixCodec;
  }

  /**
   * A null provider writes nothing. The width is cast to int, so 2.5 is stored as 2; with aPrefix
   * "a." and codec prefix "b.", the keys are "a.b.lineStyle.lineWidth" and "a.b.lineStyle.color".
   */
  public void saveToProperties(OutlineStyleProvider<TLcdGLOutlineStyle> aObjectStyleProvider, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
    if (aObjectStyleProvider != null) {
      ILcdGLObjectStyleProvider<TLcdGLOutlineStyle> defaultStyleProvider = aObjectStyleProvider.getDefaultStyleProvider();
      // The provider object itself must be the style; a provider of any other type leaves these
      // two keys unwritten.
      if (defaultStyleProvider instanceof TLcdGLOutlineStyle) {
        TLcdGLOutlineStyle defaultStyle = (TLcdGLOutlineStyle) defaultStyleProvider;
        aStylePropertiesSFCT.putInt(aPrefix + getPrefixCodec() + "lineStyle." + "lineWidth", (int) defaultStyle.getLineStyle().getWidth());
        aStylePropertiesSFCT.putColor(aPrefix + getPrefixCodec() + "lineStyle." + "color", defaultStyle.getColorStyle().getColor());
      }
      ILcdGLObjectStyleProvider<TLcdGLOutlineStyle> selectionStyleProvider = aObjectStyleProvider.getSelectionStyleProvider();
      if (selectionStyleProvider instanceof TLcdGLOutlineStyle) {
        TLcdGLOutlineStyle selectionStyle = (TLcdGLOutlineStyle) selectionStyleProvider;
        aStylePropertiesSFCT.putInt(aPrefix + getPrefixCodec() + "lineStyle." + "selectionLineWidth", (int) selectionStyle.getLineStyle().getWidth());
        aStylePropertiesSFCT.putColor(aPrefix + getPrefixCodec() + "lineStyle." + "selectionColor", selectionStyle.getColorStyle().getColor());
      }
    }
  }

  /**
   * Each key is read with the style's current value as the fallback, so a key missing from the set
   * leaves that setting as it was.
   */
  public void loadFromProperties(OutlineStyleProvider<TLcdGLOutlineStyle> aObjectStyleProviderSFCT, String aPrefix, ALcyProperties aStyleProperties) {
    if (aObjectStyleProviderSFCT != null) {
      ILcdGLObjectStyleProvider<TLcdGLOutlineStyle> defaultStyleProvider = aObjectStyleProviderSFCT.getDefaultStyleProvider();
      if (defaultStyleProvider instanceof TLcdGLOutlineStyle) {
        TLcdGLOutlineStyle defaultStyle = (TLcdGLOutlineStyle) defaultStyleProvider;
        Color lineColor = aStyleProperties.getColor(aPrefix + getPrefixCodec() + "lineStyle." + "color", defaultStyle.getColorStyle().getColor());
        float size = aStyleProperties.getFloat(aPrefix + getPrefixCodec() + "lineStyle." + "lineWidth", defaultStyle.getLineStyle().getWidth());
        // The width comes back as a float, so a stored 2 becomes 2.0.
        defaultStyle.getLineStyle().setWidth(size);
        defaultStyle.getColorStyle().setColor(lineColor);
      }
      ILcdGLObjectStyleProvider<TLcdGLOutlineStyle> selectionStyleProvider = aObjectStyleProviderSFCT.getSelectionStyleProvider();
      if (selectionStyleProvider instanceof TLcdGLOutlineStyle) {
        TLcdGLOutlineStyle selectionStyle = (TLcdGLOutlineStyle) selectionStyleProvider;
        Color lineColor = aStyleProperties.getColor(aPrefix + getPrefixCodec() + "lineStyle." + "selectionColor", selectionStyle.getColorStyle().getColor());
        float size = aStyleProperties.getFloat(aPrefix + getPrefixCodec() + "lineStyle." + "selectionLineWidth", selectionStyle.getLineStyle().getWidth());
        selectionStyle.getLineStyle().setWidth(size);
        selectionStyle.getColorStyle().setColor(lineColor);
      }
    }
  }

  /**
   * Every key in both methods is built with this prefix.
   */
  protected String getPrefixCodec() {
    return prefixCodec;
  }

}
