/*
 * Paints a line symbol as an axis polyline plus an open arrowhead: a V whose two arms run from
 * points aWidth to either side of the first point to a tip on the axis. paintLine, isTouched and
 * boundsSFCT each first call updatePaths. updatePaths either reuses world-space paths cached on
 * the symbol per layer, or rebuilds them through buildPaths and buildArrowHead. It then projects
 * them into the shared linePath and arrowPath. The axis is drawn with the style stroke and the
 * arrowhead with a stroke picked from the style line width. The path, rectangle and point fields
 * are reused on every call, so each call overwrites what the previous one left there.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGXYComplexStroke;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;

class TLcdMS2525bTacticalGXYPainter2X211263 extends ALcdMS2525bGXYLineBufferPainter {

  private static final double HALF_PI = Math.PI / 2;

  /**
   * Value stored in the symbol's cache per layer: the two built world paths (axis first, arrowhead
   * second) with the corner smoothness, width and code they were built from. updatePaths reuses
   * the paths only while all three still match.
   */
  private static class CacheEntry {
    private Object[] paths;
    private double cornerSmoothness;
    private double fWidth;
    private String code;

    public CacheEntry( Object[] aObject, double aCornerSmoothness, double aWidth, String aCode ) {
      paths = aObject;
      cornerSmoothness = aCornerSmoothness;
      fWidth = aWidth;
      code = aCode;
    }

    public Object[] getPaths() {
      return paths;
    }

    public double getCornerSmoothness() {
      return cornerSmoothness;
    }

    public double getWidth() {
      return fWidth;
    }

    public String getCode() {
      return code;
    }
  }

  /**
   * Stroke used to paint thin lines
   */
  private static final Stroke thinStroke = createStroke(1);
  /**
   * Stroke used to paint medium lines
   */
  private static final Stroke mediumStroke = createStroke(2);
  /**
   * Stroke used to paint thick lines
   */
  private static final Stroke thickStroke = createStroke(3);

  /**
   * The shape is a closed circle of diameter aLineWidth (a 360-degree chord arc). Its bounding
   * width doubled, e.g. 6 for width 3, is passed to TLcdGXYComplexStroke together with a
   * zero-width BasicStroke.
   */
  private static Stroke createStroke(int aLineWidth) {
    Shape shape = new Arc2D.Double(0.0, 0.0, aLineWidth, aLineWidth, 0.0, 360.0, Arc2D.CHORD);
    return new TLcdGXYComplexStroke(shape, shape.getBounds().getWidth() * 2, new BasicStroke( 0.0f ), 5.0);
  }

  // Cache some variables to reduce garbage collection
  private TLcdAWTPath linePath = new TLcdAWTPath();
  private TLcdAWTPath arrowPath = new TLcdAWTPath();

  /**
   * Filled by boundsSFCT with each path's AWT rectangle before it is merged into the caller's
   * bounds.
   */
  private Rectangle lineBounds = new Rectangle();
  private Rectangle arrowBounds = new Rectangle();

  /**
   * Receive the two arm ends computed on the ellipsoid in the geodetic case of buildArrowHead.
   */
  private TLcdLonLatPoint leftPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint rightPoint = new TLcdLonLatPoint();

  public TLcdMS2525bTacticalGXYPainter2X211263() {
    super(true);
  }

  protected Stroke getLineStroke() {
    return getStroke();
  }

  /**
   * Line widths up to 2 give mediumStroke and width 3 gives thickStroke. Wider lines build a new
   * stroke on each call, e.g. width 5 gives createStroke(5).
   */
  protected Stroke getArrowStroke() {
    int line_width = getStyle().getLineWidth();
    if (line_width <= 1) {
      return mediumStroke;
    } else if (line_width <= 2) {
      return mediumStroke;
    } else if (line_width <= 3) {
      return thickStroke;
    } else {
      return createStroke(line_width);
    }
  }

  @Override
  public void paintLine(Graphics aGraphics, int aMode, ILcdPointList aPointList, double aWidth, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // When bit 0x40 of the mode is set and the symbol object is a cache, the cached paths are only
    // dropped and nothing is painted, so the next call rebuilds them.
    if ( ( aMode & 0x40 ) == 64 &&
         symbolObject instanceof ILcdCache ) {
      ( (ILcdCache) symbolObject ).clearCache();
    } else {
      // The arrowhead half-width is read from the symbol object.
      double width = TLinSymbologyPainterUtility.getWidth(symbolObject);
      updatePaths(aPointList, aMode, width, aGXYContext, linePath, arrowPath);

      // The hints are saved so the antialiasing switched on below is undone once both polylines
      // are drawn.
      RenderingHints old_hints = ( (Graphics2D) aGraphics ).getRenderingHints();
      ( (Graphics2D) aGraphics ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      ( (Graphics2D) aGraphics ).setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      ( (Graphics2D) aGraphics ).setStroke( getLineStroke() );
      // The axis is drawn before the stroke is switched, because each drawPolyline uses whatever
      // stroke is set at that moment.
      linePath.drawPolyline( aGraphics );

      ( (Graphics2D) aGraphics ).setStroke( getArrowStroke() );
      arrowPath.drawPolyline( aGraphics );

      ( (Graphics2D) aGraphics ).setRenderingHints( old_hints );
    }
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // Hit testing rebuilds the paths from the symbol's own point list, so the outcome matches what
    // paintLine draws for the same symbol.
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(symbolObject);
    double width = TLinSymbologyPainterUtility.getWidth(symbolObject);

    updatePaths(points, aMode, width, aGXYContext, linePath, arrowPath);

    // A pick within 3 pixels of either the axis or the arrowhead is a hit. Otherwise the base
    // painter is asked only when mode bit 0x20 is set, and in every other case the answer is
    // false.
    if ( linePath.isPolylineTouched( aGXYContext.getX(), aGXYContext.getY(), 3) ||
         arrowPath.isPolylineTouched( aGXYContext.getX(), aGXYContext.getY(), 3) ) {
      return true;
    } else if ( ( aMode & 0x20 ) != 0 ) {
      return super.isTouched( aGraphics, aMode, aGXYContext );
    } else {
      return false;
    }
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aEditableBounds ) throws TLcdNoBoundsException {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(symbolObject);
    double width = TLinSymbologyPainterUtility.getWidth( symbolObject );
    updatePaths( points, aMode, width, aGXYContext, linePath, arrowPath );

    // The bounds start as the axis rectangle and are then widened by union with the arrowhead
    // rectangle, so they cover both polylines.
    linePath.calculateAWTBoundsSFCT( lineBounds );
    aEditableBounds.move2D( lineBounds.getX(), lineBounds.getY() );
    aEditableBounds.setHeight( lineBounds.getHeight() );
    aEditableBounds.setWidth( lineBounds.getWidth() );

    arrowPath.calculateAWTBoundsSFCT( arrowBounds );
    aEditableBounds.setTo2DUnion( arrowBounds.getX(), arrowBounds.getY(), arrowBounds.getWidth(), arrowBounds.getHeight() );
  }

  /**
   * The cached world paths are reused only when corner smoothness, width and code all equal the
   * values they were built with. For example, changing the width from 100 to 200 forces buildPaths
   * to run again. A rebuild is stored back only when the symbol is a cache. Either way, the pen
   * then projects both paths through the view transformation into the two AWT paths.
   */
  private void updatePaths( ILcdPointList aPointList, int aMode, double aWidth, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTLinePathSFCT, ILcdAWTPath aAWTArrowPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Resetting the pen and both AWT paths first keeps points from the previous call from joining
    // the new polylines.
    pen.resetPosition();
    aAWTLinePathSFCT.reset();
    aAWTArrowPathSFCT.reset();

    ILcdGeneralPath[] path = null;

    // Whatever is cached under the layer is cast to CacheEntry. A null entry, or a symbol that is
    // not a cache, falls into the rebuild branch.
    CacheEntry object = symbolObject instanceof ILcdCache ? (CacheEntry) ( (ILcdCache) symbolObject ).getCachedObject( aGXYContext.getGXYLayer() ) : null;
    if ( object != null &&
         object.getCornerSmoothness() == getStyle().getCornerSmoothness() &&
         object.getWidth() == aWidth &&
         object.getCode().equals( TLinSymbologyPainterUtility.getCode(symbolObject) ) ) {
      path = (ILcdGeneralPath[]) object.getPaths();
    } else {
      path = new TLcdGeneralPath[]{
          new TLcdGeneralPath(),
          new TLcdGeneralPath()
      };
      // Slot 0 holds the axis and slot 1 the arrowhead; the projection below depends on that
      // order.
      buildPaths( aPointList, aWidth, aGXYContext, path[ 0 ], path[ 1 ] );
      if ( symbolObject instanceof ILcdCache ) {
        ( (ILcdCache) symbolObject ).insertIntoCache( aGXYContext.getGXYLayer(), new CacheEntry( path, getStyle().getCornerSmoothness(), aWidth, TLinSymbologyPainterUtility.getCode(symbolObject) ) );
      }
    }

    pen.appendGeneralPath( path[ 0 ], vwt, aAWTLinePathSFCT );
    pen.appendGeneralPath( path[ 1 ], vwt, aAWTArrowPathSFCT );
  }

  /**
   * The axis is taken through the model-to-world transformation. The arrowhead is added only when
   * the result is one sub path of at least two points. A single point, or an axis split into
   * several sub paths, therefore gets no arrowhead, and buildArrowHead can read indices 0 and 1.
   */
  private void buildPaths( ILcdPointList aAxis, double aWidth, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralLinePathSFCT, ILcdGeneralPath aGeneralArrowPathSFCT ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    pen.resetPosition();
    aGeneralLinePathSFCT.reset();
    aGeneralArrowPathSFCT.reset();

    pen.appendPointList( aAxis, mwt, aGeneralLinePathSFCT );

    if ( aGeneralLinePathSFCT.subPathCount() == 1 && aGeneralLinePathSFCT.subPathLength( 0 ) >= 2 ) {
      buildArrowHead( aAxis, aGeneralLinePathSFCT, aWidth, aGXYContext, aGeneralArrowPathSFCT );
    }
  }

  /**
   * For a geodetic model the arms are computed on the ellipsoid from the first two model points.
   * In that case a point the pen cannot transform ends the arrowhead where it got to. Otherwise
   * the arms are computed in world coordinates from the projected axis.
   */
  protected void buildArrowHead( ILcdPointList aPoints, ILcdGeneralPath aAxisPath, double aWidth, ILcdGXYContext aGXYContext, ILcdGeneralPath aArrowPathSFCT ) {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    if ( modelXYWorldTransformation.getModelReference() instanceof ILcdGeodeticReference ) {
      try {
        ILcdGXYPen gxyPen = aGXYContext.getGXYPen();

        ILcdGeodeticReference geodetic_reference = (ILcdGeodeticReference) modelXYWorldTransformation.getModelReference();
        ILcdEllipsoid ellipsoid = geodetic_reference.getGeodeticDatum().getEllipsoid();

        // The azimuth from point 0 to point 1 is converted to degrees because the ±90 offsets
        // below are added in degrees.
        double angle_deg = Math.toDegrees( ellipsoid.forwardAzimuth2D( aPoints.getPoint( 0 ), aPoints.getPoint( 1 ) ) );

        // The arm ends lie at geodesic distance aWidth from point 0, square to the axis on both
        // sides. The pen then draws left end, point 1, right end.
        ellipsoid.geodesicPointSFCT( aPoints.getPoint( 0 ), aWidth, angle_deg - 90, leftPoint );
        ellipsoid.geodesicPointSFCT( aPoints.getPoint( 0 ), aWidth, angle_deg + 90, rightPoint );

        gxyPen.moveTo( leftPoint, aGXYContext.getModelXYWorldTransformation() );
        gxyPen.appendLineTo( aPoints.getPoint( 1 ), aGXYContext.getModelXYWorldTransformation(), aArrowPathSFCT );
        gxyPen.appendLineTo( rightPoint, aGXYContext.getModelXYWorldTransformation(), aArrowPathSFCT );
      } catch ( TLcdOutOfBoundsException ignored ) {
      }
    } else {
      // The direction comes from the first two world points of the axis, while the tip drawn below
      // is the last point of the sub path.
      double x1 = aAxisPath.getX( 0, 0 );
      double y1 = aAxisPath.getY( 0, 0 );
      double x2 = aAxisPath.getX( 0, 1 );
      double y2 = aAxisPath.getY( 0, 1 );

      // Adding π/2 turns the axis angle into its perpendicular. For example, a perpendicular angle
      // of π/2 with width 5 from (0,0) puts the upper end at (0,5) and the lower end at (0,-5).
      double perpendicular_axis_angle = HALF_PI + getGoniometricAngle( x1, y1, x2, y2 );
      double upper_x = x1 + aWidth * Math.cos( perpendicular_axis_angle );
      double upper_y = y1 + aWidth * Math.sin( perpendicular_axis_angle );
      double lower_x = x1 - aWidth * Math.cos( perpendicular_axis_angle );
      double lower_y = y1 - aWidth * Math.sin( perpendicular_axis_angle );

      aArrowPathSFCT.moveTo( upper_x, upper_y );
      aArrowPathSFCT.lineTo( aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 1 ), aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 1 ) );
      aArrowPathSFCT.lineTo( lower_x, lower_y );
    }
  }

  /**
   * Returns π/2 minus the Cartesian forward angle, brought into [-π, π]. For example, a forward
   * angle of -π gives 3π/2, which normalizes to -π/2.
   */
  protected double getGoniometricAngle( double x1, double y1, double x2, double y2 ) {
    double angle = HALF_PI - TLcdCartesian.forwardAngle2D( x1, y1, x2, y2 );
    return normalizeAngle( angle );
  }

  /**
   * Adds or subtracts 2π one step at a time until the value lies in [-π, π]; both endpoints are
   * kept as they are. For example, 7 becomes about 0.717. NaN fails both tests and comes back
   * unchanged.
   */
  protected double normalizeAngle( double aAngle ) {
    if ( aAngle < -Math.PI ) {
      return normalizeAngle( aAngle + Math.PI * 2 );
    } else if ( aAngle > Math.PI ) {
      return normalizeAngle( aAngle - Math.PI * 2 );
    }
    return aAngle;
  }

}
