/*
 * Copies an outline style's default and selection looks to and from a properties set, with a line
 * width and a color for each, under the same key names the provider codec uses. Each look must be
 * a CompositeGLStyle whose line part is a TLcdGLLineStyle and whose color part is a
 * TLcdGLColorStyle. A part that fails its check is skipped on its own, so a set may hold a width
 * without a color. Loading changes those part objects in place.
 */
package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.internal.lucy.gui.customizer.CompositeGLStyle;
import com.luciad.internal.lucy.opengl.OutlineStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLLineStyle;

class OutlineStyleStyleCodec {

  /**
   * Set once at construction and placed between the caller's prefix and "lineStyle." in every key.
   */
  private String prefixCodec;

  OutlineStyleStyleCodec(String aPrefixCodec) {
    prefixCodec = aPrefixCodec;
  }

  /**
   * A null style writes nothing. The width is truncated to int on save, so 3.9 is stored as 3.
   */
  public void saveToProperties(OutlineStyle aSelectionTogglePainterStyle, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
    if (aSelectionTogglePainterStyle != null) {
      ILcdGLStyle defaultStyle = aSelectionTogglePainterStyle.getDefaultStyle();
      // A default style that is not a CompositeGLStyle leaves both default keys unwritten.
      if (defaultStyle instanceof CompositeGLStyle) {
        CompositeGLStyle style = (CompositeGLStyle) defaultStyle;
        ILcdGLStyle lineStyle = style.getLineStyle();
        if (lineStyle instanceof TLcdGLLineStyle) {
          aStylePropertiesSFCT.putInt(aPrefix + getPrefixCodec() + "lineStyle." + "lineWidth", (int) ( (TLcdGLLineStyle) lineStyle ).getWidth());
        }
        ILcdGLStyle colorStyle = style.getColorStyle();
        if (colorStyle instanceof TLcdGLColorStyle) {
          aStylePropertiesSFCT.putColor(aPrefix + getPrefixCodec() + "lineStyle." + "color", ( (TLcdGLColorStyle) colorStyle ).getColor());
        }
      }
      ILcdGLStyle selectionStyle = aSelectionTogglePainterStyle.getSelectionStyle();
      if (selectionStyle instanceof CompositeGLStyle) {
        CompositeGLStyle style = (CompositeGLStyle) selectionStyle;
        ILcdGLStyle lineStyle = style.getLineStyle();
        if (lineStyle instanceof TLcdGLLineStyle) {
          // Selection keys use the names "selectionLineWidth" and "selectionColor", which keeps
          // them apart from the default keys under the same prefix.
          aStylePropertiesSFCT.putInt(aPrefix + getPrefixCodec() + "lineStyle." + "selectionLineWidth", (int) ( (TLcdGLLineStyle) lineStyle ).getWidth());
        }
        ILcdGLStyle colorStyle = style.getColorStyle();
        if (colorStyle instanceof TLcdGLColorStyle) {
          aStylePropertiesSFCT.putColor(aPrefix + getPrefixCodec() + "lineStyle." + "selectionColor", ( (TLcdGLColorStyle) colorStyle ).getColor());
        }
      }
    }
  }

  /**
   * A null style does nothing. Each key is read with the part's current value as the fallback, so
   * a missing key leaves that part unchanged.
   */
  public void loadFromProperties(OutlineStyle aSelectionTogglePainterStyleSFCT, String aPrefix, ALcyProperties aStyleProperties) {
    if (aSelectionTogglePainterStyleSFCT != null) {
      ILcdGLStyle defaultStyle = aSelectionTogglePainterStyleSFCT.getDefaultStyle();
      if (defaultStyle instanceof CompositeGLStyle) {
        CompositeGLStyle style = (CompositeGLStyle) defaultStyle;
        ILcdGLStyle lineStyle = style.getLineStyle();
        if (lineStyle instanceof TLcdGLLineStyle) {
          TLcdGLLineStyle glLineStyle = (TLcdGLLineStyle) lineStyle;
          // The width read back as a float replaces the width on the same line-style object that
          // the composite holds.
          glLineStyle.setWidth(aStyleProperties.getFloat(aPrefix + getPrefixCodec() + "lineStyle." + "lineWidth", glLineStyle.getWidth()));
        }
        ILcdGLStyle colorStyle = style.getColorStyle();
        if (colorStyle instanceof TLcdGLColorStyle) {
          TLcdGLColorStyle glColorStyle = (TLcdGLColorStyle) colorStyle;
          glColorStyle.setColor(aStyleProperties.getColor(aPrefix + getPrefixCodec() + "lineStyle." + "color", glColorStyle.getColor()));
        }
      }
      ILcdGLStyle selectionStyle = aSelectionTogglePainterStyleSFCT.getSelectionStyle();
      if (selectionStyle instanceof CompositeGLStyle) {
        CompositeGLStyle style = (CompositeGLStyle) selectionStyle;
        ILcdGLStyle lineStyle = style.getLineStyle();
        if (lineStyle instanceof TLcdGLLineStyle) {
          TLcdGLLineStyle glLineStyle = (TLcdGLLineStyle) lineStyle;
          glLineStyle.setWidth(aStyleProperties.getFloat(aPrefix + getPrefixCodec() + "lineStyle." + "selectionLineWidth", glLineStyle.getWidth()));
        }
        ILcdGLStyle colorStyle = style.getColorStyle();
        if (colorStyle instanceof TLcdGLColorStyle) {
          TLcdGLColorStyle glColorStyle = (TLcdGLColorStyle) colorStyle;
          glColorStyle.setColor(aStyleProperties.getColor(aPrefix + getPrefixCodec() + "lineStyle." + "selectionColor", glColorStyle.getColor()));
        }
      }
    }
  }

  /**
   * Returns the prefix fixed at construction; both methods build every key with it.
   */
  protected String getPrefixCodec() {
    return prefixCodec;
  }

}
