/*
 * Saves and restores the drawing style of a bounds painter to and from a property set. encode2 and
 * decode2 act only when the painter is a TLcdGXYBoundsPainter. They join the caller's prefix with
 * the codec prefix given at construction and hand off to the static writeProperties and
 * readProperties. Those two use the same key suffixes, so a set that was written can be read back,
 * and line, fill and icon values go through the shared PainterStyleCodec2 helpers.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

public class BoundsPainterStyleCodec implements PainterStyleCodec {
  /**
   * Appended after the caller's prefix: prefix "layer." with codec prefix "bounds." gives keys
   * such as "layer.bounds.mode".
   */
  private String codecPrefix;

  public BoundsPainterStyleCodec(String aCodecPrefix) {
    codecPrefix = aCodecPrefix;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    if (aPainter instanceof TLcdGXYBoundsPainter) {
      writeProperties((TLcdGXYBoundsPainter) aPainter, aPrefix + getCodecPrefix(), aConfiguration);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    if (aPainter instanceof TLcdGXYBoundsPainter) {
      readProperties(aConfiguration, aPrefix + getCodecPrefix(), (TLcdGXYBoundsPainter) aPainter);
    }
  }

  public static void writeProperties(TLcdGXYBoundsPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    PainterStyleCodec2.writeLineStyle(aPainter.getLineStyle(), aPrefix + "lineStyle.", aConfiguration);
    // The filled flag is stored under its own key and also passed to the fill style writer, so the
    // reader can fetch it before it decodes the fill style.
    boolean filled = PainterStyleCodec2.isFilled(aPainter.getFillStyle());
    aConfiguration.putBoolean(aPrefix + "filled", filled);
    PainterStyleCodec2.writeFillStyle(aPainter.getFillStyle(), aPrefix + "fillStyle.", aConfiguration, filled, false);
    PainterStyleCodec2.writeIcon(aPainter.getSnapIcon(), aPrefix + "snapIcon.", aConfiguration);
    aConfiguration.putBoolean(aPrefix + "fillSelection", aPainter.getFillSelection());
    aConfiguration.putInt(aPrefix + "mode", aPainter.getMode());
  }

  public static void readProperties(ALcyProperties aConfiguration, String aPrefix, TLcdGXYBoundsPainter aPainterToConfigure) {
    aPainterToConfigure.setLineStyle(PainterStyleCodec2.readLineStyle(aConfiguration, aPrefix + "lineStyle.", aPainterToConfigure.getLineStyle()));
    // When the key is missing, filled defaults to true. Line and fill styles fall back to the
    // painter's current values, but the snap icon falls back to a new icon, mode to 0 and
    // fillSelection to false.
    boolean filled = aConfiguration.getBoolean(aPrefix + "filled", true);
    aPainterToConfigure.setFillStyle(PainterStyleCodec2.readFillStyle(aConfiguration, aPrefix + "fillStyle.", aPainterToConfigure.getFillStyle(), filled, false));
    aPainterToConfigure.setSnapIcon(PainterStyleCodec2.readIcon(aConfiguration, aPrefix + "snapIcon.", new TLcdGUIIcon((short) 77)));
    aPainterToConfigure.setMode(aConfiguration.getInt(aPrefix + "mode", 0));
    aPainterToConfigure.setFillSelection(aConfiguration.getBoolean(aPrefix + "fillSelection", false));
  }
}
