/*
 * Saves the colors, label font and scaling settings of a TLcdUTMZonePainter into properties and
 * restores them. Keys are built from the caller's prefix, this codec's prefix and a fixed name.
 * encode2 and decode2 handle only TLcdUTMZonePainter and ignore other painters. The static save
 * and load methods must use the same eight key names for a round trip to work.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.map.painter.TLcdUTMZonePainter;

/**
 * Codec to code a TLcdUTMZonePainter with ALcyProperties, knowing a prefix....
 */
public class UtmZonePainterCodec implements PainterStyleCodec {

  private String codecPrefix;

  public UtmZonePainterCodec(String aPrefixCodec) {
    this.codecPrefix = aPrefixCodec;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
    if (aPainter instanceof TLcdUTMZonePainter) {
      saveUtmZonePainter((TLcdUTMZonePainter) aPainter, aPrefix + getCodecPrefix(), aStylePropertiesSFCT);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdUTMZonePainter) {
      loadUtmZonePainter(aStyleProperties, aPrefix + getCodecPrefix(), (TLcdUTMZonePainter) aPainter);
    }
  }

  /**
   * Writes all eight settings unconditionally, so a later load finds a value for every key this
   * method produces.
   */
  public static void saveUtmZonePainter(TLcdUTMZonePainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    aConfiguration.putColor(aPrefix + "color", aPainter.getColor());
    aConfiguration.putColor(aPrefix + "colorScales", aPainter.getColorScales());
    aConfiguration.putColor(aPrefix + "cornerLabelColor", aPainter.getCornerLabelColor());
    aConfiguration.putColor(aPrefix + "labelColor", aPainter.getLabelColor());
    LcyPropertyUtils.writeFont(aConfiguration, aPrefix + "labelFont", aPainter.getLabelFont());
    aConfiguration.putBoolean(aPrefix + "automaticRescaling", aPainter.getAutomaticRescaling());
    aConfiguration.putBoolean(aPrefix + "scaled", aPainter.getScaled());
    // The scale distance is stored as an int and read back with getInt, so the two sides must stay
    // in step if its type changes.
    aConfiguration.putInt(aPrefix + "scaleDistance", aPainter.getScaleDistance());
  }

  /**
   * Each getter falls back to the painter's current value, so a key missing from older or partial
   * properties keeps the existing setting instead of resetting it.
   */
  public static void loadUtmZonePainter(ALcyProperties aConfiguration, String aPrefix, TLcdUTMZonePainter aPainter) {
    aPainter.setColor(aConfiguration.getColor(aPrefix + "color", aPainter.getColor()));
    aPainter.setColorScales(aConfiguration.getColor(aPrefix + "colorScales", aPainter.getColorScales()));
    aPainter.setCornerLabelColor(aConfiguration.getColor(aPrefix + "cornerLabelColor", aPainter.getCornerLabelColor()));
    aPainter.setLabelColor(aConfiguration.getColor(aPrefix + "labelColor", aPainter.getLabelColor()));
    aPainter.setLabelFont(LcyPropertyUtils.readFont(aConfiguration, aPrefix + "labelFont", aPainter.getLabelFont()));
    aPainter.setAutomaticRescaling(aConfiguration.getBoolean(aPrefix + "automaticRescaling", aPainter.getAutomaticRescaling()));
    aPainter.setScaled(aConfiguration.getBoolean(aPrefix + "scaled", aPainter.getScaled()));
    aPainter.setScaleDistance(aConfiguration.getInt(aPrefix + "scaleDistance", aPainter.getScaleDistance()));
  }
}
