/*
 * Builds LVDB styles for shapes from a set of layer style properties. create unwraps nested shape
 * lists, picks a line, area or point style by shape type and builds it once, caching it in a field
 * for later calls. Every value is looked up first under a painter-specific key, then under the
 * generic "layer.shapePainter" key and finally falls back to a default. Each result pairs a normal
 * style with a selection style.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.style.AreaMode;
import com.luciad.internal.lucy.addons.style.AreaStyle;
import com.luciad.internal.lucy.addons.style.Interpolation;
import com.luciad.internal.lucy.addons.style.LineStyle;
import com.luciad.internal.lucy.addons.style.MarkerType;
import com.luciad.internal.lucy.addons.style.SelectableStyle;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.internal.lucy.addons.style.StyleDefaults;
import com.luciad.internal.lucy.addons.style.StyleFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.Surface;

import java.awt.Color;

/**
 * Style factory that uses the given style properties to
 * create styles for LVDB shapes.
 */
final class LvdbStyleProvider implements StyleFactory {

  private static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(TLcyLVDBAddOn.class);
  /**
   * Properties read from the exported style file and consulted lazily the first time each style
   * kind is needed.
   */
  private ALcyProperties styleProperties;
  /**
   * The five style fields start null and are filled on first use, so one instance returns the same
   * Style object for every shape of a kind.
   */
  private SelectableStyle polygonStyle;
  private SelectableStyle polylineStyle;
  private SelectableStyle pointStyle;
  private SelectableStyle ellipseStyle;
  private SelectableStyle arcStyle;

  public LvdbStyleProvider(ALcyProperties aStyleProperties) {
    styleProperties = aStyleProperties;
  }

  @Override
  public Style create(Object aShape) {
    Object shape = aShape;
    // Nested lists are descended through their first element only. For example, a list holding a
    // list whose first shape is a polyline gets the polyline style, and an empty list at any depth
    // yields null.
    while (shape instanceof ILcdShapeList) {
      if (((ILcdShapeList) shape).getShapeCount() > 0) {
        shape = ((ILcdShapeList) shape).getShape(0);
      } else {
        logger.debug("Can't provide style for " + aShape + ", is/contains empty shape list.");
        return null;
      }
    }
    // Polylines are tested before polygons, so a shape that implements both interfaces gets a line
    // style.
    if (shape instanceof ILcdPolyline) {
      // Rhumb polylines get a constant-bearing line style kept in arcStyle; other polylines get
      // shortest-distance interpolation.
      if (shape instanceof com.luciad.shape.shape2D.RhumbPolyline) {
        if (arcStyle == null) {
          arcStyle = createPolylineStyle(true);
        }
        return arcStyle;
      } else {
        if (polylineStyle == null) {
          polylineStyle = createPolylineStyle(false);
        }
        return polylineStyle;
      }
    } else if (shape instanceof ILcdPolygon || shape instanceof com.luciad.shape.ComplexPolygon || shape instanceof Surface) {
      // Rhumb polygons likewise get a constant-bearing area style in ellipseStyle; ordinary
      // polygons, complex polygons and surfaces share polygonStyle.
      if (shape instanceof com.luciad.shape.shape2D.RhumbPolygon) {
        if (ellipseStyle == null) {
          ellipseStyle = createPolygonStyle(true);
        }
        return ellipseStyle;
      } else {
        if (polygonStyle == null) {
          polygonStyle = createPolygonStyle(false);
        }
        return polygonStyle;
      }
    } else if (shape instanceof ILcdPoint) {
      if (pointStyle == null) {
        pointStyle = createPointStyle();
      }
      return pointStyle;
    }
    // Shapes of any other type, and null, get no style.
    logger.debug("Can't provide style for " + aShape + ", unrecognized shape type.");
    return null;
  }

  private SelectableStyle createPolylineStyle(boolean aSolvedBearing) {
    Interpolation interpolation = aSolvedBearing ? Interpolation.CONSTANT_BEARING : Interpolation.SHORTEST_DISTANCE;
    // The nested lookups give the fallback order: if only "layer.shapePainter.lineStyle.color" is
    // set, that color is used; if neither key is set, StyleDefaults.DEFAULT_STROKE is used.
    Color color = styleProperties.getColor("layer.polylinePainter.lineStyle.color", styleProperties.getColor("layer.shapePainter.lineStyle.color", StyleDefaults.DEFAULT_STROKE));
    // Width falls back to 1 when neither key is present; with only the generic width set to 2,
    // both polylines and rhumb polylines get width 2.
    float lineWidth = styleProperties.getFloat("layer.polylinePainter.lineStyle.lineWidth", styleProperties.getFloat("layer.shapePainter.lineStyle.lineWidth", 1f));
    // No start or end markers are ever drawn on exported lines.
    LineStyle normalStyle = new LineStyle(color, lineWidth, interpolation, MarkerType.NONE, MarkerType.NONE);
    Color selectedColor = styleProperties.getColor("layer.polylinePainter.lineStyle.selectionColor", styleProperties.getColor("layer.shapePainter.lineStyle.selectionColor", StyleDefaults.DEFAULT_STROKE));
    // The selection width has its own key chain and does not inherit the normal width.
    float selectedLineWidth = styleProperties.getFloat("layer.polylinePainter.lineStyle.selectionLineWidth", styleProperties.getFloat("layer.shapePainter.lineStyle.selectionLineWidth", 1f));
    LineStyle selectionStyle = new LineStyle(selectedColor, selectedLineWidth, interpolation, MarkerType.NONE, MarkerType.NONE);
    return new SelectableStyle(normalStyle, selectionStyle);
  }

