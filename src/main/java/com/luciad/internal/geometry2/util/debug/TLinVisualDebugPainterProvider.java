/*
 * Builds a new painter for each object a debug layer asks about, choosing the painter class from
 * the object's shape type. Outlines take lineStyle and interiors take fillStyle, and the
 * polygonsFilled flag picks the drawing mode for every area-like shape. Shape lists are handled by
 * recursion: their members go back through a nested provider with the same settings, so each
 * member is painted as if it stood alone.
 */
package com.luciad.internal.geometry2.util.debug;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYArcBandPainter;
import com.luciad.view.gxy.painter.TLcdGXYArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

/**
 * Picks a painter by shape type with the styles it was built with. Checks run in order and the
 * first matching interface wins, so a shape implementing several gets the earlier painter.
 */
public class TLinVisualDebugPainterProvider implements ILcdGXYPainterProvider {

  ILcdGXYPainterStyle lineStyle;
  /**
   * May be null; TLinVisualDebug.setSegment builds its provider with a null fill style.
   */
  ILcdGXYPainterStyle fillStyle;
  /**
   * Read only in the point branch; the other branches ignore it.
   */
  ILcdIcon icon;
  /**
   * The three-argument constructor leaves polygons filled.
   */
  private boolean polygonsFilled = true;

  public TLinVisualDebugPainterProvider(ILcdGXYPainterStyle aLineStyle,
                                        ILcdGXYPainterStyle aFillStyle,
                                        ILcdIcon aIcon) {
    lineStyle = aLineStyle;
    fillStyle = aFillStyle;
    icon = aIcon;
  }

  public TLinVisualDebugPainterProvider(ILcdGXYPainterStyle aLineStyle,
                                        ILcdGXYPainterStyle aFillStyle,
                                        ILcdIcon aIcon,
                                        boolean aPolygonsFilled) {
    this(aLineStyle, aFillStyle, aIcon);
    // Set after the chained constructor runs, so it overrides the default of true.
    polygonsFilled = aPolygonsFilled;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof ILcdPolyline) {
      TLinVisualDebugPainter painter = new TLinVisualDebugPainter();
      // Polyline mode draws outlines only, so this branch sets no fill style.
      painter.setMode(TLcdGXYPointListPainter.POLYLINE);
      painter.setLineStyle(lineStyle);
      // Each call creates its own painter, and TLinVisualDebug replaces layer models between
      // steps, so painters here also keep no paint cache.
      painter.setPaintCache(false);
      // The painter is bound to this one object, so no painter is shared between shapes.
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdPolygon) {
      TLinVisualDebugPainter painter = new TLinVisualDebugPainter();
      // polygonsFilled switches between two modes; the same choice is made for circles, ellipses,
      // arc bands and bounds.
      painter.setMode(polygonsFilled ? 2 : 0);

      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdComplexPolygon) {
      TLinVisualDebugPainter painter = new TLinVisualDebugPainter();
      painter.setMode(polygonsFilled ? 2 : 0);

      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdCircle) {
      TLcdGXYCirclePainter painter = new TLcdGXYCirclePainter();
      painter.setMode(polygonsFilled ? 2 : 0);

      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdArc) {
      // Arcs are open curves, so this branch sets neither a mode nor a fill style.
      TLcdGXYArcPainter painter = new TLcdGXYArcPainter();
      painter.setLineStyle(lineStyle);
      painter.setPaintCache(false);
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdEllipse) {
      TLcdGXYEllipsePainter painter = new TLcdGXYEllipsePainter();
      painter.setMode(polygonsFilled ? 2 : 0);

      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdArcBand) {
      TLcdGXYArcBandPainter painter = new TLcdGXYArcBandPainter();
      painter.setMode(polygonsFilled ? 2 : 0);

      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdShapeList) {
      // setBounds, setSegment and setSubVertex in TLinVisualDebug wrap their shapes in a
      // TLcdShapeList, so each of those layers enters here first.
      TLcdGXYShapeListPainter painter = new TLcdGXYShapeListPainter();
      painter.setObject(aObject);
      // List members are painted by a fresh provider with the same styles and fill flag.
      painter.setShapeGXYPainterProvider(new TLinVisualDebugPainterProvider(lineStyle, fillStyle, icon, polygonsFilled));
      return painter;
    } else if (aObject instanceof ILcdPoint) {
      // Points get only the icon; the line and fill styles are not applied to them.
      TLcdGXYIconPainter painter = new TLcdGXYIconPainter();
      // The icon passed at construction; with a null icon, points are drawn with none.
      painter.setIcon(icon);
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdBounds) {
      // TLinVisualDebug.setBounds builds its layer with the flag false, so its bounds take the
      // same mode as unfilled polygons.
      TLcdGXYBoundsPainter painter = new TLcdGXYBoundsPainter();
      painter.setMode(polygonsFilled ? 2 : 0);
      painter.setLineStyle(lineStyle);
      painter.setFillStyle(fillStyle);
      painter.setPaintCache(false);
      painter.setObject(aObject);
      return painter;
    } else if (aObject instanceof ILcdText) {
      TLcdGXYTextPainter painter = new TLcdGXYTextPainter();
      // Text is the last type tested, so an object that also implements any earlier interface
      // never reaches this branch.
      painter.setObject(aObject);
      // Text uses fillStyle both for fill and for font.
      painter.setFillStyle(fillStyle);
      painter.setFontStyle(fillStyle);
      return painter;
    } else {
      // Types not listed above get no painter.
      return null;
    }
  }

  @Override
  public Object clone() {
    return null;
  }
}
