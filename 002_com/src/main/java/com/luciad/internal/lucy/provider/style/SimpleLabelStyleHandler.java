/*
 * Writes the settings of a bC label style into ALcyProperties and reads them back under keys made
 * of the caller's prefix, this handler's prefix and a fixed property name. Its keys are a subset
 * of LabelStyleHandler's: colors, font, frame, filled, vertical spacing, halo, anchor point and
 * pin, without position list, shift or pin bounds. Reads fall back to the current value, and
 * styles that are not bC are ignored.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.internal.lucy.util.properties.FontProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.bC;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Stores/loads the style of a label for the bC.
 *
 */
public class SimpleLabelStyleHandler implements StyleHandler {

  /**
   * Middle part of every key; subclasses add their keys under it through getPrefix().
   */
  private String prefix;

  public SimpleLabelStyleHandler(String aPrefix) {
    prefix = aPrefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  /**
   * With aPrefix "layer." and handler prefix "simple.", the halo color goes to
   * "layer.simple.haloColor".
   */
  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof bC) {
      writeSimpleLabelStyle((bC) aStyle, aPrefix + getPrefix(), aProperties);
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof bC) {
      readSimpleLabelStyle(aProperties, aPrefix + getPrefix(), (bC) aStyle);
    }
  }

  /**
   * Every key must match writeSimpleLabelStyle; a key that is missing keeps the style's current
   * value.
   */
  public static void readSimpleLabelStyle(ALcyProperties aProperties, String aPrefix, bC aStyle) {
    aStyle.setBackground(aProperties.getColor(aPrefix + "background", aStyle.getBackground()));
    // The font is read through FontProperties under the "font" key prefix, keeping the current
    // font as the fallback.
    aStyle.setFont(FontProperties.readFont(aProperties, aPrefix + "font", aStyle.getFont()));
    aStyle.setForeground(aProperties.getColor(aPrefix + "foreground", aStyle.getForeground()));
    aStyle.setSelectionColor(aProperties.getColor(aPrefix + "selectionColor", aStyle.getSelectionColor()));

    aStyle.setFrame(aProperties.getBoolean(aPrefix + "frame", aStyle.isFrame()));
    aStyle.setFilled(aProperties.getBoolean(aPrefix + "filled", aStyle.isFilled()));

    aStyle.setVerticalSpacing(aProperties.getInt(aPrefix + "verticalSpacing", aStyle.getVerticalSpacing()));

    aStyle.setHaloEnabled(aProperties.getBoolean(aPrefix + "haloEnabled", aStyle.isHaloEnabled()));
    aStyle.setHaloColor(aProperties.getColor(aPrefix + "haloColor", aStyle.getHaloColor()));
    aStyle.setHaloThickness(aProperties.getInt(aPrefix + "haloThickness", aStyle.getHaloThickness()));
    aStyle.setWithAnchorPoint(aProperties.getBoolean(aPrefix + "withAnchorPoint", aStyle.isWithAnchorPoint()));
    aStyle.setWithPin(aProperties.getBoolean(aPrefix + "withPin", aStyle.isWithPin()));
    aStyle.setHaloPinEnabled(aProperties.getBoolean(aPrefix + "haloPinEnabled", aStyle.isHaloPinEnabled()));
  }

  /**
   * Writes each setting unconditionally, replacing any earlier values under the same keys.
   */
  public static void writeSimpleLabelStyle(bC aStyle, String aPrefix, ALcyProperties aProperties) {
    aProperties.setColor(aPrefix + "background", aStyle.getBackground());
    FontProperties.writeFont(aProperties, aPrefix + "font", aStyle.getFont());
    aProperties.setColor(aPrefix + "foreground", aStyle.getForeground());
    aProperties.setColor(aPrefix + "selectionColor", aStyle.getSelectionColor());

    aProperties.setBoolean(aPrefix + "frame", aStyle.isFrame());
    aProperties.setBoolean(aPrefix + "filled", aStyle.isFilled());

    aProperties.setInt(aPrefix + "verticalSpacing", aStyle.getVerticalSpacing());

    aProperties.setBoolean(aPrefix + "haloEnabled", aStyle.isHaloEnabled());
    aProperties.setColor(aPrefix + "haloColor", aStyle.getHaloColor());
    aProperties.setInt(aPrefix + "haloThickness", aStyle.getHaloThickness());
    aProperties.setBoolean(aPrefix + "withAnchorPoint", aStyle.isWithAnchorPoint());
    aProperties.setBoolean(aPrefix + "withPin", aStyle.isWithPin());
    aProperties.setBoolean(aPrefix + "haloPinEnabled", aStyle.isHaloPinEnabled());
  }
}
