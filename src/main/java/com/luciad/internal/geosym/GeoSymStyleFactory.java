/*
 * Turns VPF FACC features into point icons and GXY painter styles. It asks a TLinGeoSymProvider
 * for the feature's vector icon and builds a color style from that icon's default line or fill
 * color. Built styles are cached per icon in two maps, one for line styles and one for fill
 * styles. When the provider returns no icon, point lookups fall back to EMPTY_ICON, line and
 * area-border lookups fall back to DEFAULT_LINE_STYLE, and area-fill lookups return null.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdShapeIcon;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

class GeoSymStyleFactory {

  public static final int STYLE_LINE = 0;
  public static final int STYLE_FILL = 1;

  final static TLcdVectorIcon EMPTY_ICON = new TLcdVectorIcon();
  final static ILcdIcon DEFAULT_POINT_ICON = new TLcdShapeIcon((short) 13);
  final static Color DEFAULT_LINE_COLOR = Color.BLACK;
  final static Color HIGHLIGHT_LINE_COLOR = Color.RED;
  final static Color DEFAULT_FILL_COLOR = Color.BLACK;
  final static Color HIGHLIGHT_FILL_COLOR = Color.RED;

  final static TLcdGXYPainterColorStyle DEFAULT_LINE_STYLE = new TLcdGXYPainterColorStyle(DEFAULT_LINE_COLOR, HIGHLIGHT_LINE_COLOR);
  final static TLcdGXYPainterColorStyle DEFAULT_FILL_STYLE = new TLcdGXYPainterColorStyle(DEFAULT_FILL_COLOR, HIGHLIGHT_FILL_COLOR);

  final static Font DEFAULT_FONT = new Font("Serial", Font.PLAIN, 10);

  //Needed for point, line and polygon styles, as we need an icon to find the correct style to return
  private TLinGeoSymProvider styleProvider;
  private Map<TLcdVectorIcon, ILcdGXYPainterStyle> styleCache;
  private Map<TLcdVectorIcon, ILcdGXYPainterStyle> fillStyleCache;

  public GeoSymStyleFactory(TLinGeoSymProvider aStyleProvider) {
    styleCache = new HashMap<TLcdVectorIcon, ILcdGXYPainterStyle>();
    fillStyleCache = new HashMap<TLcdVectorIcon, ILcdGXYPainterStyle>();
    styleProvider = aStyleProvider;
  }

  // Icon factory methods for point objects

  public ILcdIcon getPointIcon(ILcdVPFFACCFeature aFeature) {
    ILcdIcon icon = styleProvider.getPointIcon(aFeature);
    return icon == null ? EMPTY_ICON : icon;
  }

  // Style factory methods for operational painter styles

  public ILcdGXYPainterStyle getLineStyle(ILcdVPFFACCFeature aFeature) {
    // The cast requires the provider's line icon to be a TLcdVectorIcon; any other non-null icon
    // type throws ClassCastException here.
    TLcdVectorIcon icon = (TLcdVectorIcon) styleProvider.getLineIcon(aFeature);
    return (icon == null) ? DEFAULT_LINE_STYLE : getStyle(icon, STYLE_LINE);
  }

  public ILcdGXYPainterStyle getAreaBorderStyle(ILcdVPFFACCFeature aFeature) {
    TLcdVectorIcon icon = (TLcdVectorIcon) styleProvider.getAreaLineIcon(aFeature);
    return (icon == null) ? DEFAULT_LINE_STYLE : getStyle(icon, STYLE_LINE);
  }

  public ILcdGXYPainterStyle getAreaFillStyle(ILcdVPFFACCFeature aFeature) {
    TLcdVectorIcon icon = (TLcdVectorIcon) styleProvider.getAreaFillIcon(aFeature);
    // Unlike the line lookups, a missing fill icon yields null rather than a default, so callers
    // must handle a null fill style.
    return (icon == null) ? null : getStyle(icon, STYLE_FILL);
  }

  /*
   * Style factory methods for rendering painter styles
   */

  private ILcdGXYPainterStyle getStyle(TLcdVectorIcon aIcon, int aStyleType) {
    // Line and fill styles are cached separately, keyed by icon.
    Map<TLcdVectorIcon, ILcdGXYPainterStyle> cache = (aStyleType == STYLE_LINE) ? styleCache : fillStyleCache;
    // Locking the chosen map keeps line and fill lookups independent. The check-then-put runs
    // under the lock, so each icon gets at most one style per map even with concurrent callers.
    synchronized (cache) {
      ILcdGXYPainterStyle style = cache.get(aIcon);
      if (style == null) {
        style = createStyle(aIcon, aStyleType);
        cache.put(aIcon, style);
      }
      return style;
    }
  }

  /**
   * The result is stored by getStyle, so this runs once per icon and style type unless the cache
   * is bypassed. Any type other than STYLE_LINE is treated as fill.
   */
  protected ILcdGXYPainterStyle createStyle(TLcdVectorIcon aIcon, int aStyleType) {
    if (aStyleType == STYLE_LINE) {
      return new TLcdGXYPainterColorStyle(aIcon.getDefaultLineColor());
    } else {
      return new TLcdGXYPainterColorStyle(aIcon.getDefaultFillColor());
    }
  }
}
