/*
 * Draws a symbol geometry whose isValid() is false as a Swing icon, with millimetre coordinates
 * and distances turned into pixels by a PixelGeometryFactory. Each bind call passes the domain
 * object and references to that factory and clears the cached size and anchor. The next
 * getIconWidth, getIconHeight or anchorPointSFCT recomputes them from the geometry's pixel bounds
 * plus a line-width margin. paintIcon reads the anchor as cached, so size or anchor should be
 * queried after binding and before painting. Geometry y grows upwards while Java2D y grows
 * downwards, so every drawing step negates y or translates with y flipped.
 */
package com.luciad.internal.format.s101.view.symbol;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.format.s101.view.geometry.Annulus;
import com.luciad.internal.format.s101.view.geometry.Arc3Points;
import com.luciad.internal.format.s101.view.geometry.ArcByRadius;
import com.luciad.internal.format.s101.view.geometry.Geometry;
import com.luciad.internal.format.s101.view.geometry.PathGeometry;
import com.luciad.internal.format.s101.view.geometry.PointGeometry;
import com.luciad.internal.format.s101.view.geometry.Polyline;
import com.luciad.internal.format.s101.view.geometry.RayGeometry;
import com.luciad.internal.format.s101.view.geometry.Segment;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYArcBand;
import com.luciad.shape.shape2D.TLcdXYCircularArcBy3Points;
import com.luciad.shape.shape2D.TLcdXYCircularArcByCenterPoint;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import java.awt.RenderingHints;
import com.luciad.internal.format.s101.view.stroke.LineStyle;
import com.luciad.internal.format.s101.view.stroke.StrokeFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.util.List;
import java.util.Objects;

public class PathIcon implements ILcdAnchoredIcon, ViewBinder, WorldBinder, ILcdCloneable {

  private final Geometry geometry;
  private final double lineWidth;
  private final Color color;
  private final Stroke stroke;

  /**
   * Cached icon size and anchor; -1 marks a value not yet computed, and invalidate resets all four
   * to -1.
   */
  private int fWidth = -1;
  private int fHeight = -1;
  private int anchorX = -1;
  private int anchorY = -1;

  /**
   * Holds all binding state used for pixel conversion; it takes part in equals and hashCode and is
   * replaced by a fresh instance in copy.
   */
  private PixelGeometryFactory pixelFactory = new PixelGeometryFactory();

  public PathIcon(Geometry aGeometry, LineStyle aLineStyle, StrokeFactory aStrokeFactory) {
    // The stroke is built once from the line style, while the style's width is kept separately to
    // size the icon's margin.
    this(aGeometry, aLineStyle.getWidth(), aLineStyle.getColor(), aStrokeFactory.createStroke(aLineStyle));
  }

  public PathIcon(Geometry aGeometry, double aLineWidth, Color aColor, Stroke aStroke) {
    // Rejects geometries whose isValid() is true, the opposite of the check in
    // GeometryConverter.toShape.
    if (aGeometry.isValid()) {
      throw new IllegalArgumentException("geometry should not be geographically reference");
    }
    geometry = aGeometry;
    lineWidth = aLineWidth;
    color = aColor;
    stroke = aStroke;
  }

  @Override
  public int getIconWidth() {
    if (fWidth == -1) {
      computeDimensions();
    }
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    if (fHeight == -1) {
      computeDimensions();
    }
    return fHeight;
  }

  @Override
  public void anchorPointSFCT(Point aResult) {
    // The anchor is the pixel inside the icon where the geometry origin lies; it is recomputed if
    // either coordinate is still unset.
    if (anchorX == -1 || anchorY == -1) {
      computeDimensions();
    }
    aResult.setLocation(anchorX, anchorY);
  }

  @Override
  public void bind(Object aDomainObject, ILcdModelReference aModelReference, ILcdXYWorldReference aMapReference) {
    // Geographic angles depend on the bound point and references, so cached size and anchor are
    // dropped after rebinding.
    pixelFactory.setViewReference(aDomainObject, aModelReference, aMapReference);
    invalidate();
  }

