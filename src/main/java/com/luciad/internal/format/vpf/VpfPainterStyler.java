/*
 * Configures GXY point, polyline and area painters for VPF features from the icons a
 * GeoSymProvider returns. When there is no provider or no icon, it falls back to black lines and
 * fills with a red highlight. Point features get the provider's icon or an empty vector icon plus
 * a fixed selection shape. Line and area features take their line and fill colors from the
 * provider's TLcdVectorIcon. Color styles built from those colors are cached per color in two maps
 * held by each instance, so painters given the same color share one style object.
 */
package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdShapeIcon;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class VpfPainterStyler {

  private static final TLcdVectorIcon EMPTY_ICON = new TLcdVectorIcon();
  private static final ILcdIcon SELECTION_ICON = new TLcdShapeIcon( (short)13 );
  private static final Color DEFAULT_LINE_COLOR = Color.black;
  private static final Color DEFAULT_LINE_HIGHLIGHT_COLOR = Color.red;
  private static final Color DEFAULT_FILL_COLOR = Color.black;
  private static final Color DEFAULT_FILL_HIGHLIGHT_COLOR = Color.red;
  private static final TLcdGXYPainterColorStyle DEFAULT_LINE_STYLE = new TLcdGXYPainterColorStyle( DEFAULT_LINE_COLOR, DEFAULT_LINE_HIGHLIGHT_COLOR );
  private static final TLcdGXYPainterColorStyle DEFAULT_FILL_STYLE = new TLcdGXYPainterColorStyle( DEFAULT_FILL_COLOR, DEFAULT_FILL_HIGHLIGHT_COLOR );

  /**
   * May be null; every apply method then falls back to the empty icon or the default styles.
   */
  private GeoSymProvider styleProvider;

  /**
   * Keyed by line color; entries are never removed, so the map grows with each distinct color
   * seen.
   */
  private Map<Color, ILcdGXYPainterStyle> lineStyleCache = new HashMap<Color, ILcdGXYPainterStyle>();

  private Map<Color, ILcdGXYPainterStyle> fillStyleCache = new HashMap<Color, ILcdGXYPainterStyle>();

  public VpfPainterStyler( GeoSymProvider aStyleProvider ) {
    styleProvider = aStyleProvider;
  }

  /**
   * Always sets the fixed selection icon; a null provider result becomes EMPTY_ICON, so the
   * painter never receives a null icon.
   */
  public void applyPointIcon( TLcdGXYIconPainter aPainter, ILcdVPFFACCFeature aVPFFACCFeature ) {
    ILcdIcon icon = null;
    if ( styleProvider != null ) {
      icon = styleProvider.getPointIcon( aVPFFACCFeature );
    }

    if ( icon == null ) {
      icon = EMPTY_ICON;
    }

    aPainter.setIcon( icon );
    aPainter.setSelectionIcon( SELECTION_ICON );
  }

  public void applyLineIcon( TLcdGXYPointListPainter aPainter, ILcdVPFFACCFeature aVPFFeature ) {
    ILcdIcon lineIcon = null;
    if ( styleProvider != null ) {
      lineIcon = styleProvider.getLineIcon( aVPFFeature );
    }

    if ( lineIcon == null ) {
      aPainter.setLineStyle( DEFAULT_LINE_STYLE );
    }
    else {
      // The provider's line icon must be a TLcdVectorIcon, or this cast throws ClassCastException.
      applyLineStyle( aPainter, (TLcdVectorIcon)lineIcon );
    }

    aPainter.setMode( TLcdGXYPointListPainter.POLYLINE );
  }

  /**
   * Picks the painter mode from which icons exist: no fill icon gives a polygon outline, fill plus
   * line gives outlined-filled, and fill alone gives filled. For example, a fill icon with a null
   * line icon yields FILLED mode with AREA selection and a fill style built from the icon's fill
   * color.
   */
  public void applyAreaIcons( TLcdGXYPointListPainter aPainter, ILcdVPFFACCFeature aVPFFeature ) {
    TLcdVectorIcon areaLineIcon = null;
    TLcdVectorIcon areaFillIcon = null;
    if ( styleProvider != null ) {
      areaLineIcon = (TLcdVectorIcon)styleProvider.getAreaLineIcon( aVPFFeature );
      areaFillIcon = (TLcdVectorIcon)styleProvider.getAreaFillIcon( aVPFFeature );
    }

    if ( areaFillIcon == null ) {
      aPainter.setMode( TLcdGXYPointListPainter.POLYGON );
      aPainter.setSelectionMode( TLcdGXYPointListPainter.POLYGON );
      if ( areaLineIcon == null ) {
        aPainter.setLineStyle( DEFAULT_LINE_STYLE );
      }
      else {
        applyLineStyle( aPainter, areaLineIcon );
      }
    }
    else {
      if ( areaLineIcon != null ) {
        aPainter.setMode( TLcdGXYPointListPainter.OUTLINED_FILLED );
        aPainter.setSelectionMode( TLcdGXYPointListPainter.OUTLINE_AREA );
        applyLineStyle( aPainter, areaLineIcon );
      }
      else {
        aPainter.setMode( TLcdGXYPointListPainter.FILLED );
        aPainter.setSelectionMode( TLcdGXYPointListPainter.AREA );
      }

      // Identity check: only the shared EMPTY_ICON instance takes this shortcut; other icons go
      // through applyFillStyle, which also maps icons equal to EMPTY_ICON to the default.
      if ( areaFillIcon == EMPTY_ICON ) {
        aPainter.setFillStyle( DEFAULT_FILL_STYLE );
      }
      else {
        applyFillStyle( aPainter, areaFillIcon );
      }
    }
  }

  /**
   * Outlined-filled black shapes with red highlight, independent of the provider and the caches.
   */
  public void applyDefaultStyle( TLcdGXYPointListPainter aPainter ) {
    aPainter.setLineStyle( DEFAULT_LINE_STYLE );
    aPainter.setFillStyle( DEFAULT_FILL_STYLE );
    aPainter.setMode( TLcdGXYPointListPainter.OUTLINED_FILLED );
  }

  /**
   * Builds a style from the icon's default line color and reuses the cached style for that color.
   * For example, a blue icon creates one blue/red style on first use and returns that same object
   * afterwards.
   */
  private void applyLineStyle( TLcdGXYPointListPainter aPainter, TLcdVectorIcon aLineStyleIcon ) {
    if ( aLineStyleIcon.equals( EMPTY_ICON ) ) {
      aPainter.setLineStyle( DEFAULT_LINE_STYLE );
    }
    else {
      Color line_color = aLineStyleIcon.getDefaultLineColor();
      // An icon without a line color keeps the default line style.
      if ( line_color != null ) {
        TLcdGXYPainterColorStyle painter_line_style = (TLcdGXYPainterColorStyle)lineStyleCache.get( line_color );
        if ( painter_line_style == null ) {
          painter_line_style = new TLcdGXYPainterColorStyle( line_color, DEFAULT_LINE_HIGHLIGHT_COLOR );
          lineStyleCache.put( line_color, painter_line_style );
        }
        aPainter.setLineStyle( painter_line_style );
      }
      else {
        aPainter.setLineStyle( DEFAULT_LINE_STYLE );
      }
    }
  }

  /**
   * Same resolution as applyLineStyle, but uses the icon's default fill color and the fill cache.
   */
  private void applyFillStyle( TLcdGXYPointListPainter aPainter, TLcdVectorIcon aFillStyleIcon ) {
    if ( aFillStyleIcon.equals( EMPTY_ICON ) ) {
      aPainter.setFillStyle( DEFAULT_FILL_STYLE );
    }
    else {
      Color fill_color = aFillStyleIcon.getDefaultFillColor();
      if ( fill_color != null ) {
        TLcdGXYPainterColorStyle painter_fill_style = (TLcdGXYPainterColorStyle)fillStyleCache.get( fill_color );
        if ( painter_fill_style == null ) {
          painter_fill_style = new TLcdGXYPainterColorStyle( fill_color, DEFAULT_FILL_HIGHLIGHT_COLOR );
          fillStyleCache.put( fill_color, painter_fill_style );
        }
        aPainter.setFillStyle( painter_fill_style );
      }
      else {
        aPainter.setFillStyle( DEFAULT_LINE_STYLE );
      }
    }
  }
}
