/*
 * Turns an icon template, read from a property tree, into a symbol icon on a Lightspeed icon style
 * builder. The constructor reads every template value once into final fields, so one instance can
 * serve many append calls. Each append merges those values with per-call values from the symbology
 * style and the style support: color, label font, halo and optionally the symbol size. It passes
 * all of them to the icon factory, then sets the resulting icon, if there is one, and the
 * orientation flag on the caller's builder.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.ELinSymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.TLinSymbolIconFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.ILinBuilderAppender;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * Creates a symbology symbol icon and adds it to an icon style builder. This icon takes the following parameters into account:
 * <ul>
 * <li> style parameters (mostly color)
 * <li> custom text
 * </ul>
 * Further, the appender can produce a halo and takes into account a hierarchy of symbols.
 */
public class IconStyleAppender implements ILinBuilderAppender<TLspIconStyle.Builder> {

  /**
   * Template values; only color, text and hierarchy default to null here, the rest get fixed
   * defaults in the constructor.
   */
  private final ELinSymbol symbolType;
  private final int size;
  private final boolean sizeIsConfigurable;
  private final boolean dashed;
  private final String text;
  private final int offsetX;
  private final int offsetY;
  private final String hierarchy;
  private final Color background;
  private final Color color;
  private final boolean oriented;

  public IconStyleAppender(TLinPropertyTree aIcon) {
    symbolType = aIcon.getEnum(ELinSymbol.class, "type");

    // Without a template size the icon is 64, but sizeIsConfigurable makes append ignore this
    // value.
    size = aIcon.getInt("size", 64);
    sizeIsConfigurable = aIcon.getBoolean("sizeIsConfigurable", false);
    dashed = aIcon.getBoolean("dashed", false);
    // Only TEXT symbols carry text; for every other type the factory receives null.
    text = symbolType == ELinSymbol.TEXT ? aIcon.getString("text") : null;
    offsetX = aIcon.getInt("offsetx", 0);
    offsetY = aIcon.getInt("offsety", 0);
    hierarchy = aIcon.getString("hierarchy", null);

    color = aIcon.getColor("color", null);
    // The default background is black with alpha 0, so it is fully transparent.
    background = aIcon.getColor("background", new Color(0, 0, 0, 0));
    oriented = aIcon.getBoolean("oriented", false);
  }

  @Override
  public void append(TLspIconStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart,
                     TLinSingleObjectStyleAndEditTargetProvider aGeometry, Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle,
                     TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport) {

    // add an icon
    Color color = aStyleSupport.getColor(aCodedObject, aSymbologyStyle, this.color);
    Font font = TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle);
    int haloThickness = TLinGraphicStyleSupport.getHaloThickness(aSymbologyStyle);
    Color haloColor = TLinGraphicStyleSupport.getHaloColor(aCodedObject, aSymbologyStyle);
    // With sizeIsConfigurable the style's symbol size wins, so a template size of 64 has no effect
    // when the style reports, say, 32.
    int iconSize = sizeIsConfigurable ? aSymbologyStyle.getSizeSymbol() : size;

    ILcdIcon icon = TLinSymbolIconFactory.createIcon(
        aCodedObject,
        aSymbologyStyle,
        symbolType,
        iconSize,
        dashed,
        color,
        text,
        background,
        haloThickness,
        haloColor,
        font,
        hierarchy,
        offsetX,
        offsetY);

    // When the factory yields no icon, the builder keeps whatever icon it already had.
    if (icon != null) {
      aBuilder.icon(icon);
    }

    // Orientation is set even when no icon was produced, and it depends on both the symbol type
    // and the template flag.
    boolean useOrientation = TLinSymbolIconFactory.useOrientation(symbolType, oriented);
    aBuilder.useOrientation(useOrientation);
  }
}