  private SelectableStyle createPolygonStyle(boolean aSolvedBearing) {
    Interpolation interpolation = aSolvedBearing ? Interpolation.CONSTANT_BEARING : Interpolation.SHORTEST_DISTANCE;
    Color color = styleProperties.getColor("layer.polygonPainter.lineStyle.color", styleProperties.getColor("layer.shapePainter.lineStyle.color", StyleDefaults.DEFAULT_STROKE));
    float lineWidth = styleProperties.getFloat("layer.polygonPainter.lineStyle.lineWidth", styleProperties.getFloat("layer.shapePainter.lineStyle.lineWidth", 1f));
    // The default for filled is true exactly when StyleDefaults.DEFAULT_MODE is FILLED or
    // OUTLINED_FILLED.
    boolean filled = styleProperties.getBoolean("layer.polygonPainter.filled", styleProperties.getBoolean("layer.shapePainter.filled", StyleDefaults.DEFAULT_MODE == AreaMode.FILLED || StyleDefaults.DEFAULT_MODE == AreaMode.OUTLINED_FILLED));
    Color fillColor;
    if (filled) {
      fillColor = styleProperties.getColor("layer.polygonPainter.fillStyle.color", styleProperties.getColor("layer.shapePainter.fillStyle.color", StyleDefaults.DEFAULT_FILL));
    } else {
      // An unfilled polygon still gets a fill color, but the OUTLINED mode chosen below means it
      // is not used for filling.
      fillColor = StyleDefaults.DEFAULT_FILL;
    }
    AreaMode areaMode = filled ? AreaMode.OUTLINED_FILLED : AreaMode.OUTLINED;
    AreaStyle normalStyle = new AreaStyle(color, lineWidth, interpolation, areaMode, fillColor);

    Color selectedColor = styleProperties.getColor("layer.polygonPainter.lineStyle.selectionColor", styleProperties.getColor("layer.shapePainter.lineStyle.selectionColor", StyleDefaults.DEFAULT_STROKE));
    float selectedLineWidth = styleProperties.getFloat("layer.polygonPainter.lineStyle.selectionLineWidth", styleProperties.getFloat("layer.shapePainter.lineStyle.selectionLineWidth", 1f));
    // The selection style changes only the stroke and reuses the normal area mode and fill color.
    AreaStyle selectionStyle = new AreaStyle(selectedColor, selectedLineWidth, interpolation, areaMode, fillColor);
    return new SelectableStyle(normalStyle, selectionStyle);
  }

  private SelectableStyle createPointStyle() {
    Interpolation interpolation = Interpolation.SHORTEST_DISTANCE;
    Color strokeColor = styleProperties.getColor("layer.pointPainter.icon.borderColor", styleProperties.getColor("layer.shapePainter.icon.borderColor", StyleDefaults.DEFAULT_STROKE));
    // Point outlines always use width 1, whatever the properties say.
    float strokeWidth = 1f;
    // The icon shape number defaults to 1 when neither key is set, which makes the default point
    // filled.
    int shape = styleProperties.getInt("layer.pointPainter.icon.shape", styleProperties.getInt(
        "layer.shapePainter.icon.shape", 1));
    // Icon shapes 1, 3 and 9 are drawn filled.
    boolean filled = shape == 1 ||
                     shape == 3 ||
                     shape == 9;
    Color fillColor;
    if (filled) {
      fillColor = styleProperties.getColor("layer.pointPainter.icon.fillColor", styleProperties.getColor("layer.shapePainter.icon.fillColor", StyleDefaults.DEFAULT_FILL));
    } else {
      fillColor = StyleDefaults.DEFAULT_FILL;
    }
    AreaMode areaMode = filled ? AreaMode.OUTLINED_FILLED : AreaMode.OUTLINED;
    AreaStyle normalStyle = new AreaStyle(strokeColor, strokeWidth, interpolation, areaMode, fillColor);

    Color selectedStrokeColor = styleProperties.getColor("layer.pointPainter.selectionIcon.borderColor", styleProperties.getColor("layer.shapePainter.selectionIcon.borderColor", StyleDefaults.DEFAULT_STROKE));
    float selectedStrokeWidth = 1;
    // The selection icon's shape is read separately, so the normal and selected points can differ
    // in fill. For example, shape 1 with selection shape 2 gives a filled normal point and an
    // outlined selected one.
    int selectionShape = styleProperties.getInt("layer.pointPainter.selectionIcon.shape", styleProperties.getInt(
        "layer.shapePainter.selectionIcon.shape", 1));
    boolean selectionFilled = selectionShape == 1 ||
                              selectionShape == 3 ||
                              selectionShape == 9;
    // An unfilled selection icon keeps the normal fill color instead of reading its own.
    Color selectedFillColor = selectionFilled ? styleProperties.getColor("layer.pointPainter.selectionIcon.fillColor", styleProperties.getColor("layer.shapePainter.selectionIcon.fillColor", StyleDefaults.DEFAULT_FILL)) : fillColor;
    AreaMode selectedAreaMode = selectionFilled ? AreaMode.OUTLINED_FILLED : AreaMode.OUTLINED;
    AreaStyle selectionStyle = new AreaStyle(selectedStrokeColor, selectedStrokeWidth, interpolation, selectedAreaMode, selectedFillColor);
    return new SelectableStyle(normalStyle, selectionStyle);
  }
}
