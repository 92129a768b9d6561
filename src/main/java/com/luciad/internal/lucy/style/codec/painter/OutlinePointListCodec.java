/*
 * Stores and restores the line style, the move-only-on-edit flag and the snap icon of a point-list
 * painter in POLYLINE mode. encode2 and decode2 only filter by painter type and mode, then hand
 * off to the static writeOutline and readOutline, which can also be called directly with a full
 * prefix. No fill keys are written or read, so the painter's fill settings stay as they are.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

public class OutlinePointListCodec implements PainterStyleCodec {

  /**
   * Appended to the caller's prefix with no separator, so it must carry its own; for example
   * "layer." plus "outline." gives keys such as "layer.outline.lineStyle.".
   */
  private String codecPrefix;

  public OutlinePointListCodec(String aPrefixCodec) {
    codecPrefix = aPrefixCodec;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    // The mode is checked both when encoding and when decoding, so settings are applied only to a
    // painter that is already in POLYLINE mode at decode time.
    if (aPainter instanceof TLcdGXYPointListPainter
       && ((TLcdGXYPointListPainter) aPainter).getMode() == TLcdGXYPointListPainter.POLYLINE) {
     
      writeOutline((TLcdGXYPointListPainter)aPainter, aPrefix + getCodecPrefix(), aStyleProperties);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
     if (aPainter instanceof TLcdGXYPointListPainter
       && ((TLcdGXYPointListPainter) aPainter).getMode() == TLcdGXYPointListPainter.POLYLINE) {

       readOutline(aStyleProperties, aPrefix + getCodecPrefix(), (TLcdGXYPointListPainter)aPainter);
     }
  }


  public static void readOutline(ALcyProperties aConfiguration, String aPrefix, TLcdGXYPointListPainter aPainter) {
    // Each read falls back to the painter's current value, so a style missing a key leaves that
    // setting unchanged.
    aPainter.setLineStyle(PainterStyleCodec2.readLineStyle(aConfiguration, aPrefix + "lineStyle.", aPainter.getLineStyle()));
    aPainter.setMoveOnlyOnEdit(aConfiguration.getBoolean(aPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit()));
    aPainter.setSnapIcon(PainterStyleCodec2.readIcon(aConfiguration, aPrefix + "snapIcon.", aPainter.getSnapIcon()));
  }

  public static void writeOutline(TLcdGXYPointListPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    PainterStyleCodec2.writeLineStyle(aPainter.getLineStyle(), aPrefix + "lineStyle.", aConfiguration);

    aConfiguration.putBoolean(aPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit());
    PainterStyleCodec2.writeIcon(aPainter.getSnapIcon(), aPrefix + "snapIcon.", aConfiguration);
  }

}
