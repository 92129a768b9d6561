/*
 * Builds display styles for drawing domain objects from the SLD symbolizer each carries. The
 * shape's type picks the style: polylines, arcs and composite curves get a line style; polygons,
 * circles, ellipses and complex polygons get an area style. Each result is a SelectableStyle whose
 * selected variant repeats the style with a red stroke, and rhumb shapes switch to
 * constant-bearing interpolation.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.style.AreaMode;
import com.luciad.internal.lucy.addons.style.AreaStyle;
import com.luciad.internal.lucy.addons.style.Interpolation;
import com.luciad.internal.lucy.addons.style.LineStyle;
import com.luciad.internal.lucy.addons.style.MarkerType;
import com.luciad.internal.lucy.addons.style.SelectableStyle;
import com.luciad.internal.lucy.addons.style.Style;
import com.luciad.internal.lucy.addons.style.StyleDefaults;
import com.luciad.internal.lucy.addons.style.StyleFactory;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.Ellipse;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.RhumbPolygon;
import com.luciad.shape.shape2D.RhumbPolyline;

import java.awt.Color;

/**
 * A custom drawing style provider which provides styling information based on SLD symbolizer info.
 */
class ShapeStyleProvider implements StyleFactory {
  @Override
  public Style create(Object aObject) {
    if (!(aObject instanceof SldDomainObject)) {
      return null;
    }

    final SldDomainObject domainObject = (SldDomainObject) aObject;
    final StyledLayerDescriptor symbolizer = domainObject.getSymbolizer();
    final ILcdShape shape = domainObject.getShape();
    // Line shapes are tested first, so a shape matching both groups gets a line style; colours,
    // width and markers come from DrawingStyles reading the symbolizer.
    if (shape instanceof ILcdPolyline || shape instanceof ILcdArc || shape instanceof CompositeCurve) {
      return createLineStyle(
          shape,
          DrawingStyles.getStrokeColor(symbolizer),
          DrawingStyles.getStrokeWidth(symbolizer).floatValue(),
          DrawingStyles.getStartMarker(symbolizer),
          DrawingStyles.getEndMarker(symbolizer));
    } else if (shape instanceof ILcdPolygon || shape instanceof ILcdCircle || shape instanceof Ellipse || shape instanceof ComplexPolygon) {
      return createAreaStyle(
          shape,
          DrawingStyles.getStrokeColor(symbolizer),
          DrawingStyles.getStrokeWidth(symbolizer).floatValue(),
          DrawingStyles.getFillColor(symbolizer));
    }

    // Other shape types, and inputs that are not SldDomainObjects, get no style.
    return null;
  }


  private Style createLineStyle(ILcdShape aShape, Color aStroke, float aStrokeWidth, String aStartMarker, String aEndMarker) {
    Interpolation interpolation = Interpolation.SHORTEST_DISTANCE;

    // Rhumb polylines follow constant bearing; every other line shape uses shortest-distance
    // interpolation.
    if (aShape instanceof RhumbPolyline) {
      interpolation = Interpolation.CONSTANT_BEARING;
    }

    MarkerType startMarker = MarkerType.NONE;
    // Only the text "arrow", in any case, gives an arrow; null or any other value gives no marker,
    // since equalsIgnoreCase(null) is false.
    if ("arrow".equalsIgnoreCase(aStartMarker)) {
      startMarker = MarkerType.ARROW;
    }

    MarkerType endMarker = MarkerType.NONE;
    if ("arrow".equalsIgnoreCase(aEndMarker)) {
      endMarker = MarkerType.ARROW;
    }

    LineStyle line = new LineStyle(aStroke, aStrokeWidth, interpolation, startMarker, endMarker);
    // The selected variant differs only in its red stroke.
    LineStyle selectedLine = new LineStyle(Color.red, aStrokeWidth, interpolation, startMarker, endMarker);
    return new SelectableStyle(line, selectedLine);
  }

  private Style createAreaStyle(ILcdShape aShape, Color aStroke, float aStrokeWidth, Color aFill) {
    Interpolation interpolation = Interpolation.SHORTEST_DISTANCE;

    if (aShape instanceof RhumbPolygon) {
      interpolation = Interpolation.CONSTANT_BEARING;
    }

    // Without a fill colour the area is drawn outlined only, and the default fill is substituted
    // so AreaStyle still receives a colour.
    AreaMode areaMode = aFill == null ? AreaMode.OUTLINED : AreaMode.OUTLINED_FILLED;

    if (aFill == null) {
      aFill = StyleDefaults.DEFAULT_FILL;
    }

    AreaStyle area = new AreaStyle(aStroke, aStrokeWidth, interpolation, areaMode, aFill);
    AreaStyle selectedArea = new AreaStyle(Color.red, aStrokeWidth, interpolation, areaMode, aFill);
    return new SelectableStyle(area, selectedArea);
  }
}
