/*
 * Fills an area with a repeating pattern texture whose pattern kind and base color come from a
 * property tree. The color is resolved again on every apply call. The texture icon is therefore
 * rebuilt on each call from the pattern, the styled object, the symbology style and that resolved
 * color.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.fill;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.LineStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;

import java.awt.Color;

public class PatternFillStyler implements LineStyler<TLspFillStyle.Builder> {

  /**
   * Configured color from the "color" key, null when the key is absent; it is handed to
   * resolveColor together with the coded object and symbology style.
   */
  private Color color;
  private TLinFillTextures.PatternType pattern;

  /**
   * Reads the pattern kind from "pattern", with no default given, and the color from "color",
   * which defaults to null.
   */
  public static PatternFillStyler create(TLinPropertyTree aStroke) {
    TLinFillTextures.PatternType pattern = aStroke.getEnum(TLinFillTextures.PatternType.class, "pattern");
    Color color = aStroke.getColor("color", null);
    return new PatternFillStyler(color, pattern);
  }

  PatternFillStyler(Color aColor,
                    TLinFillTextures.PatternType aPattern) {
    color = aColor;
    pattern = aPattern;
  }

  @Override
  public void apply(TLspFillStyle.Builder aBuilder,
                    Object aObject,
                    Object aOriginalGeometry,
                    Object aStyleTarget,
                    int aPart,
                    ShapeGeometry aGeometry,
                    Object aCodedObject,
                    ILinSymbologyStyle aSymbologyStyle,
                    StyleSupport aStyleSupport,
                    SymbologyGeometry aGeometrySupport) {

    // This local color shadows the field: it is the resolved color used for the texture, not the
    // configured one.
    Color color = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, this.color);
    // A new texture icon is created on each call, because the resolved color and the object can
    // differ from call to call.
    ILcdIcon texture = TLinFillTextures.createFillTexture(pattern, aObject, aSymbologyStyle, color);

    aBuilder.textureIcon(texture);

    //make the fill pattern repeat, scaled with the view
    aBuilder.repeatTexture(true).textureCoordinatesMode(ILspTexturedStyle.TextureCoordinatesMode.VIEW_SCALED);
  }
}