  @Override
  public void bind(Object aDomainObject, ILcdModelReference aModelReference, ILcdXYZWorldReference aWorldReference) {
    pixelFactory.setWorldReference(aDomainObject, aModelReference, aWorldReference);
    invalidate();
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    Graphics2D g2d = (Graphics2D) aGraphics;
    // Antialiasing, paint and stroke are saved and put back after drawing so the caller's
    // Graphics2D state is unchanged; the antialias hint is restored only when one was set before.
    Object oldAA = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    Paint oldPaint = replacePaint(g2d, color);
    Stroke oldStroke = replaceStroke(g2d, stroke);
    // Adding the anchor to the paint position puts the geometry origin at its place inside the
    // icon.
    drawGeometry(g2d, aX + anchorX, aY + anchorY, geometry);
    g2d.setStroke(oldStroke);
    g2d.setPaint(oldPaint);
    if (oldAA != null) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    }
  }

  @SuppressWarnings("MagicNumber")
  private void computeDimensions() {
    ILcdBounds bounds = computeGeometryBounds(geometry);

    // The truncated line width is added as a margin on every side so strokes are not clipped.
    // Example: x bounds -10 to 20, y bounds -5 to 15 and width 2.5 give outset 2, an icon of 34 by
    // 24, anchor x 10+2=12 and anchor y 15+2=17.
    int outset = (int) lineWidth;
    fWidth = (int) Math.rint(bounds.getWidth()) + 2 * outset;
    fHeight = (int) Math.rint(bounds.getHeight()) + 2 * outset;

    // The y-axis should be oriented upwards!
    anchorX = -(int) Math.rint(bounds.getMinX()) + outset;
    // Anchor y counts down from the icon's top, so the highest geometry y, not the lowest, sets
    // it.
    anchorY = (int) Math.rint(bounds.getMaxY()) + outset;
  }

  private void invalidate() {
    fWidth = -1;
    fHeight = -1;
    anchorX = -1;
    anchorY = -1;
  }

  private ILcdBounds computeGeometryBounds(Geometry aGeometry) {
    if (aGeometry instanceof PointGeometry) {
      PointGeometry point = (PointGeometry) aGeometry;
      // A point contributes zero-size bounds at its pixel position.
      return pixelFactory.toPixelPoint(point).getBounds();

    } else if (aGeometry instanceof RayGeometry) {
      RayGeometry ray = (RayGeometry) aGeometry;
      // The ray starts at the origin and ends at pointAtSFCT of the pixel length and angle, the
      // same line drawRay draws.
      double length = pixelFactory.toPixelDistance(ray.getLength(), ray.getLengthCrs());
      double angle = pixelFactory.toPixelAngle(ray.getDirection(), ray.getDirectionCrs());
      TLcdXYPoint start = new TLcdXYPoint();
      TLcdXYPoint end = new TLcdXYPoint();
      pointAtSFCT(start, length, angle, end);
      return new TLcdXYLine(start, end).getBounds();

    } else if (aGeometry instanceof PathGeometry) {
      PathGeometry path = (PathGeometry) aGeometry;
      ILcd2DEditableBounds result = null;
      for (Segment segment : path.getSegments()) {
        ILcdBounds segmentBounds = computeSegmentBounds(segment);
        // The first segment's bounds are cloned so that later unions never modify a segment's own
        // bounds; a path without segments leaves result null.
        if (result == null) {
          result = segmentBounds.cloneAs2DEditableBounds();
        } else {
          result.setTo2DUnion(segmentBounds);
        }
      }
      return result;

    } else {
      throw new IllegalArgumentException("Unable to draw segment geometry that is not a point, ray or " +
                                         "path (was: " + aGeometry + ')');
    }
  }

  private ILcdBounds computeSegmentBounds(Segment aSegment) {
    if (aSegment instanceof Annulus) {
      Annulus segment = (Annulus) aSegment;
      ILcdPoint center = pixelFactory.toPixelPoint(segment.getCenter());
      double innerRadius = pixelFactory.toPixelDistance(segment.getInnerRadius(), segment.getOuterCrs());
      double outerRadius = pixelFactory.toPixelDistance(segment.getOuterRadius(), segment.getOuterCrs());
      // Uses the same converted start and extent that drawSegment passes to Arc2D, so the bounds
      // cover the drawn shape.
      double[] angles = pixelFactory.toPixelArcAngles(segment.getCenter(), segment.getStartAngle(), segment.getAngularDistance(), segment.getCrs());
      return new TLcdXYArcBand(center, innerRadius, outerRadius, angles[0], angles[1]).getBounds();

    } else if (aSegment instanceof ArcByRadius) {
      ArcByRadius segment = (ArcByRadius) aSegment;
      ILcdPoint center = pixelFactory.toPixelPoint(segment.getCenter());
      double radius = pixelFactory.toPixelDistance(segment.getRadius(), segment.getRadiusCrs());
      double[] angles = pixelFactory.toPixelArcAngles(segment.getCenter(), segment.getStartAngle(), segment.getAngularDistance(), segment.getCrs());
      return new TLcdXYCircularArcByCenterPoint(center, radius, angles[0], angles[1]).getBounds();

    } else if (aSegment instanceof Arc3Points) {
      Arc3Points segment = (Arc3Points) aSegment;
      ILcdPoint pixelP1 = pixelFactory.toPixelPoint(segment.getStartPoint());
      ILcdPoint pixelP2 = pixelFactory.toPixelPoint(segment.getMedianPoint());
      ILcdPoint pixelP3 = pixelFactory.toPixelPoint(segment.getEndPoint());
      // Bounds of the circular arc through the three pixel points.
      return new TLcdXYCircularArcBy3Points(pixelP1, pixelP2, pixelP3).getBounds();

    } else if (aSegment instanceof Polyline) {
      Polyline polyline = (Polyline) aSegment;
      TLcdXYPolyline pixelPolyline = new TLcdXYPolyline();
      // Each point is converted to pixels and appended at the current end, keeping point order.
      polyline.getPoints().stream()
              .map(pixelFactory::toPixelPoint)
              .forEach(p -> pixelPolyline.insert2DPoint(pixelPolyline.getPointCount(), p.getX(), p.getY()));
      return pixelPolyline.getBounds();

    } else {
      throw new IllegalArgumentException("Unable to draw segment geometry that is not an annulus, arc or " +
                                         "polyline (was: " + aSegment + ')');
    }
  }

  private void drawGeometry(Graphics2D g2d, int x, int y, Geometry geometry) {
    if (geometry instanceof PointGeometry) {
      PointGeometry point = (PointGeometry) geometry;
      drawPoint(g2d, x, y, point);

    } else if (geometry instanceof RayGeometry) {
      RayGeometry ray = (RayGeometry) geometry;
      drawRay(g2d, x, y, ray);

    } else if (geometry instanceof PathGeometry) {
      PathGeometry path = (PathGeometry) geometry;
      for (Segment segment : path.getSegments()) {
        drawSegment(g2d, x, y, segment);
      }

    } else {
      throw new IllegalArgumentException("Unable to draw segment geometry that is not a point, ray or path (was: " + geometry + ')');
    }
  }

  private static void drawPoint(Graphics2D aGraphics2D, int aX, int aY, PointGeometry aPoint) {
    // TODO: do we want to support this?
  }

  private void drawRay(Graphics2D g2d, int x, int y, RayGeometry ray) {
    double length = pixelFactory.toPixelDistance(ray.getLength(), ray.getLengthCrs());
    double angle = pixelFactory.toPixelAngle(ray.getDirection(), ray.getDirectionCrs());
    TLcdXYPoint start = new TLcdXYPoint();
    TLcdXYPoint end = new TLcdXYPoint();
    pointAtSFCT(start, length, angle, end);

    // The returned transform is the caller's; restoring it after drawing keeps later drawing steps
    // starting from the same origin.
    AffineTransform transform = originTransform(g2d, x, y);
    g2d.draw(new Line2D.Double(start.getX(), -start.getY(), end.getX(), -end.getY())); // flip y-axis!
    g2d.setTransform(transform);
  }

  @SuppressWarnings("MagicNumber")
  private void drawSegment(Graphics2D g2d, int x, int y, Segment segment) {
    // Each branch translates the graphics to its own origin and restores the previous transform
    // afterwards, so translations never build up across segments.
    if (segment instanceof Annulus) {
      Annulus annulus = (Annulus) segment;
      double innerRadius = pixelFactory.toPixelDistance(annulus.getInnerRadius(), annulus.getOuterCrs());
      double outerRadius = pixelFactory.toPixelDistance(annulus.getOuterRadius(), annulus.getOuterCrs());
      double[] angles = pixelFactory.toPixelArcAngles(annulus.getCenter(), annulus.getStartAngle(), annulus.getAngularDistance(), annulus.getCrs());

      AffineTransform transform = pointTransform(g2d, x, y, annulus.getCenter());
      // The annulus is filled, not stroked: an outer-radius pie minus an inner-radius pie leaves a
      // ring sector, and with an inner radius of zero or less the whole pie is filled.
      Area shape = new Area(new Arc2D.Double(
          -outerRadius, -outerRadius, 2 * outerRadius, 2 * outerRadius, angles[0], angles[1], Arc2D.PIE
      ));
      if (innerRadius > 0) {
        shape.subtract(new Area(new Arc2D.Double(
            -innerRadius, -innerRadius, 2 * innerRadius, 2 * innerRadius, angles[0], angles[1], Arc2D.PIE
        )));
      }
      g2d.fill(shape);
      g2d.setTransform(transform);

    } else if (segment instanceof ArcByRadius) {
      ArcByRadius arc = (ArcByRadius) segment;
      double radius = pixelFactory.toPixelDistance(arc.getRadius(), arc.getRadiusCrs());
      double[] angles = pixelFactory.toPixelArcAngles(arc.getCenter(), arc.getStartAngle(), arc.getAngularDistance(), arc.getCrs());

      AffineTransform transform = pointTransform(g2d, x, y, arc.getCenter());
      // The framing square is centred on the translated centre at (0,0); angles[0] is the start
      // and angles[1] the extent in Arc2D degrees.
      g2d.draw(new Arc2D.Double(-radius, -radius, 2 * radius, 2 * radius, angles[0], angles[1], Arc2D.OPEN));
      g2d.setTransform(transform);

    } else if (segment instanceof Arc3Points) {
      Arc3Points arc = (Arc3Points) segment;
      ILcdPoint pixelP1 = pixelFactory.toPixelPoint(arc.getStartPoint());
      ILcdPoint pixelP2 = pixelFactory.toPixelPoint(arc.getMedianPoint());
      ILcdPoint pixelP3 = pixelFactory.toPixelPoint(arc.getEndPoint());
      // compute arc through separate points
      ILcdCircularArc result = new TLcdXYCircularArcBy3Points(pixelP1, pixelP2, pixelP3);

      // Centre and radius come from the circle through the three pixel points, and the arc's own
      // start and arc angles go to Arc2D unchanged.
      double pixelRadius = result.getRadius();
      AffineTransform transform = translateTransform(g2d, x, y, result.getCenter());
      g2d.draw(new Arc2D.Double(
          -pixelRadius,
          -pixelRadius,
          2 * pixelRadius,
          2 * pixelRadius,
          result.getStartAngle(),
          result.getArcAngle(),
          Arc2D.OPEN
      ));
      g2d.setTransform(transform);

    } else if (segment instanceof Polyline) {
      Polyline polyline = (Polyline) segment;
      AffineTransform transform = originTransform(g2d, x, y);
      List<PointGeometry> points = polyline.getPoints();
      // Each pair of neighbouring points is drawn as a separate line; a polyline with fewer than
      // two points draws nothing.
      for (int i = 0; i < points.size() - 1; i++) {
        PointGeometry p1 = points.get(i);
        PointGeometry p2 = points.get(i + 1);
        ILcdPoint pP1 = pixelFactory.toPixelPoint(p1);
        ILcdPoint pP2 = pixelFactory.toPixelPoint(p2);
        g2d.draw(new Line2D.Double(pP1.getX(), -pP1.getY(), pP2.getX(), -pP2.getY())); // flip y-axis!
      }
      g2d.setTransform(transform);

    } else {
      throw new IllegalArgumentException("Unable to draw segment geometry that is not an annulus, arc or " +
                                         "polyline (was: " + segment + ')');
    }
  }

  private static Paint replacePaint(Graphics2D aGraphics, Color aColor) {
    // Returns the previous paint so paintIcon can restore it after drawing.
    Paint oldPaint = aGraphics.getPaint();
    aGraphics.setPaint(aColor);
    return oldPaint;
  }

  private static Stroke replaceStroke(Graphics2D aGraphics, Stroke aStroke) {
    Stroke oldStroke = aGraphics.getStroke();
    aGraphics.setStroke(aStroke);
    return oldStroke;
  }

  private AffineTransform originTransform(Graphics2D g2d, int x, int y) {
    // Translates to the anchor only, for shapes whose coordinates are already relative to the
    // geometry origin.
    return translateTransform(g2d, x, y, new TLcdXYPoint(0.0, 0.0));
  }

  private AffineTransform pointTransform(Graphics2D g2d, int x, int y, PointGeometry point) {
    // Translates to the pixel position of the point, so arcs and annuli can be built around (0,0).
    return translateTransform(g2d, x, y, pixelFactory.toPixelPoint(point));
  }

  /*
   * Translates the graphics instance to the given point, flipping its y coordinate, and returns the previous transform.
   */
  private AffineTransform translateTransform(Graphics2D g2d, int x, int y, ILcdPoint point) {
    // Example: paint position (12,17) and point (5,3) translate by (17,14), moving 3 pixels up for
    // the positive y.
    AffineTransform transform = g2d.getTransform();
    g2d.translate(x + point.getX(), y - point.getY()); // flip y-axis!
    return transform;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof PathIcon) {
      PathIcon that = (PathIcon) o;
      // Besides geometry and styling, the pixel factory holding the bound state also has to be
      // equal.
      return Objects.equals(this.geometry, that.geometry)
          && Objects.equals(this.lineWidth, that.lineWidth)
          && Objects.equals(this.color, that.color)
          && Objects.equals(this.stroke, that.stroke)
          && Objects.equals(this.pixelFactory, that.pixelFactory);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(geometry, lineWidth, color, stroke, pixelFactory);
  }

  public PathIcon copy() {
    try {
      // The clone shares geometry, color and stroke but gets a new, unbound PixelGeometryFactory,
      // so binding the copy leaves the original's binding alone; cached size and anchor are copied
      // until the copy is bound.
      PathIcon object = (PathIcon) super.clone();
      object.pixelFactory = new PixelGeometryFactory();
      return object;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }

  /**
   * The point at the distance from the start in the direction of the azimuth (degrees clockwise
   * from the y axis).
   */
  private static void pointAtSFCT(TLcdXYPoint aStart, double aDistance, double aAzimuth, TLcdXYPoint aResultSFCT) {
    // Example: distance 10 at azimuth 90 moves (10, 0) from the start, and at azimuth 0 moves (0,
    // 10), up in y-up geometry space.
    double azimuth = Math.toRadians(aAzimuth);
    aResultSFCT.move2D(aStart.getX() + aDistance * Math.sin(azimuth), aStart.getY() + aDistance * Math.cos(azimuth));
  }
}
