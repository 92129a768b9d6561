/*
 * Maps each Fusion vector data object to GXY point icons and line, outline and fill styles. It
 * wraps the object in a FaccFeature and asks the GeoSym provider for an icon. Line and fill colors
 * come only from vector icons. Missing icons or colors fall back to a black style with red
 * selection and a default shape icon.
 */
package com.luciad.internal.fusion.client.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.fusion.client.view.gxy.ALfnVectorGXYStyleProvider;
import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdShapeIcon;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.internal.fusion.core.vector.FaccFeature;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;

/**
 * GXY style provider that takes the icons, line colors and fill colors of Fusion vector features
 * from a GeoSym provider, looked up by the feature code ("f_code") of each data object.
 */
public class GeoSymStyleProvider extends ALfnVectorGXYStyleProvider {

  private static final Color DEFAULT_COLOR = Color.black;
  private static final Color SELECTION_COLOR = Color.red;
  private static final ILcdGXYPainterStyle DEFAULT_STYLE = new TLcdGXYPainterColorStyle(DEFAULT_COLOR, SELECTION_COLOR);
  /**
   * Used when GeoSym has no point icon, and always used as the selection icon.
   */
  private static final ILcdIcon DEFAULT_ICON = new TLcdShapeIcon((short) 13);

  /**
   * Supplied by the caller; every lookup goes through it.
   */
  private final TLcdVPFGeoSymProvider geoSymProvider;

  public GeoSymStyleProvider(TLcdVPFGeoSymProvider aGeoSymProvider) {
    geoSymProvider = aGeoSymProvider;
  }

  @Override
  public String getName() {
    return "GeoSym";
  }

  @Override
  public ILcdIcon getIcon(ILcdDataObject aDataObject, ILcdPoint aPoint) {
    // A new FaccFeature wrapper is built for each call; a null icon selects the default.
    ILcdIcon icon = geoSymProvider.getPointIcon(new FaccFeature(aDataObject));
    return icon != null ? icon : DEFAULT_ICON;
  }

  @Override
  public ILcdIcon getSelectionIcon(ILcdDataObject aDataObject, ILcdPoint aPoint) {
    // The same icon for every selected point, whatever its feature code.
    return DEFAULT_ICON;
  }

  @Override
  public ILcdGXYPainterStyle getLineStyle(ILcdDataObject aDataObject, ILcdCurve aLine) {
    return toLineStyle(geoSymProvider.getLineIcon(new FaccFeature(aDataObject)));
  }

  @Override
  public ILcdGXYPainterStyle getOutlineStyle(ILcdDataObject aDataObject, ILfnTiledSurface aArea) {
    return toLineStyle(geoSymProvider.getAreaLineIcon(new FaccFeature(aDataObject)));
  }

  /**
   * Returns null (no fill) when GeoSym gives the area no fill color.
   */
  @Override
  public ILcdGXYPainterStyle getFillStyle(ILcdDataObject aDataObject, ILfnTiledSurface aArea) {
    ILcdIcon icon = geoSymProvider.getAreaFillIcon(new FaccFeature(aDataObject));
    // Only a TLcdVectorIcon carries a default fill color; any other icon, or null, gives no fill.
    Color color = icon instanceof TLcdVectorIcon ? ((TLcdVectorIcon) icon).getDefaultFillColor() : null;
    return color != null ? new TLcdGXYPainterColorStyle(color, SELECTION_COLOR) : null;
  }

  private static ILcdGXYPainterStyle toLineStyle(ILcdIcon aIcon) {
    // A null icon, a non-vector icon or a missing line color all give DEFAULT_STYLE.
    Color color = aIcon instanceof TLcdVectorIcon ? ((TLcdVectorIcon) aIcon).getDefaultLineColor() : null;
    return color != null ? new TLcdGXYPainterColorStyle(color, SELECTION_COLOR) : DEFAULT_STYLE;
  }
}
