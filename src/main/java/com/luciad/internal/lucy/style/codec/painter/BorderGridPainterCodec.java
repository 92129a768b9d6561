/*
 * Copies the style of a longitude/latitude border grid painter into a property set and back. Each
 * setting is stored under a key made of a caller prefix, this codec's prefix and a fixed setting
 * name. encode2 and decode2 act only on a TLcdLonLatBorderGridPainter and leave any other painter
 * and the properties untouched. Both pass the work to the static save and load methods, which can
 * also be called directly with a ready-made prefix. Save and load use identical key names, so
 * properties written by one are read back by the other.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.map.painter.TLcdLonLatBorderGridPainter;

public class BorderGridPainterCodec implements PainterStyleCodec {

  /**
   * Codec-specific part of every key, placed after the prefix given to encode2 or decode2; string
   * concatenation turns a null here into the text "null" inside each key.
   */
  private String prefix;

  /**
   * Creates a new Border Grid painter codec with the given codec prefix.
   *
   * @param aPrefixCodec the prefix for the codec.
   */
  public BorderGridPainterCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    // Any other painter type is skipped without error and nothing is written.
    if (aPainter instanceof TLcdLonLatBorderGridPainter) {
      // No separator is inserted between the two prefixes: for example "layer." plus "grid." gives
      // keys such as "layer.grid.color", so any dot must already be part of the prefixes.
      saveBorderGridPainter((TLcdLonLatBorderGridPainter) aPainter, aPrefix + getPrefix(), aStyleProperties);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdLonLatBorderGridPainter) {
      // Uses the same combined prefix as encode2, so the keys written there are the ones looked up
      // here.
      loadBorderGridPainter(aStyleProperties, aPrefix + getPrefix(), (TLcdLonLatBorderGridPainter) aPainter);
    }
  }

  /**
   * Saves the border grid painter style properties.
   *
   * @param aPainter       the painter to save.
   * @param aPrefix        the prefix for the properties.
   * @param aConfiguration the properties into which to put the encoded style.
   */
  public static void saveBorderGridPainter(TLcdLonLatBorderGridPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    // Each key is a plain name appended to aPrefix; loadBorderGridPainter uses the identical
    // strings, so renaming a key here needs the same change there.
    aConfiguration.putColor(aPrefix + "color", aPainter.getColor());
    aConfiguration.putColor(aPrefix + "backgroundColor", aPainter.getBackgroundColor());
    aConfiguration.putBoolean(aPrefix + "labeled", aPainter.isLabeled());
    aConfiguration.putBoolean(aPrefix + "slantedLabels", aPainter.isSlantedLabels());

    // The four border sizes are stored as integers.
    aConfiguration.putInt(aPrefix + "topBorder", aPainter.getTopBorder());
    aConfiguration.putInt(aPrefix + "leftBorder", aPainter.getLeftBorder());
    aConfiguration.putInt(aPrefix + "rightBorder", aPainter.getRightBorder());
    aConfiguration.putInt(aPrefix + "bottomBorder", aPainter.getBottomBorder());

    aConfiguration.putColor(aPrefix + "majorLabelColor", aPainter.getMajorLabelColor());
    aConfiguration.putColor(aPrefix + "minorLabelColor", aPainter.getMinorLabelColor());
    // Fonts are written through the LcyPropertyUtils helper, because the properties object is only
    // given put methods for colors, booleans and integers in this code.
    com.luciad.internal.lucy.util.properties.LcyPropertyUtils.writeFont(aConfiguration, aPrefix + "majorLabelFont", aPainter.getMajorLabelFont());
    com.luciad.internal.lucy.util.properties.LcyPropertyUtils.writeFont(aConfiguration, aPrefix + "minorLabelFont", aPainter.getMinorLabelFont());

    aConfiguration.putInt(aPrefix + "majorTicksPerDeltaLon", aPainter.getMajorTicksPerDeltaLon());
    aConfiguration.putInt(aPrefix + "minorTicksPerDeltaLon", aPainter.getMinorTicksPerDeltaLon());
    aConfiguration.putInt(aPrefix + "majorTicksPerDeltaLat", aPainter.getMajorTicksPerDeltaLat());
    aConfiguration.putInt(aPrefix + "minorTicksPerDeltaLat", aPainter.getMinorTicksPerDeltaLat());
  }

  /**
   * Loads the border grid painter style properties.
   *
   * @param aConfiguration the properties to load.
   * @param aPrefix        the prefix for the properties.
   * @param aPainter       the painter to which to apply the decoded style.
   */
  public static void loadBorderGridPainter(ALcyProperties aConfiguration, String aPrefix, TLcdLonLatBorderGridPainter aPainter) {
    // Each setter receives the stored value, or the painter's current value when the key is
    // absent, so a missing key leaves that setting unchanged; a set holding only "color" changes
    // just the color.
    aPainter.setColor(aConfiguration.getColor(aPrefix + "color", aPainter.getColor()));
    aPainter.setBackgroundColor(aConfiguration.getColor(aPrefix + "backgroundColor", aPainter.getBackgroundColor()));
    aPainter.setLabeled(aConfiguration.getBoolean(aPrefix + "labeled", aPainter.isLabeled()));
    aPainter.setSlantedLabels(aConfiguration.getBoolean(aPrefix + "slantedLabels", aPainter.isSlantedLabels()));

    aPainter.setTopBorder(aConfiguration.getInt(aPrefix + "topBorder", aPainter.getTopBorder()));
    aPainter.setLeftBorder(aConfiguration.getInt(aPrefix + "leftBorder", aPainter.getLeftBorder()));
    aPainter.setRightBorder(aConfiguration.getInt(aPrefix + "rightBorder", aPainter.getRightBorder()));
    aPainter.setBottomBorder(aConfiguration.getInt(aPrefix + "bottomBorder", aPainter.getBottomBorder()));

    aPainter.setMajorLabelColor(aConfiguration.getColor(aPrefix + "majorLabelColor", aPainter.getMajorLabelColor()));
    aPainter.setMinorLabelColor(aConfiguration.getColor(aPrefix + "minorLabelColor", aPainter.getMinorLabelColor()));
    // Fonts are read through the same helper that wrote them, with the current font as the
    // fallback.
    aPainter.setMajorLabelFont(com.luciad.internal.lucy.util.properties.LcyPropertyUtils.readFont(aConfiguration, aPrefix + "majorLabelFont", aPainter.getMajorLabelFont()));
    aPainter.setMinorLabelFont(com.luciad.internal.lucy.util.properties.LcyPropertyUtils.readFont(aConfiguration, aPrefix + "minorLabelFont", aPainter.getMinorLabelFont()));

    aPainter.setMajorTicksPerDeltaLon(aConfiguration.getInt(aPrefix + "majorTicksPerDeltaLon", aPainter.getMajorTicksPerDeltaLon()));
    aPainter.setMinorTicksPerDeltaLon(aConfiguration.getInt(aPrefix + "minorTicksPerDeltaLon", aPainter.getMinorTicksPerDeltaLon()));
    aPainter.setMajorTicksPerDeltaLat(aConfiguration.getInt(aPrefix + "majorTicksPerDeltaLat", aPainter.getMajorTicksPerDeltaLat()));
    aPainter.setMinorTicksPerDeltaLat(aConfiguration.getInt(aPrefix + "minorTicksPerDeltaLat", aPainter.getMinorTicksPerDeltaLat()));
  }

}
