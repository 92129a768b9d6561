package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;

/**
 * Configures the style builder of one part of a symbol (its line, fill or icon) for the symbol
 * that is painted.
 *
 * @param <B> The type of the style builder.
 */
public interface LineStyler<B> {

  /**
   * Configures the builder for the given part of the given object.
   *
   * @param aBuilder          the style builder to configure
   * @param aObject           the painted object
   * @param aOriginalGeometry the geometry of the object before the symbol's own geometry was made
   * @param aStyleTarget      the style target of the part
   * @param aPart             the index of the part
   * @param aGeometry         the geometry of the part
   * @param aCodedObject      the coded symbol (code and modifiers)
   * @param aSymbologyStyle   the symbology style of the symbol
   * @param aStyleSupport     resolves colors, dash patterns, ... for the symbol
   * @param aGeometrySupport  geometry helper of the view's reference
   */
  void apply(B aBuilder,
             Object aObject,
             Object aOriginalGeometry,
             Object aStyleTarget,
             int aPart,
             ShapeGeometry aGeometry,
             Object aCodedObject,
             ILinSymbologyStyle aSymbologyStyle,
             StyleSupport aStyleSupport,
             SymbologyGeometry aGeometrySupport);
}
