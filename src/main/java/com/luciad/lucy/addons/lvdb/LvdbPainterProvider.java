/*
 * Builds map painters for shapes from style objects: a factory resolves a style from a shape's
 * type and then hands back a painter configured from that style. Selection styles are painted
 * through an inner painter that, on every paint, bounds or touch call, asks the factory again for
 * a painter built from either the selected or the default style, depending on bit 0x20 of the
 * mode. Every painter the factory returns is an instance it holds and reconfigures on each
 * createPainter call, so a returned painter reflects only the latest call. Helper classes draw
 * points as circle icons, add arrow ends to polyline strokes and switch a geodetic pen to rhumb
 * lines while constant bearing lines are handled.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.lvdb.style.AreaStyle;
import com.luciad.internal.lucy.addons.lvdb.style.LineStyle;
import com.luciad.internal.lucy.addons.lvdb.style.SelectionStyle;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.internal.lucy.addons.lvdb.style.StyleDefaults;
import com.luciad.internal.view.gxy.TLinArrowStroke;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYRoundedPointListPainter;
import com.luciad.view.map.TLcdGeodeticPen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

/**
 * Each call to getPainterFactory creates a new StylePainterFactory with its own painters and
 * styles, so two factories share no painters.
 */
final class LvdbPainterProvider implements com.luciad.internal.lucy.addons.lvdb.LvdbPainterProvider {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LvdbPainterProvider.class);

  @Override
  public com.luciad.internal.lucy.addons.lvdb.LvdbPainterProvider.PainterFactory getPainterFactory() {
    return new StylePainterFactory();
  }

  /**
   * Holds one instance of each painter kind and reuses it. createPainter picks the instance for
   * the shape type and style, writes the style's colour, width, fill and mode into it, and returns
   * it. Later calls reconfigure the same instance, including calls made from StateStylePainter
   * during painting, so a caller should finish with a returned painter before requesting another
   * of the same kind.
   */
  private static class StylePainterFactory implements com.luciad.internal.lucy.addons.lvdb.LvdbPainterProvider.PainterFactory {

    /**
     * Shared by single points and, through polypointPainter, by every point of a polypoint; both
     * draw the icon that the last point style set on it.
     */
    private final TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
    /**
     * Wraps the same iconPainter, so it paints each point of a polypoint with whatever icon
     * createPointPainter or createPointAreaPainter set last.
     */
    private final PolypointPainter polypointPainter = new PolypointPainter(iconPainter);

    /**
     * The mode passed to each point list painter is its paint mode: POLYLINE for polylines, POLYGON outlined,
     * FILLED filled, OUTLINED_FILLED outlined and filled. The same codes are used by the spline and constant bearing
     * painters below.
     */
    private final TLcdGXYPointListPainter defaultPointListPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);

    /**
     * Used for polygons when the interpolation is neither constant bearing nor quadratic spline,
     * under a line style or an outlined area style.
     */
    private final TLcdGXYPointListPainter outlinePainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);

    private final TLcdGXYPointListPainter filledPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.FILLED);

    private final TLcdGXYPointListPainter outlineFilledPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.OUTLINED_FILLED);

    /**
     * Painters for constant bearing interpolation: they paint their lines as rhumb lines.
     */
    private final TLcdGXYPointListPainter constantBearingPainter = new GeodeticPointListPainter(4);

    /**
     * The int given to each GeodeticPointListPainter goes straight to the point list painter
     * constructor; these three serve polygons in the outlined, filled and outlined-filled area
     * modes, as chosen in createPolygonAreaPainter.
     */
    private final TLcdGXYPointListPainter constantBearingOutlinePainter = new GeodeticPointListPainter(0);

    private final TLcdGXYPointListPainter constantBearingFilledPainter = new GeodeticPointListPainter(1);

    private final TLcdGXYPointListPainter constantBearingOutlineFilledPainter = new GeodeticPointListPainter(2);

    /**
     * Painters for quadratic spline interpolation.
     */
    private final TLcdGXYRoundedPointListPainter splinePainter = new TLcdGXYRoundedPointListPainter(TLcdGXYPointListPainter.POLYLINE);

    /**
     * Only the three polygon spline painters get a roundness of 1.0 in the constructor;
     * splinePainter, which is used for polylines, keeps the painter's default roundness.
     */
    private final TLcdGXYRoundedPointListPainter splineOutlinePainter = new TLcdGXYRoundedPointListPainter(TLcdGXYPointListPainter.POLYGON);

    private final TLcdGXYRoundedPointListPainter splineFilledPainter = new TLcdGXYRoundedPointListPainter(TLcdGXYPointListPainter.FILLED);

    private final TLcdGXYRoundedPointListPainter splineOutlineFilledPainter = new TLcdGXYRoundedPointListPainter(TLcdGXYPointListPainter.OUTLINED_FILLED);

    /**
     * Single painter returned for every SelectionStyle; bindState overwrites its data object and
     * style on each createPainter call.
     */
    private final StateStylePainter stateStylePainter = new StateStylePainter();

    /**
     * Fallback painter for shapes that no point list or icon painter handles, such as arcs,
     * circles and ellipses, and for styles that are neither line, area nor selection styles,
     * including null.
     */
    private final TLcdGXYShapePainter shapePainter = new TLcdGXYShapePainter();

    /**
     * Selection pairs built by initStyles; resolveStyle returns lineStyles for line-like shapes
     * and areaStyles for area-like and point-like shapes.
     */
    private Style lineStyles;
    private Style areaStyles;

    /**
     * Roundness 1.0 is set only here and is not changed elsewhere in this class, so the polygon
     * spline painters keep it for the factory's lifetime.
     */
    public StylePainterFactory() {
      this.splineOutlinePainter.setRoundness(1.0);
      this.splineFilledPainter.setRoundness(1.0);
      this.splineOutlineFilledPainter.setRoundness(1.0);

      initStyles();
    }

    /**
     * Each selected style copies its default except that the stroke colour is red, so selection
     * changes only the colour; width is 1.0 in both, and interpolation, markers, mode and fill
     * come from StyleDefaults.
     */
    private void initStyles() {
      LineStyle defaultLineStyle = new LineStyle(StyleDefaults.DEFAULT_STROKE_COLOR,
                                                 1.0f,
                                                 StyleDefaults.DEFAULT_LINE_INTERPOLATION,
                                                 StyleDefaults.DEFAULT_START_MARKER,
                                                 StyleDefaults.DEFAULT_END_MARKER);
      LineStyle selectedLineStyle = new LineStyle(Color.red,
                                                  1.0f,
                                                  StyleDefaults.DEFAULT_LINE_INTERPOLATION,
                                                  StyleDefaults.DEFAULT_START_MARKER,
                                                  StyleDefaults.DEFAULT_END_MARKER);
      lineStyles = new SelectionStyle(defaultLineStyle, selectedLineStyle);

      AreaStyle defaultAreaStyle = new AreaStyle(StyleDefaults.DEFAULT_STROKE_COLOR,
                                                 1.0f,
                                                 StyleDefaults.DEFAULT_LINE_INTERPOLATION,
                                                 StyleDefaults.DEFAULT_AREA_MODE,
                                                 StyleDefaults.DEFAULT_FILL);
      AreaStyle selectedAreaStyle = new AreaStyle(Color.red,
                                                  1.0f,
                                                  StyleDefaults.DEFAULT_LINE_INTERPOLATION,
                                                  StyleDefaults.DEFAULT_AREA_MODE,
                                                  StyleDefaults.DEFAULT_FILL);
      areaStyles = new SelectionStyle(defaultAreaStyle, selectedAreaStyle);
    }

    /**
     * Returns null, so this factory offers no label painter provider.
     */
    @Override
    public ILcdGXYLabelPainterProvider getLabelPainterProvider() {
      return null;
    }

    /**
     * Picks a style from the shape's runtime type alone; aDataObject is only passed on when
     * recursing. Polyline, arc and circular arc are tested first, so a shape that implements both
     * a line interface and an area interface gets the line styles. For a shape list the children
     * are resolved in order and the first non-null style wins, recursing into nested lists: a list
     * holding a polygon and then a polyline yields areaStyles. An empty list, or a shape of any
     * other type, yields null.
     */
    @Override
    public Style resolveStyle(ILcdDataObject aDataObject, ILcdShape aShape) {
      if ((aShape instanceof ILcdPolyline) || (aShape instanceof ILcdArc) || (aShape instanceof ILcdCircularArc)) {
        return lineStyles;
      } else if ((aShape instanceof ILcdPolygon) || (aShape instanceof ILcdComplexPolygon) || (aShape instanceof ILcdPolypoint) || (aShape instanceof ILcdPoint) || (aShape instanceof ILcdCircle) || (aShape instanceof ILcdEllipse)) {
        return areaStyles;
      } else if (aShape instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) aShape;

        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          Style style = resolveStyle(aDataObject, shapeList.getShape(i));
          if (style != null) {
            return style;
          }
        }
      }
      return null;
    }

    /**
     * Dispatches first on the style type, then on the shape type. The styles that resolveStyle
     * hands out are SelectionStyles, which route through stateStylePainter; that painter calls
     * back here with the plain LineStyle or AreaStyle held in the pair, which reaches the first
     * two branches.
     */
    @Override
    public ILcdGXYPainter createPainter(ILcdDataObject aDataObject, ILcdShape aShape, Style aStyle) {
      if (aStyle instanceof LineStyle) {
        ILcdGXYPainter painter;
        // Under a line style, polygons get only an outline and points get an unfilled circle; any
        // other shape falls through to the shape painter.
        if (aShape instanceof ILcdPolyline) {
          painter = createPolylinePainter((LineStyle) aStyle);
        } else if ((aShape instanceof ILcdPolygon) || (aShape instanceof ILcdComplexPolygon)) {
          painter = createPolygonPainter((LineStyle) aStyle);
        } else if (aShape instanceof ILcdPoint) {
          painter = createPointPainter((LineStyle) aStyle, false);
        } else if (aShape instanceof ILcdPolypoint) {
          painter = createPointPainter((LineStyle) aStyle, true);
        } else {
          // The shape painter is returned here without setObject; StateStylePainter sets the
          // object on every painter it gets from this method.
          return createLinePainter((LineStyle) aStyle);
        }
        painter.setObject(aShape);
        return painter;
      } else if (aStyle instanceof AreaStyle) {
        ILcdGXYPainter painter;
        if (aShape instanceof ILcdPolyline) {
          painter = createPolylineAreaPainter((AreaStyle) aStyle);
        } else if ((aShape instanceof ILcdPolygon) || (aShape instanceof ILcdComplexPolygon)) {
          painter = createPolygonAreaPainter((AreaStyle) aStyle);
        } else if (aShape instanceof ILcdPoint) {
          painter = createPointAreaPainter((AreaStyle) aStyle, false);
        } else if (aShape instanceof ILcdPolypoint) {
          painter = createPointAreaPainter((AreaStyle) aStyle, true);
        }
        else {
          return createAreaPainter((AreaStyle) aStyle);
        }
        painter.setObject(aShape);
        return painter;
      } else if (aStyle instanceof SelectionStyle) {
        // Binding the data object and style before returning lets the single painter instance
        // choose between the selected and default style when it is later used.
        stateStylePainter.bindState(aDataObject, (SelectionStyle) aStyle);
        stateStylePainter.setObject(aShape);
        return stateStylePainter;
      }
      // Any other style, including null from resolveStyle, gets the shape painter with whatever
      // mode, line style and fill style it was last given.
      shapePainter.setObject(aShape);
      return shapePainter;
    }

    /**
     * Used for line styles on shapes outside the polyline, polygon and point types, such as arcs.
     * It forces OUTLINED mode so that a fill mode left by an earlier area style does not carry
     * over.
     */
    private ILcdGXYPainter createLinePainter(LineStyle aStyle) {
      TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
      lineStyle.setLineWidth(aStyle.getStrokeWidth());
      lineStyle.setColor(aStyle.getStrokeColor());
      shapePainter.setMode(ALcdGXYAreaPainter.OUTLINED);
      shapePainter.setLineStyle(lineStyle);
      return shapePainter;
    }

    /**
     * Configures the shared shape painter for circles, ellipses and other shapes outside the point
     * list types under an area style; the fill colour is set on every call, even when the mode is
     * OUTLINED.
     */
    private ILcdGXYPainter createAreaPainter(AreaStyle aStyle) {
      TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
      lineStyle.setLineWidth(aStyle.getStrokeWidth());
      lineStyle.setColor(aStyle.getStrokeColor());
      // Modes OUTLINED, FILLED and OUTLINED_FILLED mean outlined, filled, and both, as in the point list painters above; a
      // mode not listed leaves the shape painter's previous mode in place.
      switch (aStyle.getMode()) {
      case OUTLINED:
        shapePainter.setMode(ALcdGXYAreaPainter.OUTLINED);
        break;
      case FILLED:
        shapePainter.setMode(ALcdGXYAreaPainter.FILLED);
        break;
      case OUTLINED_FILLED:
        shapePainter.setMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
        break;
      }
      shapePainter.setLineStyle(lineStyle);
      shapePainter.setFillStyle(new TLcdGXYPainterColorStyle(aStyle.getFill()));
      return shapePainter;
    }

    /**
     * Chooses the point list painter by interpolation, falling back to straight segments, and
     * gives it a fresh ArrowLineStyle so the arrow ends follow this style's markers; the new line
     * style replaces any earlier one on that shared painter.
     */
    private ILcdGXYPainter createPolylinePainter(LineStyle aStyle) {
      TLcdGXYPointListPainter pointListPainter;
      switch (aStyle.getLineInterpolation()) {
      case CONSTANT_BEARING:
        pointListPainter = constantBearingPainter;
        break;
      case QUADRATIC_SPLINE:
        pointListPainter = splinePainter;
        break;
      default:
        pointListPainter = defaultPointListPainter;
        break;
      }

      // Only an ARROW marker turns an end on; any other marker value counts as no marker.
      boolean markerStart = aStyle.getStartMarker() == LineStyle.LineMarker.ARROW;
      boolean markerEnd = aStyle.getEndMarker() == LineStyle.LineMarker.ARROW;

      TLcdG2DLineStyle lineStyle = new ArrowLineStyle(markerStart, markerEnd);
      lineStyle.setLineWidth(aStyle.getStrokeWidth());
      lineStyle.setColor(aStyle.getStrokeColor());
      pointListPainter.setLineStyle(lineStyle);
      return pointListPainter;
    }

    /**
     * Line styles on polygons choose among the outline painters by interpolation; no fill style is
     * set here, so the painter keeps any fill set by an earlier area call.
     */
    private ILcdGXYPainter createPolygonPainter(LineStyle aStyle) {
      TLcdGXYPointListPainter pointListPainter;
      switch (aStyle.getLineInterpolation()) {
      case CONSTANT_BEARING:
        pointListPainter = constantBearingOutlinePainter;
        break;
      case QUADRATIC_SPLINE:
        pointListPainter = splineOutlinePainter;
        break;
      default:
        pointListPainter = outlinePainter;
        break;
      }

      TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
      lineStyle.setLineWidth(aStyle.getStrokeWidth());
      lineStyle.setColor(aStyle.getStrokeColor());
      pointListPainter.setLineStyle(lineStyle);
      return pointListPainter;
    }

    /**
     * Draws a single point, or each point of a polypoint, as an unfilled circle in the stroke
     * colour. The stroke width also sets the icon size: a width of 2.0 rounds to 2 and gives a 14
     * by 14 icon.
     */
    private ILcdGXYPainter createPointPainter(LineStyle aStyle, boolean aMulti) {
      double width = aStyle.getStrokeWidth();
      Color stroke = aStyle.getStrokeColor();

      CircleIcon icon = new CircleIcon(stroke, (float) width);
      iconPainter.setIcon(icon);

      // Both possible return values share iconPainter, so the icon just set applies whichever one
      // is returned.
      return aMulti ? polypointPainter : iconPainter;
    }

    /**
     * Area styles on polylines reuse the polyline painters but ignore the mode and the fill, and
     * they use a plain line style, so no arrow markers are drawn.
     */
    private ILcdGXYPainter createPolylineAreaPainter(AreaStyle aStyle) {
      TLcdGXYPointListPainter pointListPainter;
      switch (aStyle.getLineInterpolation()) {
      case CONSTANT_BEARING:
        pointListPainter = constantBearingPainter;
        break;
      case QUADRATIC_SPLINE:
        pointListPainter = splinePainter;
        break;
      default:
        pointListPainter = defaultPointListPainter;
        break;
      }

      TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
      lineStyle.setLineWidth(aStyle.getStrokeWidth());
      lineStyle.setColor(aStyle.getStrokeColor());
      pointListPainter.setLineStyle(lineStyle);
      return pointListPainter;
    }

    /**
     * Two-level choice: the interpolation picks the painter family, then the area mode picks
     * outline, fill or both, and an unknown mode falls to outlined-filled. For example,
     * CONSTANT_BEARING with FILLED yields constantBearingFilledPainter.
     */
    private ILcdGXYPainter createPolygonAreaPainter(AreaStyle aStyle) {
      AreaStyle.AreaMode aMode = aStyle.getMode();

      TLcdGXYPointListPainter pointListPainter;
      switch (aStyle.getLineInterpolation()) {
      case CONSTANT_BEARING:
        switch (aMode) {
        case OUTLINED:
          pointListPainter = constantBearingOutlinePainter;
          break;
        case FILLED:
          pointListPainter = constantBearingFilledPainter;
          break;
        case OUTLINED_FILLED:
        default:
          pointListPainter = constantBearingOutlineFilledPainter;
          break;
        }
        break;
      case QUADRATIC_SPLINE:
        switch (aMode) {
        case OUTLINED:
          pointListPainter = splineOutlinePainter;
          break;
        case FILLED:
          pointListPainter = splineFilledPainter;
          break;
        case OUTLINED_FILLED:
        default:
          pointListPainter = splineOutlineFilledPainter;
          break;
        }
        break;
      default:
        switch (aMode) {
        case OUTLINED:
          pointListPainter = outlinePainter;
          break;
        case FILLED:
          pointListPainter = filledPainter;
          break;
        case OUTLINED_FILLED:
        default:
          pointListPainter = outlineFilledPainter;
          break;
        }
        break;
      }

      TLcdG2DLineStyle lineStyle = new TLcdG2DLineStyle();
      lineStyle.setLineWidth(aStyle.getStrokeWidth());
      lineStyle.setColor(aStyle.getStrokeColor());
      pointListPainter.setLineStyle(lineStyle);
      // The fill is set even on the outline painters, and it stays on that shared painter for
      // later calls such as createPolygonPainter, which sets only the line style.
      pointListPainter.setFillStyle(new TLcdGXYPainterColorStyle(aStyle.getFill()));
      return pointListPainter;
    }

    /**
     * Follows the same size rule as createPointPainter. FILLED builds a fill-only icon whose line
     * width stays 0, so it is 10 by 10, while outlined icons grow with the stroke width. Unknown
     * modes draw both the fill and the outline.
     */
    private ILcdGXYPainter createPointAreaPainter(AreaStyle aStyle, boolean aMulti) {
      double width = aStyle.getStrokeWidth();
      Color stroke = aStyle.getStrokeColor();
      Color fill = aStyle.getFill();
      AreaStyle.AreaMode aMode = aStyle.getMode();

      CircleIcon icon;
      switch (aMode) {
      case OUTLINED:
        icon = new CircleIcon(stroke, (float) width);
        break;
      case FILLED:
        icon = new CircleIcon(fill);
        break;
      case OUTLINED_FILLED:
      default:
        icon = new CircleIcon(stroke, fill, (float) width);
        break;
      }
      iconPainter.setIcon(icon);

      return aMulti ? polypointPainter : iconPainter;
    }

    /**
     * Line style that, when set up on a graphics, replaces the stroke with an arrow stroke that
     * wraps it; with neither marker set it behaves as a plain TLcdG2DLineStyle.
     */
    private static class ArrowLineStyle extends TLcdG2DLineStyle {

      private boolean markerStart;
      private boolean markerEnd;

      private ArrowLineStyle(boolean aMarkerStart, boolean aMarkerEnd) {
        this.markerStart = aMarkerStart;
        this.markerEnd = aMarkerEnd;
      }

      @Override
      public void setupGraphics(Graphics aGraphics, Object o, int i, ILcdGXYContext aILcdGXYContext) {
        super.setupGraphics(aGraphics, o, i, aILcdGXYContext);
        if (markerEnd || markerStart) {
          // Requires the stroke left by the parent setup to be a BasicStroke; any other stroke
          // type makes this cast throw ClassCastException.
          BasicStroke basicStroke = (BasicStroke) ((Graphics2D) aGraphics).getStroke();
          // Arrow type: 1 = start, 2 = end, 3 = both
          int type;
          // Start only gives 1, end only gives 2, and both give 3; the final else is reached only
          // when markerEnd alone is set, because the enclosing test already excludes the case
          // where neither is set.
          if (markerStart && markerEnd) {
            type = 3;
          }
          else if (markerStart) {
            type = 1;
          }
          else {
            type = 2;
          }
          ((Graphics2D) aGraphics).setStroke(new TLinArrowStroke(basicStroke, type));
        }
      }
    }


    /**
     * Point list painter that switches the geodetic pen to rhumb lines for the duration of each
     * paint, hit test, anchor or bounds call, then puts the previous line type back so the
     * context's pen is left as it was found.
     */
    private static class GeodeticPointListPainter extends TLcdGXYPointListPainter {

      private GeodeticPointListPainter(int aMode) {
        super(aMode);
      }

      @Override
      public boolean isTouched(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext) {
        TLcdLineType old = setRhumbLine(aILcdGXYContext);
        Boolean result = super.isTouched(aGraphics, i, aILcdGXYContext);
        restoreLineType(aILcdGXYContext, old);
        return result;
      }

      @Override
      public void paint(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext) {
        TLcdLineType old = setRhumbLine(aILcdGXYContext);
        super.paint(aGraphics, i, aILcdGXYContext);
        restoreLineType(aILcdGXYContext, old);
      }

      @Override
      public void anchorPointSFCT(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext, Point aPoint) throws TLcdNoBoundsException {
        TLcdLineType old = setRhumbLine(aILcdGXYContext);
        try {
          super.anchorPointSFCT(aGraphics, i, aILcdGXYContext, aPoint);
        } finally {
          restoreLineType(aILcdGXYContext, old);
        }
      }

      @Override
      public void boundsSFCT(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext, ILcd2DEditableBounds aILcd2DEditableBounds) throws TLcdNoBoundsException {
        TLcdLineType old = setRhumbLine(aILcdGXYContext);
        try {
          super.boundsSFCT(aGraphics, i, aILcdGXYContext, aILcd2DEditableBounds);
        } finally {
          restoreLineType(aILcdGXYContext, old);
        }
      }

      /**
       * Returns the pen's previous line type, or null when the pen is not a TLcdGeodeticPen; in
       * that case nothing is changed and restoreLineType does nothing.
       */
      private TLcdLineType setRhumbLine(ILcdGXYContext aContext) {
        if (aContext.getGXYPen() instanceof TLcdGeodeticPen) {
          TLcdGeodeticPen pen = (TLcdGeodeticPen) aContext.getGXYPen();
          TLcdLineType old = pen.getLineType();
          pen.setLineType(TLcdLineType.RHUMBLINE);
          return old;
        }
        return null;
      }

      /**
       * A null argument means setRhumbLine found no geodetic pen; otherwise the cast relies on the
       * context still holding a TLcdGeodeticPen, as it did when setRhumbLine ran.
       */
      private void restoreLineType(ILcdGXYContext aContext, TLcdLineType aLineType) {
        if (aLineType == null) {
          return;
        }
        TLcdGeodeticPen pen = (TLcdGeodeticPen) aContext.getGXYPen();
        pen.setLineType(aLineType);
      }
    }

    /**
     * Painter for a SelectionStyle. It holds the shape, the data object and the style pair, and on
     * each call it builds a delegate through createPainter from the selected or default style,
     * depending on bit 0x20 of the mode. The delegate is one of the factory's shared painters, so
     * it is reconfigured on every call.
     */
    private class StateStylePainter extends ALcdGXYPainter {

      private Object object;
      private Object domainObject;
      private SelectionStyle stateStyle;

      @Override
      public void setObject(Object aObject) {
        this.object = aObject;
      }

      @Override
      public Object getObject() {
        return object;
      }

      @Override
      public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
        // With bit 0x20 set, the selected style is used and the bit is replaced by 0x10 before
        // delegating, so a mode of 0x21 becomes 0x11. Without that bit, the mode passes through
        // unchanged and the default style is used.
        if ((aMode & 0x20) != 0) {
          ILcdGXYPainter painter = StylePainterFactory.this.createPainter((ILcdDataObject) domainObject, (ILcdShape) object, stateStyle.getSelectedStyle());
          // The object is set again because, for some shapes, createPainter returns the shape
          // painter without setting it.
          painter.setObject(object);
          aMode &= ~0x20;
          aMode |= 0x10;
          painter.paint(aGraphics, aMode, aContext);
        } else {
          ILcdGXYPainter painter = StylePainterFactory.this.createPainter((ILcdDataObject) domainObject, (ILcdShape) object, stateStyle.getDefaultStyle());
          painter.setObject(object);
          painter.paint(aGraphics, aMode, aContext);
        }
      }

      @Override
      public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aILcd2DEditableBounds) throws TLcdNoBoundsException {
        // Bounds and touch tests clear bit 0x20 but, unlike paint, do not add 0x10, so 0x21
        // becomes 0x01.
        if ((aMode & 0x20) != 0) {
          ILcdGXYPainter painter = StylePainterFactory.this.createPainter((ILcdDataObject) domainObject, (ILcdShape) object, stateStyle.getSelectedStyle());
          painter.setObject(object);
          aMode &= ~0x20;
          painter.boundsSFCT(aGraphics, aMode, aContext, aILcd2DEditableBounds);
        } else {
          ILcdGXYPainter painter = StylePainterFactory.this.createPainter((ILcdDataObject) domainObject, (ILcdShape) object, stateStyle.getDefaultStyle());
          painter.setObject(object);
          painter.boundsSFCT(aGraphics, aMode, aContext, aILcd2DEditableBounds);
        }
      }

      @Override
      public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
        if ((aMode & 0x20) != 0) {
          ILcdGXYPainter painter = StylePainterFactory.this.createPainter((ILcdDataObject) domainObject, (ILcdShape) object, stateStyle.getSelectedStyle());
          painter.setObject(object);
          aMode &= ~0x20;
          return painter.isTouched(aGraphics, aMode, aContext);
        } else {
          ILcdGXYPainter painter = StylePainterFactory.this.createPainter((ILcdDataObject) domainObject, (ILcdShape) object, stateStyle.getDefaultStyle());
          painter.setObject(object);
          return painter.isTouched(aGraphics, aMode, aContext);
        }
      }

      /**
       * Must run before any paint, bounds or touch call, since those read domainObject and
       * stateStyle; createPainter calls it for each SelectionStyle.
       */
      public ILcdGXYPainter bindState(Object aObject, SelectionStyle aStateStyle) {
        domainObject = aObject;
        stateStyle = aStateStyle;
        return this;
      }
    }

    /**
     * Circle icon with an optional fill and an optional outline; a null colour skips that part.
     * Its width and height are both PADDING plus twice the rounded line width.
     */
    private static class CircleIcon implements ILcdIcon {

      private static final int PADDING = 10;
      private Color stroke;
      private Color fill;
      private int lineWidth;

      /**
       * The line width is rounded to whole pixels: 1.4 gives 1 and 1.5 gives 2.
       */
      private CircleIcon(Color aStroke, Color aFill, float aLineWidth) {
        this.stroke = aStroke;
        this.fill = aFill;
        this.lineWidth = Math.round(aLineWidth);
      }

      private CircleIcon(Color aStroke, float aLineWidth) {
        this.stroke = aStroke;
        this.lineWidth = Math.round(aLineWidth);
      }

      /**
       * Leaves stroke null and lineWidth 0, so only the fill is drawn and the icon is PADDING
       * wide.
       */
      private CircleIcon(Color aFill) {
        this.fill = aFill;
      }

      @Override
      public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
        // The current interpolation and antialiasing hints are saved so they can be put back after
        // drawing with smoothing turned on.
        Object ip = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_INTERPOLATION);
        Object aa = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The fill is drawn before the outline so the outline stays on top.
        if (this.fill != null) {
          aGraphics.setColor(fill);
          aGraphics.fillOval(x, y, this.getIconWidth(), this.getIconWidth());
        }
        if (this.stroke != null) {
          aGraphics.setColor(stroke);
          ((Graphics2D) aGraphics).setStroke(new BasicStroke(lineWidth));
          aGraphics.drawOval(x, y, this.getIconWidth(), this.getIconWidth());
        }

        // A hint that was unset reads back as null; it is then set to nearest neighbour, or to the
        // default antialiasing value, rather than left at the smoothing values set above.
        if (ip != null) {
          ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, ip);
        } else {
          ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        }
        if (aa != null) {
          ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
        } else {
          ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        }
      }

      @Override
      public int getIconWidth() {
        // A line width of 1 gives 10 + 2 = 12; the oval is drawn with this value for both its
        // width and its height.
        return PADDING + 2 * lineWidth;
      }

      @Override
      public int getIconHeight() {
        return PADDING + 2 * lineWidth;
      }

      @Override
      public Object clone() {
        // Passes the int width through the float constructor, where rounding returns it unchanged,
        // and copies both colours, null ones included, so a fill-only or outline-only icon stays
        // that way.
        return new CircleIcon(this.stroke, this.fill, this.lineWidth);
      }
    }

    /**
     * Paints, bounds and hit-tests a polypoint by pointing the shared icon painter at each point
     * in turn; afterwards the icon painter is left holding the last point.
     */
    private static class PolypointPainter extends ALcdGXYPainter {

      private TLcdGXYIconPainter iconPainter;
      private Object object;

      /**
       * Reused for each point's bounds within a boundsSFCT call; its contents are overwritten for
       * every point.
       */
      private TLcdXYBounds fWorkBounds = new TLcdXYBounds();

      /**
       * One exception instance is thrown for every object that is not a polypoint.
       */
      private static final TLcdNoBoundsException sharedException = new TLcdNoBoundsException("Shared instance of exception");

      public PolypointPainter(TLcdGXYIconPainter aPointPainter) {
        iconPainter = aPointPainter;
      }

      @Override
      public void setObject(Object aObject) {
        object = aObject;
      }

      @Override
      public Object getObject() {
        return object;
      }

      @Override
      public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
        if (object instanceof ILcdPolypoint) {
          ILcdPolypoint polypoint = (ILcdPolypoint) object;

          // Each point is painted with the same mode that was given to this painter.
          for (int i = 0; i < polypoint.getPointCount(); i++) {
            iconPainter.setObject(polypoint.getPoint(i));
            iconPainter.paint(aGraphics, aMode, aContext);
          }
        }
      }

      /**
       * Grows a box over the icon bounds of each point. The extremes start at the widest values so
       * that the first point replaces them, then each point's near and far edges widen them. For
       * example, icons spanning x 0 to 12 and x 20 to 32 give a location of 0 and a width of 32.
       */
      @Override
      public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
        if (object instanceof ILcdPolypoint) {
          ILcdPolypoint polypoint = (ILcdPolypoint) object;

          double min_x = Double.MAX_VALUE;
          double min_y = Double.MAX_VALUE;
          double max_x = -Double.MAX_VALUE;
          double max_y = -Double.MAX_VALUE;
          for (int i = 0; i < polypoint.getPointCount(); i++) {
            iconPainter.setObject(polypoint.getPoint(i));
            iconPainter.boundsSFCT(aGraphics, aMode, aContext, fWorkBounds);

            min_x = Math.min(min_x, fWorkBounds.getLocation().getX());
            min_y = Math.min(min_y, fWorkBounds.getLocation().getY());
            max_x = Math.max(max_x, fWorkBounds.getLocation().getX() + fWorkBounds.getWidth());
            max_y = Math.max(max_y, fWorkBounds.getLocation().getY() + fWorkBounds.getHeight());
          }
          aBoundsSFCT.move2D(min_x, min_y);
          aBoundsSFCT.setWidth(max_x - min_x);
          aBoundsSFCT.setHeight(max_y - min_y);
        } else {
          // Thrown when the object is not an ILcdPolypoint, including when setObject has not been
          // called.
          throw sharedException;
        }
      }

      /**
       * Checks the points in index order and returns true at the first touched one; an object that
       * is not a polypoint is never touched.
       */
      @Override
      public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
        if (object instanceof ILcdPolypoint) {
          ILcdPolypoint polypoint = (ILcdPolypoint) object;

          for (int i = 0; i < polypoint.getPointCount(); i++) {
            iconPainter.setObject(polypoint.getPoint(i));
            if (iconPainter.isTouched(aGraphics, aMode, aContext)) {
              return true;
            }
          }

          return false;
        }
        return false;
      }
    }
  }
}
