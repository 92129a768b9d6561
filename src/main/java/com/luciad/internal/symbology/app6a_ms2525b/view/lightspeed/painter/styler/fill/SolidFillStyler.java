/*
 * Gives a fill a single color. create reads the "color" key, which is null when absent, and apply
 * resolves the final color per coded object and symbology style and sets it on the fill builder.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.fill;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.LineStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.TLspFillStyle;

import java.awt.Color;

/**
 * Styles a solid fill.
 */
public class SolidFillStyler implements LineStyler<TLspFillStyle.Builder> {
  private Color color;

  /**
   * Package-private; FillStyler.create calls it when the fill type is "solid".
   */
  static SolidFillStyler create(TLinPropertyTree aStroke) {
    Color color = aStroke.getColor("color", null);
    return new SolidFillStyler(color);
  }

  private SolidFillStyler(Color aColor) {
    color = aColor;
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
    // Only the color is set here; all other builder settings, such as z-order and elevation mode,
    // stay as the caller set them.
    Color color = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, this.color);
    aBuilder.color(color);
  }
}
