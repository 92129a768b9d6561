/*
 * Writes the visual settings of an aM label style, such as colors, font, frame, pin, positions and
 * halo, into ALcyProperties and reads them back. Each key is the caller's prefix, then this
 * handler's prefix, then a fixed property name, so one properties object can hold several styles
 * side by side. Reading passes the style's current value as the default for every key, so a
 * missing key leaves that setting unchanged. Styles that are not aM are ignored by both store and
 * load.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.internal.lucy.util.properties.FontProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.aM;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Stores/loads the style of a label.
 */
public class LabelStyleHandler implements StyleHandler {

  /**
   * Inserted between the caller's prefix and each property name; subclasses reuse it through
   * getPrefix() for their extra keys.
   */
  private String prefix;

  public LabelStyleHandler(String aPrefix) {
    prefix = aPrefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  /**
   * With aPrefix "layer." and a handler prefix "label.", the background color is stored under
   * "layer.label.background".
   */
  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aM) {
      writeLabelStyle((aM) aStyle, aPrefix + getPrefix(), aProperties);
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof aM) {
      readLabelStyle(aProperties, aPrefix + getPrefix(), (aM) aStyle);
    }
  }

  /**
   * Public and static so the settings can be read without a handler instance; every key name here
   * must match writeLabelStyle exactly, or a value will not survive a store and load.
   */
  public static void readLabelStyle(ALcyProperties aProperties, String aPrefix, aM aStyle) {
    aStyle.setBackground(aProperties.getColor(aPrefix + "background", aStyle.getBackground()));
    // The font goes through FontProperties under the "font" key prefix;
    // PrefixRemappingStyleHandler moves every key that starts with it.
    aStyle.setFont(FontProperties.readFont(aProperties, aPrefix + "font", aStyle.getFont()));
    aStyle.setForeground(aProperties.getColor(aPrefix + "foreground", aStyle.getForeground()));
    aStyle.setSelectionColor(aProperties.getColor(aPrefix + "selectionColor", aStyle.getSelectionColor()));

    aStyle.setFrame(aProperties.getBoolean(aPrefix + "frame", aStyle.isFrame()));
    aStyle.setFilled(aProperties.getBoolean(aPrefix + "filled", aStyle.isFilled()));

    // shiftLabelPosition, considerPinForBounds and positionListAsString are not among the keys
    // PrefixRemappingStyleHandler moves, so they are read only from this handler's own prefix.
    aStyle.setShiftLabelPosition(aProperties.getInt(aPrefix + "shiftLabelPosition", aStyle.getShiftLabelPosition()));
    aStyle.setVerticalSpacing(aProperties.getInt(aPrefix + "verticalSpacing", aStyle.getVerticalSpacing()));
    aStyle.setWithAnchorPoint(aProperties.getBoolean(aPrefix + "withAnchorPoint", aStyle.isWithAnchorPoint()));
    aStyle.setWithPin(aProperties.getBoolean(aPrefix + "withPin", aStyle.isWithPin()));
    aStyle.setConsiderPinForBounds(aProperties.getBoolean(aPrefix + "considerPinForBounds", aStyle.isConsiderPinForBounds()));

    aStyle.setPositionListAsString(aProperties.getStrings(aPrefix + "positionListAsString", aStyle.getPositionListAsString()));
    aStyle.setHaloEnabled(aProperties.getBoolean(aPrefix + "haloEnabled", aStyle.isHaloEnabled()));
    aStyle.setHaloColor(aProperties.getColor(aPrefix + "haloColor", aStyle.getHaloColor()));
    aStyle.setHaloThickness(aProperties.getInt(aPrefix + "haloThickness", aStyle.getHaloThickness()));
    aStyle.setHaloPinEnabled(aProperties.getBoolean(aPrefix + "haloPinEnabled", aStyle.isHaloPinEnabled()));
  }

  /**
   * Writes every setting unconditionally, overwriting any earlier values under the same keys; no
   * value is checked for null here.
   */
  public static void writeLabelStyle(aM aStyle, String aPrefix, ALcyProperties aProperties) {
    aProperties.setColor(aPrefix + "background", aStyle.getBackground());
    FontProperties.writeFont(aProperties, aPrefix + "font", aStyle.getFont());
    aProperties.setColor(aPrefix + "foreground", aStyle.getForeground());
    aProperties.setColor(aPrefix + "selectionColor", aStyle.getSelectionColor());

    aProperties.setBoolean(aPrefix + "frame", aStyle.isFrame());
    aProperties.setBoolean(aPrefix + "filled", aStyle.isFilled());

    aProperties.setInt(aPrefix + "shiftLabelPosition", aStyle.getShiftLabelPosition());
    aProperties.setInt(aPrefix + "verticalSpacing", aStyle.getVerticalSpacing());
    aProperties.setBoolean(aPrefix + "withAnchorPoint", aStyle.isWithAnchorPoint());
    aProperties.setBoolean(aPrefix + "withPin", aStyle.isWithPin());
    aProperties.setBoolean(aPrefix + "considerPinForBounds", aStyle.isConsiderPinForBounds());

    aProperties.setStrings(aPrefix + "positionListAsString", aStyle.getPositionListAsString());

    aProperties.setBoolean(aPrefix + "haloEnabled", aStyle.isHaloEnabled());
    aProperties.setColor(aPrefix + "haloColor", aStyle.getHaloColor());
    aProperties.setInt(aPrefix + "haloThickness", aStyle.getHaloThickness());
    aProperties.setBoolean(aPrefix + "haloPinEnabled", aStyle.isHaloPinEnabled());
  }
}
