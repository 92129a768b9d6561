/*
 * Maps each data object to drawing styles by wrapping it in `DataObjectVpfAttributes` and querying
 * the VPF style source, with a different source method for each kind of request. Symbols found in
 * the source are cast to `aP`, and their colors become `bu` styles whose second color is a fixed
 * red. When a symbol is missing, outlines fall back to `DEFAULT_STYLE`, fills to null and point
 * icons to `DEFAULT_SYMBOL`. Label icons are always `DEFAULT_ICON`.
 */
package com.luciad.internal.fusion.client.styling;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.vpf.L;
import com.luciad.fusion.painter.style.LayerPainterFactory;
import com.luciad.fusion.tilestore.model.shapes.ShapeCollectionSource;
import com.luciad.gui.aP;
import com.luciad.gui.ax;
import com.luciad.internal.fusion.core.points.DataObjectVpfAttributes;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.s;
import com.luciad.view.gxy.K;
import com.luciad.view.gxy.bu;

import java.awt.Color;

/**
 * Style provider that obtains line styles, fill styles and icons from a VPF symbol source.
 */
public class GeoSymStyleProvider extends LayerPainterFactory {
  private static final Color DEFAULT_FILL_COLOR = Color.black;
  private static final Color DEFAULT_OUTLINE_COLOR = Color.red;
  private static final Color DEFAULT_SELECTION_COLOR = Color.red;
  /**
   * Shared by every outline request whose symbol or color is missing, so those callers all receive
   * this same instance.
   */
  private static final bu DEFAULT_STYLE = new bu(DEFAULT_FILL_COLOR, DEFAULT_OUTLINE_COLOR);
  private static final aP DEFAULT_SYMBOL = new aP();
  static final com.luciad.gui.j DEFAULT_ICON = new ax((short) 13);

  private final L styleSource;

  public GeoSymStyleProvider(L aStyleSource) {
    styleSource = aStyleSource;
  }

  @Override
  public String getName() {
    return "GeoSym";
  }

  @Override
  public K createTilePainter(ILcdDataObject aObject, ShapeCollectionSource aCollection) {
    // The result is null when the source gives no symbol or the symbol has no fill color.
    // `StylePainterProvider` turns raster painting off when it gets null.
    aP attr = (aP) (Object) styleSource.e(new DataObjectVpfAttributes(aObject));
    return toFillStyle(attr);
  }

  @Override
  public K createTileLabelPainter(ILcdDataObject aObject, ShapeCollectionSource aCollection) {
    // Tile labels go through the outline mapping but use the `d` lookup, not `b`.
    aP attr = (aP) (Object) styleSource.d(new DataObjectVpfAttributes(aObject));
    return toOutlineStyle(attr);
  }

  @Override
  public K createShapePainter(ILcdDataObject aObject, s aShape) {
    aP attr = (aP) (Object) styleSource.b(new DataObjectVpfAttributes(aObject));
    return toOutlineStyle(attr);
  }

  @Override
  public com.luciad.gui.j createPainter(ILcdDataObject aObject, ILcdPoint aPoint) {
    // A null lookup falls back to `DEFAULT_SYMBOL`. Any non-null value is cast to
    // `com.luciad.gui.j`, so the source must return that type or the cast throws.
    Object s = styleSource.a(new DataObjectVpfAttributes(aObject));
    if (s == null) {
      s = DEFAULT_SYMBOL;
    }
    return (com.luciad.gui.j) s;
  }

  @Override
  public com.luciad.gui.j createLabelPainter(ILcdDataObject aObject, ILcdPoint aPoint) {
    return DEFAULT_ICON;
  }

  private K toOutlineStyle(aP aSymbol) {
    if (aSymbol == null) {
      return DEFAULT_STYLE;
    }

    // Example: a symbol whose `MZ` color is blue yields `bu(blue, red)`, while a null symbol or a
    // null color yields `DEFAULT_STYLE`.
    Color color = aSymbol.MZ();
    if (color != null) {
      return new bu(color, DEFAULT_OUTLINE_COLOR);
    }
    return DEFAULT_STYLE;
  }

  private K toFillStyle(aP aSymbol) {
    // Unlike `toOutlineStyle`, the fallback here is null rather than a default style.
    if (aSymbol == null) {
      return null;
    }

    Color color = aSymbol.Na();
    if (color != null) {
      return new bu(color, DEFAULT_SELECTION_COLOR);
    }
    return null;
  }

}
