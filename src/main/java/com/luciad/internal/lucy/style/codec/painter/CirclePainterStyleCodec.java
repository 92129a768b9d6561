/*
 * Saves and restores the mode, center drawing and editing label settings of a circle painter in a
 * property set. encode2 and decode2 act only on a TLcdGXYCirclePainter and pass any other painter
 * through untouched. They join the caller's prefix with the codec prefix from the constructor
 * before delegating to the static writeProperties and readProperties. Both sides use the same key
 * suffixes, so what one writes the other reads back.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;

public class CirclePainterStyleCodec implements PainterStyleCodec {

  /**
   * Placed between the caller's prefix and each key suffix, so two codecs with different prefixes
   * can share one property set without clashing.
   */
  private String codecPrefix;

  public CirclePainterStyleCodec(String aCodecPrefix) {
    codecPrefix = aCodecPrefix;
  }

  protected String getCodecPrefix() {
    return codecPrefix;
  }


  @Override
  public void encode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    if (aPainter instanceof TLcdGXYCirclePainter) {
      writeProperties((TLcdGXYCirclePainter) aPainter, aPrefix + getCodecPrefix(), aConfiguration);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aGXYLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    if (aPainter instanceof TLcdGXYCirclePainter) {
      readProperties(aConfiguration, aPrefix + getCodecPrefix(), (TLcdGXYCirclePainter) aPainter);
    }
  }


  /**
   * Writes nine keys. Colors go through putColor, and the font goes through
   * LcyPropertyUtils.writeFont under the single key "editingLabelFont".
   */
  public static void writeProperties(TLcdGXYCirclePainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    aConfiguration.putInt(aPrefix + "mode", aPainter.getMode());
    aConfiguration.putBoolean(aPrefix + "drawCenter", aPainter.isDrawCenter());
    aConfiguration.putBoolean(aPrefix + "drawCenterWhenSelected", aPainter.isDrawCenterWhenSelected());
    aConfiguration.putBoolean(aPrefix + "editingLabel", aPainter.isEditingLabel());
    aConfiguration.putBoolean(aPrefix + "editingLabelFilled", aPainter.isEditingLabelFilled());
    aConfiguration.putBoolean(aPrefix + "editingLabelFrame", aPainter.isEditingLabelFrame());
    aConfiguration.putColor(aPrefix + "editingLabelBackground", aPainter.getEditingLabelBackground());
    aConfiguration.putColor(aPrefix + "editingLabelForeground", aPainter.getEditingLabelForeground());
    LcyPropertyUtils.writeFont(aConfiguration, aPrefix + "editingLabelFont", aPainter.getEditingLabelFont());
  }

  /**
   * Each read falls back to the painter's current value, so a missing key leaves that setting as
   * it was. Decoding a property set that holds none of these keys re-applies the painter's own
   * values.
   */
  public static void readProperties(ALcyProperties aConfiguration, String aPrefix, TLcdGXYCirclePainter aPainterToConfigure) {
    aPainterToConfigure.setMode(aConfiguration.getInt(aPrefix + "mode", aPainterToConfigure.getMode()));
    aPainterToConfigure.setDrawCenter(aConfiguration.getBoolean(aPrefix + "drawCenter", aPainterToConfigure.isDrawCenter()));
    aPainterToConfigure.setDrawCenterWhenSelected(aConfiguration.getBoolean(aPrefix + "drawCenterWhenSelected", aPainterToConfigure.isDrawCenterWhenSelected()));
    aPainterToConfigure.setEditingLabel(aConfiguration.getBoolean(aPrefix + "editingLabel", aPainterToConfigure.isEditingLabel()));
    aPainterToConfigure.setEditingLabelFilled(aConfiguration.getBoolean(aPrefix + "editingLabelFilled", aPainterToConfigure.isEditingLabelFilled()));
    aPainterToConfigure.setEditingLabelFrame(aConfiguration.getBoolean(aPrefix + "editingLabelFrame", aPainterToConfigure.isEditingLabelFrame()));
    aPainterToConfigure.setEditingLabelBackground(aConfiguration.getColor(aPrefix + "editingLabelBackground", aPainterToConfigure.getEditingLabelBackground()));
    aPainterToConfigure.setEditingLabelForeground(aConfiguration.getColor(aPrefix + "editingLabelForeground", aPainterToConfigure.getEditingLabelForeground()));
    // Uses the same key and helper pair as the writer, so a font written by writeFont is read back
    // here.
    aPainterToConfigure.setEditingLabelFont(LcyPropertyUtils.readFont(aConfiguration, aPrefix + "editingLabelFont", aPainterToConfigure.getEditingLabelFont()));
  }

}
