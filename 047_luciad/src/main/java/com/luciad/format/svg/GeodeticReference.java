/*
 * Gives the SVG shape factory concrete shape objects, most of them data object classes. The
 * ellipsoid passed to setEllipsoid is shared state, read whenever circles, ellipses and arc bands
 * are created. It must therefore be set before those calls; until then they receive null. Path
 * arcs are not supported by this factory.
 */
package com.luciad.format.svg;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.TextShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.Text2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;

/**
 * <p>Shape factory that builds geodetic shapes.</p>
 * <p>Set an Ellipsoid instance by calling {@link GeodeticReference#setEllipsoid}; it is passed to the created
 * circles, ellipses and arc bands.</p>
 */
public class GeodeticReference extends SvgShapeFactoryBase {

  private static Logger sLogger = LoggerFactory.getLogger(GeodeticReference.class.getName());

  private Ellipsoid ellipsoid;

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  @Override
  protected ILcdCircle createCircle(ILcd2DEditablePoint aCenter, double aRadius) {
    return new GeodeticShapeDataObject(aCenter, aRadius, ellipsoid);
  }

  @Override
  protected ILcdBounds createBounds(ILcd2DEditablePoint aMinPoint, double aWidth, double aHeight) {
    return new CenteredShapeDataObject(aMinPoint, aWidth, aHeight);
  }

  @Override
  protected ILcdArcBand createArcBand(double aX, double aY, double aMinRadius, double aMaxRadius, double aStartAngle, double aEndAngle) {
    // Converts the end angle to the sweep the constructor expects: start 45 and end 10 give a
    // sweep of -35.
    return new ArcBandShape(aX, aY, aMinRadius, aMaxRadius, aStartAngle, aEndAngle - aStartAngle, ellipsoid);
  }

  @Override
  protected Geometry2D createEllipse(double aCX, double aCY, double aRX, double aRY, double aAngle) {
    return new ArcBandDataObject(aCX, aCY, aRX, aRY, aAngle, ellipsoid);
  }

  @Override
  protected ILcd2DEditablePoint createPoint(double x, double y) {
    return new PointDataObject(x, y);
  }

  @Override
  protected Ellipse2D2 createPolyline(MutablePointSequence2D aPoints) {
    return new PolylineDataObject(aPoints);
  }

  @Override
  protected ILcdPolygon createPolygon(MutablePointSequence2D aPoints) {
    return new PolygonDataObject(aPoints);
  }

  @Override
  protected TextShape createText(double aX, double aY, double aCharWidth, double aCharHeight, int aAnchor, int aAlignment, double aRotation) {
    // The text starts with an empty label that applyText sets later, and its anchor point is made
    // by createPoint.
    return new TextDataObject("", createPoint(aX, aY), aCharWidth, aCharHeight, aAnchor, aAlignment, aRotation);
  }

  /**
   * The cast throws ClassCastException unless aShape is a Text2D.
   */
  @Override
  public void applyText(TextShape aShape, String aText) {
    ((Text2D) aShape).setLabel(aText);
  }

  /**
   * Always throws. PathBuilder.arcTo turns this into an SvgParseException, but arcs that end at
   * their start point, and arcs with a zero radius, return before reaching it.
   */
  @Override
  void appendArc(List aTo, double aXAxisRotation, double aX0, double aY0, double aRX, double aRY, boolean aLargeArcFlag, boolean aSweepFlag, double aX, double aY) {
    throw new UnsupportedOperationException();
  }


}
