/*
 * Stores the styling settings of a TLcdGXYLabelPainter in an ALcyProperties object and applies
 * them back to a painter. writeProperties and readProperties check the painter's type, append the
 * codec prefix to the caller's key prefix, and delegate to the static saveProperties and
 * loadProperties. Those static methods can also be called directly with a full prefix. Both use
 * the same sixteen property names, so each key written by one is read back by the other.
 */
package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

/**
 * Codec for {@link TLcdGXYLabelPainter}.
 */
public class LabelPainterCodec implements LabelPainterStyleCodec {

  /**
   * Codec-specific part of every key, appended to the caller's prefix with no separator, so any
   * separator must be part of one of the two strings; for example keyPrefix "layer." plus prefix
   * "painter." gives "layer.painter.background".
   */
  private String prefix;

  public LabelPainterCodec(String codecPrefix) {
    this.prefix = codecPrefix;
  }

  /**
   * writeProperties and readProperties both build their keys through this method, so a subclass
   * that overrides it moves every key of this codec to another namespace.
   */
  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void writeProperties(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String keyPrefix, ALcyProperties aStyleProperties) {
    // Painters of any other type are ignored without error, and the properties are left untouched.
    if (aLabelPainter instanceof TLcdGXYLabelPainter) {
      saveProperties((TLcdGXYLabelPainter) aLabelPainter, keyPrefix + getPrefix(), aStyleProperties);
    }
  }

  @Override
  public void readProperties(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aLabelPainter, String keyPrefix, ALcyProperties aStyleProperties) {
    // As in writeProperties, other painter types are skipped, so the painter keeps its current
    // settings.
    if (aLabelPainter instanceof TLcdGXYLabelPainter) {
      loadProperties(aStyleProperties, keyPrefix + getPrefix(), (TLcdGXYLabelPainter) aLabelPainter);
    }
  }

  /**
   * Each setter receives the stored value, with the painter's current value passed as the default,
   * so a key missing from the configuration falls back to what the painter already had.
   */
  public static void loadProperties(ALcyProperties aConfiguration, String aKeyPrefix, TLcdGXYLabelPainter lp) {
    lp.setBackground(
        aConfiguration.getColor(aKeyPrefix + "background", lp.getBackground())
    );
    // The font is read through the LcyPropertyUtils helper rather than a typed getter, and must
    // stay paired with the writeFont call in saveProperties.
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
    lp.setShiftLabelPosition(
        aConfiguration.getInt(aKeyPrefix + "shiftLabelPosition", lp.getShiftLabelPosition())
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
    lp.setConsiderPinForBounds(
        aConfiguration.getBoolean(aKeyPrefix + "considerPinForBounds", lp.isConsiderPinForBounds())
    );
    // The position list is stored as a string array under a single key, the same key
    // saveProperties writes.
    lp.setPositionListAsString(
        aConfiguration.getStringArray(aKeyPrefix + "positionListAsString", lp.getPositionListAsString())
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
    lp.setHaloPinEnabled(
        aConfiguration.getBoolean(aKeyPrefix + "haloPinEnabled", lp.isHaloPinEnabled())
    );
  }

  /**
   * Key names here must match loadProperties exactly; renaming one leaves previously saved values
   * unread, and the painter keeps its own value for that setting.
   */
  public static void saveProperties(TLcdGXYLabelPainter lp, String aKeyPrefix, ALcyProperties properties) {
    properties.putColor(aKeyPrefix + "background", lp.getBackground());
    LcyPropertyUtils.writeFont(properties, aKeyPrefix + "font", lp.getFont());
    properties.putColor(aKeyPrefix + "foreground", lp.getForeground());
    properties.putColor(aKeyPrefix + "selectionColor", lp.getSelectionColor());
    properties.putBoolean(aKeyPrefix + "frame", lp.isFrame());
    properties.putBoolean(aKeyPrefix + "filled", lp.isFilled());
    properties.putInt(aKeyPrefix + "shiftLabelPosition", lp.getShiftLabelPosition());
    properties.putInt(aKeyPrefix + "verticalSpacing", lp.getVerticalSpacing());
    properties.putBoolean(aKeyPrefix + "withAnchorPoint", lp.isWithAnchorPoint());
    properties.putBoolean(aKeyPrefix + "withPin", lp.isWithPin());
    properties.putBoolean(aKeyPrefix + "considerPinForBounds", lp.isConsiderPinForBounds());
    properties.putStringArray(aKeyPrefix + "positionListAsString", lp.getPositionListAsString());
    properties.putBoolean(aKeyPrefix + "haloEnabled", lp.isHaloEnabled());
    properties.putColor(aKeyPrefix + "haloColor", lp.getHaloColor());
    properties.putInt(aKeyPrefix + "haloThickness", lp.getHaloThickness());
    properties.putBoolean(aKeyPrefix + "haloPinEnabled", lp.isHaloPinEnabled());
  }
}
