/*
 * Writes the settings of a bG rotatable label style into ALcyProperties and reads them back, using
 * keys made of the caller's prefix, this handler's prefix and a fixed property name. Reading
 * passes each current value as the default, so absent keys leave the style as it is. Styles that
 * are not bG are ignored. Besides the colors, font, frame, halo and pin settings it shares with
 * LabelStyleHandler, it stores the keys rotationAllowed, VGap, alignment and
 * maxNumberPossibilities.
 */
package com.luciad.internal.lucy.provider.style;

import com.luciad.internal.lucy.util.properties.FontProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.bG;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

/**
 * Stores/loads the style of a rotatable label.
 *
 */
public class RotatableLabelStyleHandler implements StyleHandler {

  /**
   * Middle part of every key; subclasses put their own keys under it through getPrefix().
   */
  private String prefix;

  public RotatableLabelStyleHandler(String aPrefix) {
    prefix = aPrefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  /**
   * For example aPrefix "layer." and handler prefix "rot." store the alignment under
   * "layer.rot.alignment".
   */
  @Override
  public void store(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof bG) {
      writeRotatableLabelStyle((bG) aStyle, aPrefix + getPrefix(), aProperties);
    }
  }

  @Override
  public void load(ILcdGXYLayer aLayer, ILcdGXYLabelPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof bG) {
      readRotatableLabelStyle(aProperties, aPrefix + getPrefix(), (bG) aStyle);
    }
  }

  /**
   * Each key read here must match the one written in writeRotatableLabelStyle for a value to
   * survive a store and load.
   */
  public static void readRotatableLabelStyle(ALcyProperties aProperties, String aPrefix, bG aStyle) {
    aStyle.setBackground(aProperties.getColor(aPrefix + "background", aStyle.getBackground()));
    // The font is read through FontProperties under the "font" key prefix, with the current font
    // as the fallback.
    aStyle.setFont(FontProperties.readFont(aProperties, aPrefix + "font", aStyle.getFont()));
    aStyle.setForeground(aProperties.getColor(aPrefix + "foreground", aStyle.getForeground()));
    aStyle.setSelectionColor(aProperties.getColor(aPrefix + "selectionColor", aStyle.getSelectionColor()));

    aStyle.setFrame(aProperties.getBoolean(aPrefix + "frame", aStyle.isFrame()));
    aStyle.setFilled(aProperties.getBoolean(aPrefix + "filled", aStyle.isFilled()));

    // The key "rotationAllowed" pairs the getter eKu with the setter oc, "VGap" pairs bnp with sl,
    // and "maxNumberPossibilities" pairs gja with acI; writeRotatableLabelStyle uses the same
    // pairs.
    aStyle.oc(aProperties.getBoolean(aPrefix + "rotationAllowed", aStyle.eKu()));
    aStyle.sl(aProperties.getInt(aPrefix + "VGap", aStyle.bnp()));
    aStyle.setAlignment(aProperties.getInt(aPrefix + "alignment", aStyle.getAlignment()));
    aStyle.acI(aProperties.getInt(aPrefix + "maxNumberPossibilities", aStyle.gja()));

    aStyle.setHaloEnabled(aProperties.getBoolean(aPrefix + "haloEnabled", aStyle.isHaloEnabled()));
    aStyle.setHaloColor(aProperties.getColor(aPrefix + "haloColor", aStyle.getHaloColor()));
    aStyle.setHaloThickness(aProperties.getInt(aPrefix + "haloThickness", aStyle.getHaloThickness()));

    // These four settings use the same key names as LabelStyleHandler, so a label style and a
    // rotatable label style under the same prefix would share these keys.
    aStyle.setVerticalSpacing(aProperties.getInt(aPrefix + "verticalSpacing", aStyle.getVerticalSpacing()));
    aStyle.setWithAnchorPoint(aProperties.getBoolean(aPrefix + "withAnchorPoint", aStyle.isWithAnchorPoint()));
    aStyle.setWithPin(aProperties.getBoolean(aPrefix + "withPin", aStyle.isWithPin()));
    aStyle.setHaloPinEnabled(aProperties.getBoolean(aPrefix + "haloPinEnabled", aStyle.isHaloPinEnabled()));
  }

  /**
   * Writes every setting unconditionally, overwriting earlier values under the same keys.
   */
  public static void writeRotatableLabelStyle(bG aStyle, String aPrefix, ALcyProperties aProperties) {
    aProperties.setColor(aPrefix + "background", aStyle.getBackground());
    FontProperties.writeFont(aProperties, aPrefix + "font", aStyle.getFont());
    aProperties.setColor(aPrefix + "foreground", aStyle.getForeground());
    aProperties.setColor(aPrefix + "selectionColor", aStyle.getSelectionColor());

    aProperties.setBoolean(aPrefix + "frame", aStyle.isFrame());
    aProperties.setBoolean(aPrefix + "filled", aStyle.isFilled());

    aProperties.setBoolean(aPrefix + "rotationAllowed", aStyle.eKu());
    aProperties.setInt(aPrefix + "VGap", aStyle.bnp());
    aProperties.setInt(aPrefix + "alignment", aStyle.getAlignment());
    aProperties.setInt(aPrefix + "maxNumberPossibilities", aStyle.gja());

    aProperties.setBoolean(aPrefix + "haloEnabled", aStyle.isHaloEnabled());
    aProperties.setColor(aPrefix + "haloColor", aStyle.getHaloColor());
    aProperties.setInt(aPrefix + "haloThickness", aStyle.getHaloThickness());
    aProperties.setInt(aPrefix + "verticalSpacing", aStyle.getVerticalSpacing());
    aProperties.setBoolean(aPrefix + "withAnchorPoint", aStyle.isWithAnchorPoint());
    aProperties.setBoolean(aPrefix + "withPin", aStyle.isWithPin());
    aProperties.setBoolean(aPrefix + "haloPinEnabled", aStyle.isHaloPinEnabled());
  }
}
