/*
 * Saves and restores a bP shape painter's line, fill, icon and text styles under keys made of the
 * caller's prefix and the prefix given at construction, mostly through StyleIo helpers. saveStyle
 * and loadStyle ignore painters of any other type and call the static writeShapeStyle and
 * readShapeStyle, which share the key groups lineStyle., fillStyle., icon., selectionIcon.,
 * snapIcon. and fontStyle., plus the filled flag. Besides restoring the fill style, reading
 * derives the painter's mode from the filled and hatched flags.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.bP;
import com.luciad.view.gxy.c.al;

public class ShapeStylePersister implements StyleCodec {

  private final String prefix;

  public ShapeStylePersister(String aPrefix) {
    prefix = aPrefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void saveStyle(ILcdGXYLayer aPainter, ILcdGXYPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof bP) {
      writeShapeStyle((bP) aStyle, aPrefix + getPrefix(), aProperties);
    }
  }

  @Override
  public void loadStyle(ILcdGXYLayer aPainter, ILcdGXYPainter aStyle, String aPrefix, ALcyProperties aProperties) {
    if (aStyle instanceof bP) {
      readShapeStyle(aProperties, aPrefix + getPrefix(), (bP) aStyle);
    }
  }

  public static void readShapeStyle(ALcyProperties aProperties, String aPropertyKeyPrefix, bP aShapeStyle) {
    // Read the line style
    aShapeStyle.setLineStyle(
        StyleIo.loadLineStyle(
            aProperties,
            aPropertyKeyPrefix + "lineStyle.",
            aShapeStyle.getLineStyle()
        ));

    // Read the fill style
    boolean filled = aProperties.getBoolean(aPropertyKeyPrefix + "filled", true);
    // Unlike the other settings, filled and hatched default to true and false rather than to the
    // painter's current state, so properties lacking these keys load as filled.
    boolean hatched = aProperties.getBoolean(aPropertyKeyPrefix + "fillStyle.hatched", false);
    aShapeStyle.setFillStyle(StyleIo.loadFillStyleWithHatch(aProperties, aPropertyKeyPrefix + "fillStyle.", aShapeStyle.getFillStyle(), filled, hatched));
    // When filled or hatched, modes 2 and 0 become 2 and any other mode becomes 1; otherwise the
    // mode becomes 0. Example: a painter in mode 0 loading filled=true switches to 2, while one in
    // mode 1 stays 1.
    if (filled || hatched) {
      if (aShapeStyle.getMode() == 2 || aShapeStyle.getMode() == 0) {
        aShapeStyle.setMode(2);
      } else {
        aShapeStyle.setMode(1);
      }
    } else {
      aShapeStyle.setMode(0);
    }

    // Read the icon
    final com.luciad.gui.ILcdIcon icon = StyleIo.loadIcon(aProperties, aPropertyKeyPrefix + "icon.", aShapeStyle.getIcon());
    // The default for the selection icon is the current selected icon or, if there is none, one
    // that StyleIo.createDefaultSymbol builds from the just-loaded icon, so the fallback follows
    // the restored icon.
    final com.luciad.gui.ILcdIcon newSelector;
    com.luciad.gui.ILcdIcon currentSelector = aShapeStyle.getSelectedIcon();
    if (currentSelector != null) {
      newSelector = currentSelector;
    } else {
      newSelector = StyleIo.createDefaultSymbol(icon);
    }
    aShapeStyle.setIcon(icon);

    aShapeStyle.setSelectedIcon(StyleIo.loadIcon(aProperties, aPropertyKeyPrefix + "selectionIcon.", newSelector));
    aShapeStyle.setSnapIcon(StyleIo.loadIcon(aProperties, aPropertyKeyPrefix + "snapIcon.", aShapeStyle.getSnapIcon()));
    // The scaling mode is kept as a boolean that is true for al.VYy; reading false sets al.VYx.
    aShapeStyle.setScalingMode(aProperties.getBoolean(aPropertyKeyPrefix + "icon.scalingMode", aShapeStyle.getScalingMode() == al.VYy) ? al.VYy : al.VYx);
    aShapeStyle.setScale(aProperties.getFloat(aPropertyKeyPrefix + "icon.scale", aShapeStyle.getScale()));
    aShapeStyle.setFontStyle(StyleIo.loadTextStyle(aProperties, aPropertyKeyPrefix + "fontStyle.", aShapeStyle.getFontStyle()));
  }

  public static void writeShapeStyle(bP aShapeStyle, String aPropertyKeyPrefix, ALcyProperties aProperties) {
    // Write the line style
    StyleIo.saveLineStyle(aShapeStyle.getLineStyle(), aPropertyKeyPrefix + "lineStyle.", aProperties);

    // Fill only counts in modes 2 and 1; in any other mode both flags are written as false
    // whatever the fill style holds, which makes a later read set mode 0.
    boolean fillMode = aShapeStyle.getMode() == 2 || aShapeStyle.getMode() == 1;
    boolean filled = fillMode && StyleIo.hasFill(aShapeStyle.getFillStyle());
    boolean hatched = fillMode && StyleIo.isHatched(aShapeStyle.getFillStyle());
    aProperties.putBoolean(aPropertyKeyPrefix + "filled", filled);
    aProperties.putBoolean(aPropertyKeyPrefix + "fillStyle.hatched", hatched);
    StyleIo.saveFillStyleWithHatch(aShapeStyle.getFillStyle(), aPropertyKeyPrefix + "fillStyle.", aProperties, filled, hatched);
    // Write the icons
    StyleIo.saveIcon(aShapeStyle.getIcon(), aPropertyKeyPrefix + "icon.", aProperties);
    StyleIo.saveIcon(aShapeStyle.getSelectedIcon(), aPropertyKeyPrefix + "selectionIcon.", aProperties);
    StyleIo.saveIcon(aShapeStyle.getSnapIcon(), aPropertyKeyPrefix + "snapIcon.", aProperties);
    aProperties.setBoolean(aPropertyKeyPrefix + "icon.scalingMode", aShapeStyle.getScalingMode() == al.VYy);
    aProperties.setDouble(aPropertyKeyPrefix + "icon.scale", aShapeStyle.getScale());
    StyleIo.saveTextStyle(aShapeStyle.getFontStyle(), aPropertyKeyPrefix + "fontStyle.", aProperties);
  }
}
