/*
 * Builds Lightspeed icon styles from an icon description held in a property tree. create returns a
 * factory only when the tree names a symbol type, and it then uses a SymbolIconStyler as the
 * template. createStyle starts each builder with the z-order and elevation mode, lets the template
 * set the icon and orientation, and builds the style.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.icon;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.ELinSymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.LineStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;

/**
 * Creates icon styles from a symbol icon template.
 */
public class IconStyleFactory {

  /**
   * When built through create, this is always a SymbolIconStyler.
   */
  private final LineStyler<TLspIconStyle.Builder> iconTemplate;

  private IconStyleFactory(LineStyler<TLspIconStyle.Builder> aIconTemplate) {
    iconTemplate = aIconTemplate;
  }

  public TLspIconStyle createStyle(Object aObject,
                                   Object aOriginalGeometry,
                                   Object aStyleTarget,
                                   Object aCodedObject,
                                   ILinSymbologyStyle aSymbologyStyle,
                                   int aZOrder,
                                   ILspWorldElevationStyle.ElevationMode aElevationMode,
                                   StyleSupport aSupport,
                                   SymbologyGeometry aGeometrySupport,
                                   ShapeGeometry aGeometry) {

    TLspIconStyle.Builder builder = TLspIconStyle.newBuilder().zOrder(aZOrder).elevationMode(aElevationMode);
    // The part index is fixed at 0; the template receives the object, its geometries and the coded
    // object to choose the icon.
    iconTemplate.apply(builder, aObject, aOriginalGeometry, aStyleTarget, 0, aGeometry, aCodedObject, aSymbologyStyle, aSupport, aGeometrySupport);
    return builder.build();
  }

  public static IconStyleFactory create(TLinPropertyTree aIcon) {

    // A null or empty tree means no icon, and this is signalled by a null factory rather than an
    // exception.
    if (aIcon == null || aIcon.isEmpty()) {
      return null;
    }

    ELinSymbol type = aIcon.getEnum(ELinSymbol.class, "type");
    // When no symbol type is read from "type", no factory is made, so callers also get null in
    // this case.
    if (type == null) {
      return null;
    }
    SymbolIconStyler symbolStyler = new SymbolIconStyler(aIcon);

    return new IconStyleFactory(symbolStyler);
  }
}
