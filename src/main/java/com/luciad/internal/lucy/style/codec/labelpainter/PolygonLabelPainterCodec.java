/*
 * Saves and restores the display settings of a TLcdGXYPolygonLabelPainter to and from
 * ALcyProperties. The instance methods filter by painter type and join the caller's key prefix
 * with this codec's prefix before handing off to the static loadProperties and saveProperties.
 * Those two handle thirteen settings under matching keys. They omit the shift position, pin-bounds
 * and position list entries that the plain label painter codec stores.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPolygonLabelPainter;

/**
 * Codec for {@link TLcdGXYPolygonLabelPainter}.
 */
public class PolygonLabelPainterCodec implements LabelPainterStyleCodec {

  /**
   * Appended directly after the caller's key prefix, so any separator between the two has to be
   * part of one of them.
   */
  private String prefix;

  public PolygonLabelPainterCodec(String codecPrefix) {
    this.prefix = codecPrefix;
  }

  /**
   * Overriding this in a subclass relocates every key read or written through writeProperties and
   * readProperties.
   */
  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void writeProperties(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String keyPrefix, ALcyProperties aStyleProperties) {
    // Only polygon label painters are written; any other painter leaves the properties unchanged.
    if (aLabelPainter instanceof TLcdGXYPolygonLabelPainter) {
      saveProperties((TLcdGXYPolygonLabelPainter) aLabelPainter, keyPrefix + getPrefix(), aStyleProperties);
    }
  }

  @Override
  public void readProperties(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String keyPrefix, ALcyProperties aStyleProperties) {
    // Non-polygon painters are passed over, so they keep their current state.
    if (aLabelPainter instanceof TLcdGXYPolygonLabelPainter) {
      loadProperties(aStyleProperties, keyPrefix + getPrefix(), (TLcdGXYPolygonLabelPainter) aLabelPainter);
    }
  }

  /**
   * The painter's current value serves as the default for each lookup, so a missing key leaves
   * that setting as it was.
   */
  public static void loadProperties(ALcyProperties aConfiguration, String aKeyPrefix, TLcdGXYPolygonLabelPainter lp) {
    lp.setBackground(
        aConfiguration.getColor(aKeyPrefix + "background", lp.getBackground())
    );
    lp.setFont(
        LcyPropertyUtils.readFont(aConfiguration, aKeyPrefix + "font", lp.getFont())
    );
    lp.setForeground(
        aConfiguration.getColor(aKeyPrefix + "foreground", lp.getForeground())
    );
    lp.setSelectionColor(
        aConfiguration.getColor(aKeyPrefix + "selectionColor", lp.getSelectionColor())
    );
    lp.setFrame(
        aConfiguration.getBoolean(aKeyPrefix + "frame", lp.isFrame())
    );
    lp.setFilled(
        aConfiguration.getBoolean(aKeyPrefix + "filled", lp.isFilled())
    );
    lp.setVerticalSpacing(
        aConfiguration.getInt(aKeyPrefix + "verticalSpacing", lp.getVerticalSpacing())
    );

    lp.setHaloEnabled(
        aConfiguration.getBoolean(aKeyPrefix + "haloEnabled", lp.isHaloEnabled())
    );
    lp.setHaloColor(
        aConfiguration.getColor(aKeyPrefix + "haloColor", lp.getHaloColor())
    );
    lp.setHaloThickness(
        aConfiguration.getInt(aKeyPrefix + "haloThickness", lp.getHaloThickness())
    );
    lp.setWithAnchorPoint(
        aConfiguration.getBoolean(aKeyPrefix + "withAnchorPoint", lp.isWithAnchorPoint())
    );
    lp.setWithPin(
        aConfiguration.getBoolean(aKeyPrefix + "withPin", lp.isWithPin())
    );
    lp.setHaloPinEnabled(
        aConfiguration.getBoolean(aKeyPrefix + "haloPinEnabled", lp.isHaloPinEnabled())
    );
  }

  /**
   * Writes the same thirteen keys that loadProperties reads; adding a setting here without reading
   * it there, or the reverse, breaks the round trip.
   */
  public static void saveProperties(TLcdGXYPolygonLabelPainter lp, String aKeyPrefix, ALcyProperties properties) {
    properties.putColor(aKeyPrefix + "background", lp.getBackground());
    LcyPropertyUtils.writeFont(properties, aKeyPrefix + "font", lp.getFont());
    properties.putColor(aKeyPrefix + "foreground", lp.getForeground());
    properties.putColor(aKeyPrefix + "selectionColor", lp.getSelectionColor());
    properties.putBoolean(aKeyPrefix + "frame", lp.isFrame());
    properties.putBoolean(aKeyPrefix + "filled", lp.isFilled());
    properties.putInt(aKeyPrefix + "verticalSpacing", lp.getVerticalSpacing());

    //halo
    properties.putBoolean(aKeyPrefix + "haloEnabled", lp.isHaloEnabled());
    properties.putColor(aKeyPrefix + "haloColor", lp.getHaloColor());
    properties.putInt(aKeyPrefix + "haloThickness", lp.getHaloThickness());

    // anchor
    properties.putBoolean(aKeyPrefix + "withAnchorPoint", lp.isWithAnchorPoint());

    // pin
    properties.putBoolean(aKeyPrefix + "withPin", lp.isWithPin());
    properties.putBoolean(aKeyPrefix + "haloPinEnabled", lp.isHaloPinEnabled());

  }
}
