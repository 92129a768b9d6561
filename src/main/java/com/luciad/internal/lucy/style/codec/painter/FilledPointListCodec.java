package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

/**
 * Stores and restores the line, fill, selection-fill, edit and snap-icon style of a point-list
 * painter, except painters in POINT or POLYLINE mode, which this codec leaves untouched.
 */
public class FilledPointListCodec implements PainterStyleCodec {

  private String codecPrefix;

  public FilledPointListCodec(String aPrefixCodec) {
    codecPrefix = aPrefixCodec;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (isFillablePainter(aPainter)) {
      writeStyle((TLcdGXYPointListPainter) aPainter, aPrefix + getCodecPrefix(), aStyleProperties);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (isFillablePainter(aPainter)) {
      readStyle(aStyleProperties, aPrefix + getCodecPrefix(), (TLcdGXYPointListPainter) aPainter);
    }
  }

  private boolean isFillablePainter(ILcdGXYPainter aPainter) {
    if (!(aPainter instanceof TLcdGXYPointListPainter)) {
      return false;
    }
    // painters in POINT or POLYLINE mode are not handled by this codec
    int mode = ((TLcdGXYPointListPainter) aPainter).getMode();
    // POLYLINE painters are handled by the outline codec; writing fill keys for them would store a
    // fill state that never applies.
    return mode != TLcdGXYPointListPainter.POLYLINE && mode != TLcdGXYPointListPainter.POINT;
  }

  public static void readStyle(ALcyProperties aConfiguration, String aPrefix,
                               TLcdGXYPointListPainter aPainter) {
    aPainter.setLineStyle(PainterStyleCodec2.readLineStyle(aConfiguration, aPrefix + "lineStyle.", aPainter.getLineStyle()));

    // A missing "filled" key counts as filled, so older settings without the key still decode to a
    // filled painter.
    boolean filled = aConfiguration.getBoolean(aPrefix + "filled", true);
    boolean hatched = aConfiguration.getBoolean(aPrefix + "fillStyle." + "hatched", false);
    aPainter.setFillStyle(PainterStyleCodec2.readFillStyle(aConfiguration, aPrefix + "fillStyle.", aPainter.getFillStyle(), filled, hatched));
    // With neither fill nor hatch the mode drops to POLYGON; otherwise POLYGON or OUTLINED_FILLED becomes OUTLINED_FILLED and any
    // other mode becomes FILLED, so a painter in FILLED mode stays in FILLED mode when a fill is read.
    if (!filled && !hatched) {
      aPainter.setMode(TLcdGXYPointListPainter.POLYGON);
    } else {
      if (aPainter.getMode() == TLcdGXYPointListPainter.POLYGON || aPainter.getMode() == TLcdGXYPointListPainter.OUTLINED_FILLED) {
        aPainter.setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
      } else {
        aPainter.setMode(TLcdGXYPointListPainter.FILLED);
      }
    }

    aPainter.setFillSelection(aConfiguration.getBoolean(aPrefix + "selectionFilled", aPainter.getFillSelection()));
    aPainter.setMoveOnlyOnEdit(aConfiguration.getBoolean(aPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit()));

    aPainter.setSnapIcon(PainterStyleCodec2.readIcon(aConfiguration, aPrefix + "snapIcon.", aPainter.getSnapIcon()));
  }

  public static void writeStyle(TLcdGXYPointListPainter aPainter, String aPrefix,
                                ALcyProperties aConfiguration) {
    PainterStyleCodec2.writeLineStyle(aPainter.getLineStyle(), aPrefix + "lineStyle.", aConfiguration);
    // Only FILLED and OUTLINED_FILLED count as filled, so a painter in POLYGON mode writes filled=false and
    // hatched=false even if its fill style has a fill or hatch set.
    boolean isFilledMode = aPainter.getMode() == TLcdGXYPointListPainter.OUTLINED_FILLED || aPainter.getMode() == TLcdGXYPointListPainter.FILLED;
    boolean filled = isFilledMode && PainterStyleCodec2.isFilled(aPainter.getFillStyle());
    boolean hatched = isFilledMode && PainterStyleCodec2.isHatched(aPainter.getFillStyle());

    aConfiguration.putBoolean(aPrefix + "filled", filled);
    aConfiguration.putBoolean(aPrefix + "selectionFilled", aPainter.getFillSelection());
    // The same filled and hatched flags are passed to the fill-style writer so the stored fill
    // keys agree with the "filled" key read back by readStyle.
    PainterStyleCodec2.writeFillStyle(aPainter.getFillStyle(), aPrefix + "fillStyle.",
         aConfiguration, filled, hatched);
    aConfiguration.putBoolean(aPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit());

    PainterStyleCodec2.writeIcon(aPainter.getSnapIcon(), aPrefix + "snapIcon.", aConfiguration);
  }

}
