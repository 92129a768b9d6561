package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.map.painter.TLcdLonLatGridPainter;

/**
 * Style codec for longitude/latitude grid painters; painters of any other type pass through
 * unchanged.
 */
public class GridPainterCodec implements PainterStyleCodec {

  /**
   * The prefix for the style codec keys.
   */
  private String prefix;

  /**
   * Creates a new grid painter codec with the given codec prefix.
   *
   * @param aPrefixCodec the prefix for the codec.
   */
  public GridPainterCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void encode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    // Only TLcdLonLatGridPainter instances are written; for anything else no keys are added.
    if (aPainter instanceof TLcdLonLatGridPainter) {
      saveGridPainter((TLcdLonLatGridPainter) aPainter, aPrefix + getPrefix(), aStyleProperties);
    }
  }

  @Override
  public void decode2(ILcdGXYLayer aLayer, ILcdGXYPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdLonLatGridPainter) {
      loadGridPainter(aStyleProperties, aPrefix + getPrefix(), (TLcdLonLatGridPainter) aPainter);
    }
  }

  /**
   * Saves the given grid painter style properties.
   *
   * @param aPainter       the painter to save.
   * @param aPrefix        the prefix for the properties.
   * @param aConfiguration the properties into which to put the encoded style.
   */
  public static void saveGridPainter(TLcdLonLatGridPainter aPainter, String aPrefix, ALcyProperties aConfiguration) {
    aConfiguration.putColor(aPrefix + "color", aPainter.getColor());
    aConfiguration.putColor(aPrefix + "labelColor", aPainter.getLabelColor());
    aConfiguration.putBoolean(aPrefix + "labeled", aPainter.isLabeled());
    com.luciad.internal.lucy.util.properties.LcyPropertyUtils.writeFont(aConfiguration, aPrefix + "labelFont", aPainter.getLabelFont());
    aConfiguration.putBoolean(aPrefix + "slantedLabels", aPainter.isSlantedLabels());
    aConfiguration.putColor(aPrefix + "zeroColor", aPainter.getZeroColor());

    // The halo keys are named "halo..." while the painter accessors say "LabelHalo...", so the
    // stored names do not follow the getter names and must be kept as they are.
    aConfiguration.putBoolean(aPrefix + "haloEnabled", aPainter.isLabelHaloEnabled());
    aConfiguration.putColor(aPrefix + "haloColor", aPainter.getLabelHaloColor());
    aConfiguration.putInt(aPrefix + "haloThickness", aPainter.getLabelHaloThickness());
  }

  /**
   * Loads the given grid painter style properties.
   *
   * @param aConfiguration the properties to load.
   * @param aPrefix        the prefix for the properties.
   * @param aPainter       the painter to which to apply the decoded style.
   */
  public static void loadGridPainter(ALcyProperties aConfiguration, String aPrefix, TLcdLonLatGridPainter aPainter) {
    // Each value defaults to the painter's current setting, so keys absent from the properties
    // leave that attribute unchanged.
    aPainter.setColor(aConfiguration.getColor(aPrefix + "color", aPainter.getColor()));
    aPainter.setLabelColor(aConfiguration.getColor(aPrefix + "labelColor", aPainter.getLabelColor()));
    aPainter.setLabeled(aConfiguration.getBoolean(aPrefix + "labeled", aPainter.isLabeled()));
    aPainter.setLabelFont(com.luciad.internal.lucy.util.properties.LcyPropertyUtils.readFont(aConfiguration, aPrefix + "labelFont", aPainter.getLabelFont()));
    aPainter.setSlantedLabels(aConfiguration.getBoolean(aPrefix + "slantedLabels", aPainter.isSlantedLabels()));
    aPainter.setZeroColor(aConfiguration.getColor(aPrefix + "zeroColor", aPainter.getZeroColor()));
    aPainter.setLabelHaloEnabled(aConfiguration.getBoolean(aPrefix + "haloEnabled", aPainter.isLabelHaloEnabled()));
    aPainter.setLabelHaloColor(aConfiguration.getColor(aPrefix + "haloColor", aPainter.getLabelHaloColor()));
    aPainter.setLabelHaloThickness(aConfiguration.getInt(aPrefix + "haloThickness", aPainter.getLabelHaloThickness()));
  }
}
