/*
 * Reads a symbol icon description once from a property tree into final settings. On each apply it
 * resolves color, font and halo for the coded object, and has TLinSymbolIconFactory draw the icon
 * into an icon style builder. Settings that only some symbol types use are read only for those
 * types.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.ELinSymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.TLinSymbolIconFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.LineStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * Styles a symbol icon.
 */
public class SymbolIconStyler implements LineStyler<TLspIconStyle.Builder> {

  private final boolean oriented;
  private final ELinSymbol symbolType;
  private final int size;
  private final boolean dashed;
  private final String fText;
  private final int offsetX;
  private final int offsetY;
  private final String hierarchy;
  private final Color color;
  private final Color background;

  /**
   * Defaults when a key is missing: size 64, not dashed, offsets 0, not oriented, color null and a
   * fully transparent background with alpha 0.
   */
  public SymbolIconStyler(TLinPropertyTree aIcon) {

    symbolType = aIcon.getEnum(ELinSymbol.class, "type");
    size = aIcon.getInt("size", 64);
    dashed = aIcon.getBoolean("dashed", false);
    // Text is read only for TEXT symbols; every other type keeps null.
    fText = (symbolType == ELinSymbol.TEXT ? aIcon.getString("text") : null);
    offsetX = aIcon.getInt("offsetx", 0);
    offsetY = aIcon.getInt("offsety", 0);
    // Hierarchy is read only for the five types accepted by isHierarchical; all other types get
    // null.
    hierarchy = isHierarchical(symbolType) ? aIcon.getString("hierarchy") : null;
    color = aIcon.getColor("color", null);
    background = aIcon.getColor("background", new java.awt.Color(0, 0, 0, 0));
    oriented = aIcon.getBoolean("oriented", false);
  }

  /**
   * True for MS2525B, MS2525C, APP6A, APP6B and APP6C symbols, the types whose hierarchy value is
   * read.
   */
  private boolean isHierarchical(ELinSymbol aType) {
    return (aType == ELinSymbol.MS2525B ||
            aType == ELinSymbol.MS2525C ||
            aType == ELinSymbol.APP6A ||
            aType == ELinSymbol.APP6B ||
            aType == ELinSymbol.APP6C);
  }

  @Override
  public void apply(TLspIconStyle.Builder aBuilder,
                    Object aObject,
                    Object aOriginalGeometry,
                    Object aStyleTarget,
                    int aPart,
                    ShapeGeometry aGeometry,
                    Object aCodedObject,
                    ILinSymbologyStyle aSymbologyStyle,
                    StyleSupport aStyleSupport,
                    SymbologyGeometry aGeometrySupport) {

    Color color = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, this.color);
    Font font = TLinGraphicStyleSupport.getFont(aSymbologyStyle);

    int haloThickness = TLinGraphicStyleSupport.getHaloThickness(aCodedObject, aSymbologyStyle);
    Color haloColor = TLinGraphicStyleSupport.getHaloColor(aCodedObject, aSymbologyStyle);

    ILcdIcon icon = TLinSymbolIconFactory.createIcon(aCodedObject, aSymbologyStyle, symbolType, size, dashed, color, fText, background, haloThickness, haloColor, font, hierarchy, offsetX, offsetY);
    // When the factory returns no icon, the builder keeps whatever icon it already had, but
    // orientation is still set below.
    if (icon != null) {
      aBuilder.icon(icon);
    }
    // Whether the icon turns with orientation depends on both the symbol type and the configured
    // "oriented" flag, as decided by TLinSymbolIconFactory.
    boolean useOrientation = TLinSymbolIconFactory.useOrientation(symbolType, oriented);
    aBuilder.useOrientation(useOrientation);
  }

}
