/*
 * Writes a TLcdGXYShapePainter's line, fill, icon, scale and font settings to properties and reads
 * them back, with every key built from the caller's prefix, this codec's prefix and a fixed suffix
 * such as "lineStyle." or "icon.scale". encode2 and decode2 act only on TLcdGXYShapePainter
 * instances and ignore any other painter. The static save and load methods hold the key layout,
 * which must stay identical in both for saved stylebooks to decode. PrefixMigratingPainterCodec
 * relies on the same suffixes when it renames old keys.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

/**
 * Codec to code a TLcdGXYShapePainter with ALcyProperties, knowing a prefix....
 */
public class ShapePainterCodec implements PainterStyleCodec {

  /**
   * Inserted between the caller's prefix and each key suffix; PrefixMigratingPainterCodec also
   * reads it as the target prefix of its renames.
   */
  private final String codecPrefix;

  public ShapePainterCodec(String aPrefixCodec) {
    codecPrefix = aPrefixCodec;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
    if (aPainter instanceof TLcdGXYShapePainter) {
      saveShapePainter((TLcdGXYShapePainter) aPainter, aPrefix + getCodecPrefix(), aStylePropertiesSFCT);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdGXYShapePainter) {
      loadShapePainter(aStyleProperties, aPrefix + getCodecPrefix(), (TLcdGXYShapePainter) aPainter);
    }
  }

  /**
   * Every read falls back to the painter's current value, so keys missing from the properties
   * leave that setting unchanged; filled defaults to true and hatched to false when absent.
   */
  public static void loadShapePainter(ALcyProperties aProperties, String aPrefix, TLcdGXYShapePainter aPainter) {
    aPainter.setLineStyle(PainterStyleCodec2.readLineStyle(aProperties, aPrefix + "lineStyle.", aPainter.getLineStyle()));
    boolean filled = aProperties.getBoolean(aPrefix + "filled", true);
    boolean hatched = aProperties.getBoolean(aPrefix + "fillStyle." + "hatched", false);
    aPainter.setFillStyle(PainterStyleCodec2.readFillStyle(aProperties, aPrefix + "fillStyle.", aPainter.getFillStyle(),
                                                           filled, hatched));

    // OUTLINED is used when there is neither a fill nor a hatch. Otherwise a current mode of
    // OUTLINED_FILLED or OUTLINED becomes OUTLINED_FILLED and any other mode becomes FILLED, so a fill
    // can switch an outline-only painter to OUTLINED_FILLED.
    if (!filled && !hatched) {
      aPainter.setMode(ALcdGXYAreaPainter.OUTLINED);
    } else {
      if (aPainter.getMode() == ALcdGXYAreaPainter.OUTLINED_FILLED || aPainter.getMode() == ALcdGXYAreaPainter.OUTLINED) {
        aPainter.setMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
      } else {
        aPainter.setMode(ALcdGXYAreaPainter.FILLED);
      }
    }

    // The regular icon is read first so that, when the painter has no selected icon yet, the
    // generated selection symbol comes from the newly loaded icon rather than the old one.
    ILcdIcon regularIcon = PainterStyleCodec2.readIcon(aProperties, aPrefix + "icon.", aPainter.getIcon());
    ILcdIcon defaultSelectionIcon = (aPainter.getSelectedIcon() != null ? aPainter.getSelectedIcon() :
                                     PainterStyleCodec2.createSelectionSymbol(regularIcon));
    aPainter.setIcon(regularIcon);
    aPainter.setSelectedIcon(PainterStyleCodec2.readIcon(aProperties, aPrefix + "selectionIcon.",
                                                         defaultSelectionIcon));
    aPainter.setSnapIcon(PainterStyleCodec2.readIcon(aProperties, aPrefix + "snapIcon.", aPainter.getSnapIcon()));
    // Scaling mode is stored as a boolean where true means METER and false means PIXEL; when the
    // key is missing the default is whether the painter is already in METER mode.
    aPainter.setScalingMode(aProperties.getBoolean(aPrefix + "icon.scalingMode",
                                                   aPainter.getScalingMode() == TLcdGXYIconPainter.ScalingMode.METER) ?
                            TLcdGXYIconPainter.ScalingMode.METER : TLcdGXYIconPainter.ScalingMode.PIXEL);
    aPainter.setScale(aProperties.getDouble(aPrefix + "icon.scale", aPainter.getScale()));
    aPainter.setFontStyle(PainterStyleCodec2.readFontStyle(aProperties, aPrefix + "fontStyle.",
                                                           aPainter.getFontStyle()));
  }

  public static void saveShapePainter(TLcdGXYShapePainter aPainter, String aPrefix, ALcyProperties aPropertiesSFCT) {

    PainterStyleCodec2.writeLineStyle(aPainter.getLineStyle(), aPrefix + "lineStyle.", aPropertiesSFCT);

    // Only mode values 1 and 2 count as filling modes; for any other mode both filled and hatched
    // are written as false, which makes loadShapePainter set OUTLINED on decode.
    boolean isFilledMode = (aPainter.getMode() == 2 ||
                            aPainter.getMode() == 1);

    boolean filled = isFilledMode && PainterStyleCodec2.isFilled(aPainter.getFillStyle());
    boolean hatched = isFilledMode && PainterStyleCodec2.isHatched(aPainter.getFillStyle());

    // No mode value is saved, because loadShapePainter derives the painter mode from these two
    // flags and the painter's mode at load time.
    aPropertiesSFCT.putBoolean(aPrefix + "filled", filled);
    aPropertiesSFCT.putBoolean(aPrefix + "fillStyle." + "hatched", hatched);

    PainterStyleCodec2.writeFillStyle(aPainter.getFillStyle(), aPrefix + "fillStyle.", aPropertiesSFCT, filled,
                                      hatched);

    PainterStyleCodec2.writeIcon(aPainter.getIcon(), aPrefix + "icon.", aPropertiesSFCT);
    PainterStyleCodec2.writeIcon(aPainter.getSelectedIcon(), aPrefix + "selectionIcon.", aPropertiesSFCT);
    PainterStyleCodec2.writeIcon(aPainter.getSnapIcon(), aPrefix + "snapIcon.", aPropertiesSFCT);
    aPropertiesSFCT.putBoolean(aPrefix + "icon.scalingMode",
                               aPainter.getScalingMode() == TLcdGXYIconPainter.ScalingMode.METER);
    aPropertiesSFCT.putDouble(aPrefix + "icon.scale", aPainter.getScale());
    PainterStyleCodec2.writeFontStyle(aPainter.getFontStyle(), aPrefix + "fontStyle.", aPropertiesSFCT);
  }
}
