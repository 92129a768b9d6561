/*
 * Persists the settings of a TLcdGXYPolylineLabelPainter in ALcyProperties and applies them back
 * to a painter. writeProperties and readProperties accept any label painter but act only on
 * polyline ones. They build the key prefix from the caller's prefix plus this codec's own, then
 * call the static saveProperties and loadProperties. Those two share seventeen keys. Polyline-only
 * settings such as rotationAllowed, VGap, alignment and maxNumberPossibilities sit alongside the
 * common color, font, frame, halo and pin settings.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPolylineLabelPainter;

/**
 * Codec for {@link TLcdGXYPolylineLabelPainter}.
 */
public class PolylineLabelPainterCodec implements LabelPainterStyleCodec {

  /**
   * Joined to the caller's prefix by plain concatenation; for example keyPrefix "map." with prefix
   * "polyline." yields keys such as "map.polyline.VGap".
   */
  private String prefix;

  public PolylineLabelPainterCodec(String codecPrefix) {
    this.prefix = codecPrefix;
  }

  /**
   * Overridable hook used by both instance methods, so a subclass can change where this codec's
   * keys live.
   */
  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void writeProperties(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String keyPrefix, ALcyProperties aStyleProperties) {
    // Painters that are not polyline label painters are skipped without writing anything.
    if (aLabelPainter instanceof TLcdGXYPolylineLabelPainter) {
      saveProperties((TLcdGXYPolylineLabelPainter) aLabelPainter, keyPrefix + getPrefix(), aStyleProperties);
    }
  }

  @Override
  public void readProperties(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String keyPrefix, ALcyProperties aStyleProperties) {
    // Any other painter type is left as it is.
    if (aLabelPainter instanceof TLcdGXYPolylineLabelPainter) {
      loadProperties(aStyleProperties, keyPrefix + getPrefix(), (TLcdGXYPolylineLabelPainter) aLabelPainter);
    }
  }


  /**
   * Keys must stay in step with loadProperties, which reads the same seventeen names; a key
   * written here but not read there, or the reverse, is lost on the round trip.
   */
  public static void saveProperties(TLcdGXYPolylineLabelPainter lp, String aKeyPrefix, ALcyProperties properties) {
    properties.putColor(aKeyPrefix + "background", lp.getBackground());
    LcyPropertyUtils.writeFont(properties, aKeyPrefix + "font", lp.getFont());
    properties.putColor(aKeyPrefix + "foreground", lp.getForeground());
    properties.putColor(aKeyPrefix + "selectionColor", lp.getSelectionColor());
    properties.putBoolean(aKeyPrefix + "frame", lp.isFrame());
    properties.putBoolean(aKeyPrefix + "filled", lp.isFilled());
    properties.putBoolean(aKeyPrefix + "rotationAllowed", lp.isRotationAllowed());
    // The key keeps the capitalised "VGap" spelling, unlike the camel-case keys around it, and
    // loadProperties uses the identical string; changing either one strands values saved earlier.
    properties.putInt(aKeyPrefix + "VGap", lp.getVGap());
    properties.putInt(aKeyPrefix + "alignment", lp.getAlignment());
    // Stored as a plain int with no range check here or on load, so whatever value the painter
    // reports is written and later applied back as it is.
    properties.putInt(aKeyPrefix + "maxNumberPossibilities", lp.getMaxNumberPossibilities());

    properties.putBoolean(aKeyPrefix + "haloEnabled", lp.isHaloEnabled());
    properties.putColor(aKeyPrefix + "haloColor", lp.getHaloColor());
    properties.putInt(aKeyPrefix + "haloThickness", lp.getHaloThickness());

    properties.putInt(aKeyPrefix + "verticalSpacing", lp.getVerticalSpacing());

    properties.putBoolean(aKeyPrefix + "withAnchorPoint", lp.isWithAnchorPoint());
    properties.putBoolean(aKeyPrefix + "withPin", lp.isWithPin());
    properties.putBoolean(aKeyPrefix + "haloPinEnabled", lp.isHaloPinEnabled());
  }

  /**
   * For each setting, the painter's current value is the fallback, so a configuration that lacks
   * some keys can still be applied and leaves those settings untouched.
   */
  public static void loadProperties(ALcyProperties aConfiguration, String aKeyPrefix, TLcdGXYPolylineLabelPainter lp) {
    lp.setBackground(
        aConfiguration.getColor(aKeyPrefix + "background", lp.getBackground())
    );
    // The font is read through the LcyPropertyUtils helper, the counterpart of the writeFont call
    // in saveProperties.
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
    lp.setRotationAllowed(
        aConfiguration.getBoolean(aKeyPrefix + "rotationAllowed", lp.isRotationAllowed())
    );
    lp.setVGap(
        aConfiguration.getInt(aKeyPrefix + "VGap", lp.getVGap())
    );
    lp.setAlignment(
        aConfiguration.getInt(aKeyPrefix + "alignment", lp.getAlignment())
    );
    lp.setMaxNumberPossibilities(
        aConfiguration.getInt(aKeyPrefix + "maxNumberPossibilities", lp.getMaxNumberPossibilities())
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
    lp.setVerticalSpacing(
        aConfiguration.getInt(aKeyPrefix + "verticalSpacing", lp.getVerticalSpacing())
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
}
