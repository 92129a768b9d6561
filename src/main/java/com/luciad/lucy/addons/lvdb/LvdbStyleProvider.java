/*
 * Maps a shape to an LVDB selection style, a pair of normal and selected styles, built from layer
 * properties. create unwraps nested shape lists down to their first shape and dispatches on the
 * shape type. It builds one cached style per category on first use: plain polyline, rhumb
 * polyline, plain area, rhumb area and point. Each property lookup tries a painter-specific key,
 * then the shared shapePainter key, then a default. Empty lists and unrecognized shapes give null.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.lvdb.style.AreaStyle;
import com.luciad.internal.lucy.addons.lvdb.style.LineInterpolation;
import com.luciad.internal.lucy.addons.lvdb.style.LineStyle;
import com.luciad.internal.lucy.addons.lvdb.style.SelectionStyle;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.internal.lucy.addons.lvdb.style.StyleDefaults;
import com.luciad.internal.lucy.addons.lvdb.style.StyleFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolygon;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;

/**
 * Provides styles for shapes for LVDB. Styles are created based on the properties.
 */
final class LvdbStyleProvider implements StyleFactory {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyLVDBAddOn.class);

  private ALcyProperties properties;
  /**
   * Lazily filled caches, one per shape category; each stays null until create first meets that
   * category and is then returned on every later call.
   */
  private SelectionStyle polygonStyle;
  private SelectionStyle polylineStyle;
  private SelectionStyle pointStyle;
  private SelectionStyle rhumbPolygonStyle;
  private SelectionStyle rhumbPolylineStyle;

  public LvdbStyleProvider(ALcyProperties aProperties) {
    properties = aProperties;
  }

  @Override
  public Style create(Object aObject) {
    // Strip ILcdShapeList
    Object object = aObject;
    // A whole list is styled by its first shape: a list whose first element is a list of polygons
    // resolves to that first polygon. An empty list at any depth gives null.
    while (object instanceof ILcdShapeList) {
      if (((ILcdShapeList) object).getShapeCount() <= 0) {
        sLogger.debug("Can't provide style for " + aObject + ", is/contains empty shape list.");
        return null;
      }
      object = ((ILcdShapeList) object).getShape(0);
    }

    // Polylines are tested before the polypoint branch below, so a polyline that is also a
    // polypoint gets a line style rather than an area style.
    if (object instanceof ILcdPolyline) {
      if (object instanceof TLcdLonLatRhumbPolyline) {
        if (rhumbPolylineStyle == null) {
          rhumbPolylineStyle = createPolylineStyle(true);
        }
        return rhumbPolylineStyle;
      } else {
        if (polylineStyle == null) {
          polylineStyle = createPolylineStyle(false);
        }
        return polylineStyle;
      }
    } else if (object instanceof ILcdPolygon || object instanceof ILcdComplexPolygon || object instanceof ILcdPolypoint) {
      if (object instanceof TLcdLonLatRhumbPolygon) {
        if (rhumbPolygonStyle == null) {
          rhumbPolygonStyle = createPolygonStyle(true);
        }
        return rhumbPolygonStyle;
      } else {
        if (polygonStyle == null) {
          polygonStyle = createPolygonStyle(false);
        }
        return polygonStyle;
      }
    } else if (object instanceof ILcdPoint) {
      if (pointStyle == null) {
        pointStyle = createPointStyle();
      }
      return pointStyle;
    } else {
      sLogger.debug("Can't provide style for " + aObject + ", unrecognized shape type.");
      return null;
    }
  }

  private SelectionStyle createPolylineStyle(boolean aRhumb) {
    // Rhumb shapes are drawn with constant bearing, and all others with shortest-distance
    // interpolation.
    LineInterpolation interpolation = aRhumb ? LineInterpolation.CONSTANT_BEARING : LineInterpolation.SHORTEST_DISTANCE;

    // Fallback chain: if only layer.shapePainter.lineStyle.color is set, it is used; if neither
    // key is set, DEFAULT_STROKE_COLOR is used. The width falls back to 1 in the same way.
    Color stroke = properties.getColor("layer.polylinePainter.lineStyle.color", properties.getColor("layer.shapePainter.lineStyle.color", StyleDefaults.DEFAULT_STROKE_COLOR));
    float strokeWidth = properties.getFloat("layer.polylinePainter.lineStyle.lineWidth", properties.getFloat("layer.shapePainter.lineStyle.lineWidth", 1));

    LineStyle defaultStyle = new LineStyle(
        stroke,
        strokeWidth,
        interpolation,
        LineStyle.LineMarker.NONE,
        LineStyle.LineMarker.NONE
    );

    // Unset selection keys fall back to DEFAULT_STROKE_COLOR and width 1, not to the normal stroke
    // read above.
    stroke = properties.getColor("layer.polylinePainter.lineStyle.selectionColor", properties.getColor("layer.shapePainter.lineStyle.selectionColor", StyleDefaults.DEFAULT_STROKE_COLOR));
    strokeWidth = properties.getFloat("layer.polylinePainter.lineStyle.selectionLineWidth", properties.getFloat("layer.shapePainter.lineStyle.selectionLineWidth", 1));

    LineStyle selected = new LineStyle(
        stroke,
        strokeWidth,
        interpolation,
        LineStyle.LineMarker.NONE,
        LineStyle.LineMarker.NONE
    );

    return new SelectionStyle(defaultStyle, selected);
  }

  private SelectionStyle createPolygonStyle(boolean aRhumb) {
    LineInterpolation interpolation = aRhumb ? LineInterpolation.CONSTANT_BEARING : LineInterpolation.SHORTEST_DISTANCE;

    Color stroke = properties.getColor("layer.polygonPainter.lineStyle.color", properties.getColor("layer.shapePainter.lineStyle.color", StyleDefaults.DEFAULT_STROKE_COLOR));
    float strokeWidth = properties.getFloat("layer.polygonPainter.lineStyle.lineWidth", properties.getFloat("layer.shapePainter.lineStyle.lineWidth", 1));
    // With neither filled key set, the polygon counts as filled only when DEFAULT_AREA_MODE is
    // FILLED or OUTLINED_FILLED.
    boolean filled = properties.getBoolean("layer.polygonPainter.filled", properties.getBoolean("layer.shapePainter.filled", StyleDefaults.DEFAULT_AREA_MODE == AreaStyle.AreaMode.FILLED || StyleDefaults.DEFAULT_AREA_MODE == AreaStyle.AreaMode.OUTLINED_FILLED));

    Color fill;
    // The fill colour keys are read only for filled polygons; otherwise DEFAULT_FILL is used.
    if (filled) {
      fill = properties.getColor("layer.polygonPainter.fillStyle.color", properties.getColor("layer.shapePainter.fillStyle.color", StyleDefaults.DEFAULT_FILL));
    } else {
      fill = StyleDefaults.DEFAULT_FILL;
    }
    // A filled polygon is always outlined too, so FILLED mode is never produced here.
    AreaStyle.AreaMode mode = filled ? AreaStyle.AreaMode.OUTLINED_FILLED : AreaStyle.AreaMode.OUTLINED;

    AreaStyle defaultStyle = new AreaStyle(
        stroke,
        strokeWidth,
        interpolation,
        mode,
        fill
    );

    stroke = properties.getColor("layer.polygonPainter.lineStyle.selectionColor", properties.getColor("layer.shapePainter.lineStyle.selectionColor", StyleDefaults.DEFAULT_STROKE_COLOR));
    strokeWidth = properties.getFloat("layer.polygonPainter.lineStyle.selectionLineWidth", properties.getFloat("layer.shapePainter.lineStyle.selectionLineWidth", 1));

    // The selected style reuses the fill and mode of the normal style; only the stroke colour and
    // width differ.
    AreaStyle selected = new AreaStyle(
        stroke,
        strokeWidth,
        interpolation,
        mode,
        fill
    );

    return new SelectionStyle(defaultStyle, selected);
  }

  private SelectionStyle createPointStyle() {
    // Points use shortest-distance interpolation whatever their class.
    LineInterpolation interpolation = LineInterpolation.SHORTEST_DISTANCE;

    // Default style
    Color stroke = properties.getColor("layer.pointPainter.icon.borderColor", properties.getColor("layer.shapePainter.icon.borderColor", StyleDefaults.DEFAULT_STROKE_COLOR));
    // Point outlines get a fixed width of 1, and no width property is read.
    float strokeWidth = 1;
    int shape = properties.getInt("layer.pointPainter.icon.shape", properties.getInt("layer.shapePainter.icon.shape", 1));
    // Only icon shape codes 1, 3 and 9 count as filled. With no shape key set the code defaults to
    // 1, so the point is filled.
    boolean filled = shape == 1 || shape == 3 || shape == 9;
    Color fill;
    if (filled) {
      fill = properties.getColor("layer.pointPainter.icon.fillColor", properties.getColor("layer.shapePainter.icon.fillColor", StyleDefaults.DEFAULT_FILL));
    } else {
      fill = StyleDefaults.DEFAULT_FILL;
    }
    AreaStyle.AreaMode mode = filled ? AreaStyle.AreaMode.OUTLINED_FILLED : AreaStyle.AreaMode.OUTLINED;
    AreaStyle defaultStyle = new AreaStyle(
        stroke,
        strokeWidth,
        interpolation,
        mode,
        fill
    );

    //Selection style
    stroke = properties.getColor("layer.pointPainter.selectionIcon.borderColor", properties.getColor("layer.shapePainter.selectionIcon.borderColor", StyleDefaults.DEFAULT_STROKE_COLOR));
    strokeWidth = 1;
    shape = properties.getInt("layer.pointPainter.selectionIcon.shape", properties.getInt("layer.shapePainter.selectionIcon.shape", 1));
    filled = shape == 1 || shape == 3 || shape == 9;
    // When the selection icon is not filled, fill keeps the value chosen for the default style
    // instead of being reset to DEFAULT_FILL.
    if (filled) {
      fill = properties.getColor("layer.pointPainter.selectionIcon.fillColor", properties.getColor("layer.shapePainter.selectionIcon.fillColor", StyleDefaults.DEFAULT_FILL));
    }
    // The selected mode depends only on the selection icon's shape code, so it can differ from the
    // default style's mode.
    mode = filled ? AreaStyle.AreaMode.OUTLINED_FILLED : AreaStyle.AreaMode.OUTLINED;
    AreaStyle selected = new AreaStyle(
        stroke,
        strokeWidth,
        interpolation,
        mode,
        fill
    );

    return new SelectionStyle(defaultStyle, selected);
  }
}
