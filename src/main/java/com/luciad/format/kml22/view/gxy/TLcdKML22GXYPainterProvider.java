/*
 * Chooses a painter per object. Ground overlays share one bounds painter that is given the overlay
 * image and the overlay bounds. Features get a shape painter cached per resolved style in a weak
 * map. A cached painter starts with a filled-circle symbol and swaps it for the real icon once the
 * icon provider returns one, so later calls pick up icons read in the background. Each painter
 * handed out is rebound to the current object, so it stays valid only until the next call that
 * reuses it.
 */
package com.luciad.format.kml22.view.gxy;

import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22IconStyle;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Paints the objects of a renderable KML model in GXY views with their KML styles: placemarks with
 * the icon, line and polygon styles of their style (normal, or highlight when selected), ground
 * overlays as their image stretched over their box. Icons are read in the background; until then a
 * point shows as a dot of its icon color.
 */
public class TLcdKML22GXYPainterProvider implements ILcdGXYPainterProvider<ILcdGXYPainter> {

  /**
   * Features with no resolved style all share this empty style, so they all map to one cached
   * painter.
   */
  private static final TLcdKML22Style DEFAULT_STYLE = new TLcdKML22Style(null, null, null, null);

  private final TLcdKML22ResourceProvider fResourceProvider;
  /**
   * Weak keys let a painter be dropped once its style is no longer referenced elsewhere; keys are
   * matched by the style's equals and hashCode.
   */
  private final Map<TLcdKML22Style, TLcdGXYShapePainter> fPainters = new WeakHashMap<>();
  private final GroundOverlayPainter fOverlayPainter = new GroundOverlayPainter();

  /**
   * @param aResourceProvider the resource provider of the decoder of the models, or null (then only
   *                          inline styles are used, and icons are not read)
   */
  public TLcdKML22GXYPainterProvider(TLcdKML22ResourceProvider aResourceProvider) {
    fResourceProvider = aResourceProvider;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof TLcdKML22PaintableGroundOverlay) {
      TLcdKML22PaintableGroundOverlay overlay = (TLcdKML22PaintableGroundOverlay) aObject;
      // With a null listener no callback follows; a later call finds the image once it is cached,
      // and until then paint draws only the box outline.
      fOverlayPainter.fIcon = fResourceProvider == null ? null : fResourceProvider.getIconProvider().retrieveIcon(overlay.getGroundOverlay().getIconHref(), null);
      fOverlayPainter.setObject(overlay.getBounds());
      return fOverlayPainter;
    }
    if (!(aObject instanceof TLcdKML22AbstractFeature)) {
      return null;
    }
    TLcdKML22Style style = style((TLcdKML22AbstractFeature) aObject);
    TLcdGXYShapePainter painter = fPainters.computeIfAbsent(style, this::createPainter);
    // Only painters still showing the placeholder symbol look the icon up again; once a real icon
    // is set, this test is false and the icon provider is not asked.
    if (style.getIconStyle() != null && painter.getIcon() instanceof TLcdSymbol) {
      ILcdIcon icon = fResourceProvider == null ? null : fResourceProvider.getIconProvider().retrieveIcon(style.getIconStyle(), null);
      if (icon != null) {
        painter.setIcon(scaled(icon, style.getIconStyle().getScale()));
      }
    }
    painter.setObject(aObject);
    return painter;
  }

  private TLcdKML22Style style(TLcdKML22AbstractFeature aFeature) {
    TLcdKML22Style style = fResourceProvider == null ? aFeature.getInlineStyle() :
                           fResourceProvider.getStyleProvider().retrieveStyle(aFeature, ELcdKML22StyleState.NORMAL, null);
    return style == null ? DEFAULT_STYLE : style;
  }

  private TLcdGXYShapePainter createPainter(TLcdKML22Style aStyle) {
    TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
    Color line = aStyle.getLineStyle() == null ? Color.white : aStyle.getLineStyle().getColor();
    double width = aStyle.getLineStyle() == null ? 1 : aStyle.getLineStyle().getWidth();
    // The selection line is yellow and one pixel wider, so a width of 2 gives a selected width of
    // 3.
    painter.setLineStyle(new TLcdG2DLineStyle(line, width, Color.yellow, width + 1));
    boolean fill = aStyle.getPolyStyle() == null || aStyle.getPolyStyle().getFill();
    boolean outline = aStyle.getPolyStyle() == null || aStyle.getPolyStyle().getOutline();
    painter.setFillStyle(new TLcdGXYPainterColorStyle(aStyle.getPolyStyle() == null ? Color.white : aStyle.getPolyStyle().getColor()));
    // Without a poly style both fill and outline default to true. Fill alone gives FILLED, and
    // outline alone or neither gives POLYGON.
    painter.setMode(fill && outline ? TLcdGXYPointListPainter.OUTLINED_FILLED : fill ? TLcdGXYPointListPainter.FILLED : TLcdGXYPointListPainter.POLYGON);
    TLcdKML22IconStyle iconStyle = aStyle.getIconStyle();
    painter.setIcon(new TLcdSymbol(TLcdSymbol.FILLED_CIRCLE, 8, iconStyle == null ? Color.yellow : iconStyle.getColor()));
    if (iconStyle != null && fResourceProvider != null) {
      ILcdIcon icon = fResourceProvider.getIconProvider().retrieveIcon(iconStyle, null);
      if (icon != null) {
        painter.setIcon(scaled(icon, iconStyle.getScale()));
      }
    }
    return painter;
  }

  private static ILcdIcon scaled(ILcdIcon aIcon, double aScale) {
    // A 32x32 icon at scale 0.5 becomes 16x16; Math.max keeps each side at least 1 pixel, so scale
    // 0 still gives a 1x1 icon.
    return new TLcdResizeableIcon(aIcon, (int) Math.max(1, aIcon.getIconWidth() * aScale), (int) Math.max(1, aIcon.getIconHeight() * aScale));
  }

  @Override
  public Object clone() {
    // The clone starts with an empty painter cache and its own overlay painter.
    return new TLcdKML22GXYPainterProvider(fResourceProvider);
  }

  /**
   * Paints the image of a ground overlay stretched over the view bounds of its box, and the outline of
   * the box when selected or while its image is not read yet.
   */
  private static final class GroundOverlayPainter extends TLcdGXYBoundsPainter {

    private ILcdIcon fIcon;

    @Override
    public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
      TLcdXYBounds bounds = new TLcdXYBounds();
      try {
        boundsSFCT(aGraphics, aRenderMode, aGXYContext, bounds);
      } catch (TLcdNoBoundsException e) {
        // A box without view bounds is not painted at all.
        return;
      }
      if (fIcon != null) {
        // The image is stretched to the box's view width and height, truncated to whole pixels,
        // and drawn at the box's top-left corner.
        new TLcdResizeableIcon(fIcon, (int) bounds.getWidth(), (int) bounds.getHeight())
            .paintIcon(null, aGraphics, (int) bounds.getLocation().getX(), (int) bounds.getLocation().getY());
      }
      // The box outline is drawn over the image only when selected, and is drawn alone while there
      // is no image.
      if (fIcon == null || (aRenderMode & ILcdGXYPainter.SELECTED) != 0) {
        super.paint(aGraphics, aRenderMode, aGXYContext);
      }
    }
  }
}
