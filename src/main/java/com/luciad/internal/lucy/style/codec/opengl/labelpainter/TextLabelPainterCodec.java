/*
 * Stores and restores the font, text and selection colors, pin flag and halo settings of a
 * TLcdGLTextureFontLabelPainter as ALcyProperties entries. Every key is built as aPrefix, then
 * this codec's own prefix, then a fixed name, so one map can hold several codecs' entries side by
 * side. Subclasses call these methods first and add their own keys under the same two-part base
 * through getPrefix.
 */
package com.luciad.internal.lucy.style.codec.opengl.labelpainter;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter;

/**
 * <p>Implementation of {@link LabelPainterStyleCodec} that stores all properties of an {@link com.luciad.view.opengl.painter.TLcdGLTextureFontLabelPainter}.</p>
 *
 */
public class TextLabelPainterCodec implements LabelPainterStyleCodec {

  /**
   * Codec-specific key segment, set once in the constructor; it sits between the caller's prefix
   * and each property name, e.g. aPrefix "layer." and prefix "label." give "layer.label.font".
   */
  private String prefix;

  /**
   * Constructor.
   * @param aPrefixCodec Prefix.
   */
  public TextLabelPainterCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aLabelPainter instanceof TLcdGLTextureFontLabelPainter) {
      TLcdGLTextureFontLabelPainter labelPainter = (TLcdGLTextureFontLabelPainter) aLabelPainter;

      // Fonts go through LcyPropertyUtils rather than a direct put, and load reads them back with
      // the matching readFont.
      LcyPropertyUtils.writeFont(aStyleProperties, aPrefix + getPrefix() + "font", labelPainter.getFont());
      aStyleProperties.putColor(aPrefix + getPrefix() + "foreground", labelPainter.getTextColor());
      aStyleProperties.putColor(aPrefix + getPrefix() + "selectionColor", labelPainter.getSelectionTextColor());
      aStyleProperties.putBoolean(aPrefix + getPrefix() + "withPin", labelPainter.isWithPin());

      aStyleProperties.putBoolean(aPrefix + getPrefix() + "haloEnabled", labelPainter.isHaloEnabled());
      aStyleProperties.putColor(aPrefix + getPrefix() + "haloColor", labelPainter.getHaloColor());
    }
  }

  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLLabelPainter aLabelPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aLabelPainter instanceof TLcdGLTextureFontLabelPainter) {
      TLcdGLTextureFontLabelPainter labelPainter = (TLcdGLTextureFontLabelPainter) aLabelPainter;
      // Each getter receives the painter's current value as its default, so a missing key leaves
      // that property untouched; the setters run in a different order than in save, but every key
      // is independent.
      labelPainter.setTextColor(aStyleProperties.getColor(aPrefix + getPrefix() + "foreground", labelPainter.getTextColor()));
      labelPainter.setSelectionTextColor(aStyleProperties.getColor(aPrefix + getPrefix() + "selectionColor", labelPainter.getSelectionTextColor()));
      labelPainter.setWithPin(aStyleProperties.getBoolean(aPrefix + getPrefix() + "withPin", labelPainter.isWithPin()));
      labelPainter.setFont(LcyPropertyUtils.readFont(aStyleProperties, aPrefix + getPrefix() + "font", labelPainter.getFont()));

      labelPainter.setHaloEnabled(aStyleProperties.getBoolean(aPrefix + getPrefix() + "haloEnabled", labelPainter.isHaloEnabled()));
      labelPainter.setHaloColor(aStyleProperties.getColor(aPrefix + getPrefix() + "haloColor", labelPainter.getHaloColor()));
    }
  }

  /**
   * <p>Gets the prefix.</p>
   * @return The prefix.
   */
  protected String getPrefix() {
    return prefix;
  }
}
