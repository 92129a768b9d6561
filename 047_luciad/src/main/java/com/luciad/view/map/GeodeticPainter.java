/*
 * Paints points, offset curves, polylines and elliptical arcs for a map view, choosing per call
 * between the inherited superclass painting and a geodesic path of its own. The choice rests on
 * the geodetic flag, which is true by default. When the flag is true, most overloads hand their
 * arguments to the matching superclass method unchanged. When it is false, each point is pushed
 * through the model datum and then the view datum, and a geodesic line or curve is built on the
 * view ellipsoid. That shape is painted through a TLcdGeodetic2Grid transformation made from the
 * view datum and the view reference. Every painting routine comes twice: one form takes an R with
 * an n label geometry, the other takes a T.
 */
package com.luciad.view.map;

import com.luciad.geodesy.f;
import com.luciad.geodesy.h;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.b;
import com.luciad.util.aG;
import com.luciad.util.aM;
import com.luciad.view.C;
import com.luciad.view.graphics.R;
import com.luciad.view.graphics.T;
import com.luciad.view.graphics.n;

import java.awt.Graphics;

/**
 * <p>
 * A pen with a geodetic property that selects how shapes are painted. This
 * geodetic property is set to true by default.
 * </p>
 *
 *
 */
public final class GeodeticPainter extends com.luciad.view.gxy.k implements com.luciad.view.graphics.L {

  /**
   * Static, so one logger serves all instances; it is keyed by this class's fully qualified name.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(GeodeticPainter.class.getName());

  /**
   * Picks the painting path in the overloads below; a false value selects the geodesic path built
   * in this class.
   */
  private boolean geodetic = true;

  /**
   * Delegates with true, which matches the field's initializer.
   */
  public GeodeticPainter() {
    this(true);
  }

  /**
   * Creates a new GeodeticPainter.
   *
   * @param aGeodetic the initial value of the geodetic property.
   */
  public GeodeticPainter(boolean aGeodetic) {
    // The implicit super() runs first, so only this flag differs from a default-built painter.
    this.geodetic = aGeodetic;
  }

  /**
   * Creates a new GeodeticPainter as a copy of the specified painter.
   *
   * @param geodeticPainter the painter of which the properties are copied.
   */
  public GeodeticPainter(GeodeticPainter geodeticPainter) {
    // The superclass copy constructor runs before the flag is copied, so inherited settings come
    // from geodeticPainter as well.
    super(geodeticPainter);
    geodetic = geodeticPainter.geodetic;
  }

  /**
   * Sets the geodetic property.
   *
   * @param aGeodetic the new value of the geodetic property (default: true).
   */
  public void setGeodetic(boolean aGeodetic) {
    // Takes effect on the next paint call, because every overload reads the field afresh each
    // time.
    geodetic = aGeodetic;
  }

  /**
   * Returns the geodetic property.
   *
   * @return boolean the value of the geodetic property.
   */
  public boolean isGeodetic() {
    return geodetic;
  }

  /**
   * Paints a single point. If geodetic is true, the superclass does the work. Otherwise, when Vpd
   * is set, a geodesic line is drawn from Vpc to aPoint. When Vpd is not set, only the point
   * itself is painted.
   */
  @Override
  public void b(ILcdPoint aPoint, b aModelXYWorldTransformation, R aR, n aLabelGeometry) {
    if (geodetic) {
      super.a(aPoint, aModelXYWorldTransformation, aR, aLabelGeometry);
    } else {
      // Vpd also guards the offset-curve overloads. Here it picks between the line from Vpc and
      // the plain point.
      if (Vpd) {
        paintGeodesicPoint(aPoint, aModelXYWorldTransformation, aR, aLabelGeometry);
      } else {
        try {
          a(aPoint, aModelXYWorldTransformation, aR);
          // Vpa is read only after a(...) returns without throwing aM. The label is therefore
          // positioned only for a point that was painted.
          aLabelGeometry.bz(Vpa.getX(), Vpa.getY());
        } catch (aM e) {
          // On aM the label geometry gets dhh() instead of a position, so no half-set label is
          // left behind.
          aLabelGeometry.dhh();
        }
      }
    }
  }

  /**
   * Does nothing unless Vpd is set. When geodetic is true, a copy of Vpc is shifted by aAzimuth in
   * x and painted as a point by the superclass. When geodetic is false, a horizontal offset curve
   * is drawn instead.
   */
  @Override
  public void a(double aAzimuth, b aModelXYWorldTransformation, R aR, n aLabelGeometry) {
    if(Vpd) {
      if (geodetic) {
        // A fresh copy is taken so that translate2D leaves Vpc untouched for later calls.
        com.luciad.shape.b.x tempPoint = new com.luciad.shape.geodesic.R(Vpc);
        tempPoint.translate2D(aAzimuth, 0.0);
        super.a(tempPoint, aModelXYWorldTransformation, aR, aLabelGeometry);
      } else {
        paintGeodesicCircle(aAzimuth, aModelXYWorldTransformation, aR, aLabelGeometry);
      }
    }
  }

  /**
   * Mirrors the azimuth overload with the offset applied in y. For example, with aElevation 5 the
   * copy of Vpc moves by (0, 5).
   */
  @Override
  public void b(double aElevation, b aModelXYWorldTransformation, R aR, n aLabelGeometry) {
    if(Vpd) {
      // The shifted copy is used only on the geodetic branch; the curve branch starts again from
      // Vpc itself.
      com.luciad.shape.b.x tempPoint = new com.luciad.shape.geodesic.R(Vpc);
      tempPoint.translate2D(0.0, aElevation);
      if (geodetic) {
        super.a(tempPoint, aModelXYWorldTransformation, aR, aLabelGeometry);
      } else {
        paintGeodesicEllipse(aElevation, aModelXYWorldTransformation, aR, aLabelGeometry);
      }
    }
  }

  /**
   * Builds a vertical offset curve that starts at Vpc, expressed on the view datum, and runs for
   * aElevation.
   */
  private void paintGeodesicEllipse(double aElevation, b aModelXYWorldTransformation, R aR, n aLabelGeometry) {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    // Both the model reference and the view reference are cast to com.luciad.reference.a. A
    // reference of another type ends the call with a ClassCastException before anything is
    // painted.
    h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

    com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
    com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

    // This four-step chain runs Vpc through the source datum's f and g and then the destination
    // datum's h and e. tempPointSrc is reused as the first and third buffer, so the steps must
    // stay in this order. The third step overwrites it only after the second step has read it. The
    // result lands in startPoint.
    sourceDatum.f(Vpc, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, startPoint);
    // Only x and y of the converted start are kept; aElevation becomes the curve's third argument.
    com.luciad.internal.view.overlay.P vertOffsetCurve = new com.luciad.internal.view.overlay.P(startPoint.getX(), startPoint.getY(), aElevation);

    // A geodetic reference on the view datum pairs with the view reference. Every shape in this
    // class is painted through such a transformation, because its points are already on the view
    // datum.
    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    // The flag from m.a on the label geometry is what a(...) receives as its boolean argument
    // here.
    boolean isLast = com.luciad.internal.view.gxy.m.a(aLabelGeometry);

    a(vertOffsetCurve, isLast, transfo, aR, aLabelGeometry);
  }

  /**
   * Converts both Vpc and aPoint with the same datum chain, then joins them with one geodesic line
   * on the view ellipsoid.
   */
  private void paintGeodesicPoint(ILcdPoint aPoint, b aModelXYWorldTransformation, R aR, n aLabelGeometry) {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    final com.luciad.shape.geodesic.R endPoint = new com.luciad.shape.geodesic.R();
    h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

    com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
    com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

    sourceDatum.f(Vpc, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, startPoint);

    // The scratch points are reused for the second conversion. startPoint must already hold Vpc's
    // result, as it does after the chain above.
    sourceDatum.f(aPoint, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, endPoint);

    // The line is built on the destination ellipsoid, the same datum that the transformation below
    // starts from.
    f ellipsoid = destinationDatum.getEllipsoid();
    com.luciad.internal.view.gxy.p geodeticLine = new com.luciad.internal.view.gxy.p(startPoint, endPoint, ellipsoid);

    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    boolean isLast = com.luciad.internal.view.gxy.m.a(aLabelGeometry);

    a(geodeticLine, isLast, transfo, aR, aLabelGeometry);
  }

  /**
   * Same pattern as paintGeodesicEllipse, but it builds a horizontal offset curve of aAzimuth from
   * the converted Vpc.
   */
  private void paintGeodesicCircle(double aAzimuth, b aModelXYWorldTransformation, R aR, n aLabelGeometry) {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

    com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
    com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

    sourceDatum.f(Vpc, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, startPoint);
    // The azimuth becomes the curve's third argument, in the place aElevation takes for the
    // vertical curve.
    com.luciad.internal.view.overlay.K horzOffsetCurve = new com.luciad.internal.view.overlay.K(startPoint.getX(), startPoint.getY(), aAzimuth);

    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    boolean isLast = com.luciad.internal.view.gxy.m.a(aLabelGeometry);

    a(horzOffsetCurve, isLast, transfo, aR, aLabelGeometry);
  }

  /**
   * Draws the shape's points as a chain of geodesic segments when geodetic is false. With 0 points
   * nothing is painted. With 1 point that point is painted as in the point overload. With 2 or
   * more, one segment is drawn per consecutive pair.
   */
  @Override
  public void b(E aEllipse, b aModelXYWorldTransformation, R aR, n aLabelGeometry) {
    if (geodetic) {
      super.a(aEllipse, aModelXYWorldTransformation, aR, aLabelGeometry);
    } else {
      // getPointCount is read once; points are fetched by index 0 to size - 1.
      int size = aEllipse.getPointCount();
      if (size>1) {
        final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
        final com.luciad.shape.geodesic.R endPoint = new com.luciad.shape.geodesic.R();

        com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
        com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

        h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
        C viewReference = aModelXYWorldTransformation.dmj();
        h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

        sourceDatum.f(aEllipse.getPoint(0), tempPointSrc);
        sourceDatum.g(tempPointSrc, tempPointDst);
        destinationDatum.h(tempPointDst, tempPointSrc);
        destinationDatum.e(tempPointSrc, startPoint);

        f ellipsoid = destinationDatum.getEllipsoid();
        // One line object is reset for each segment through aj, so no new object is made per pair.
        com.luciad.internal.view.gxy.p geodeticLine = new com.luciad.internal.view.gxy.p(ellipsoid);

        TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
        TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

        // For example, with size 3 the loop draws 0→1 and then 1→2, which is two segments.
        for (int i=1; i<size; i++) {
          sourceDatum.f(aEllipse.getPoint(i), tempPointSrc);
          sourceDatum.g(tempPointSrc, tempPointDst);
          destinationDatum.h(tempPointDst, tempPointSrc);
          destinationDatum.e(tempPointSrc, endPoint);
          geodeticLine.aj(startPoint, endPoint);

          // The boolean passed to a is true only for the first segment, i == 1, and false for
          // every later one.
          if (i==1) {
            a(geodeticLine, true, transfo, aR, aLabelGeometry);
          } else {
            a(geodeticLine, false, transfo, aR, aLabelGeometry);
          }

          // The end of this segment becomes the start of the next, so each point goes through the
          // datum chain only once.
          startPoint.move3D(endPoint);
        }
      } else if (size == 1){
        // Same handling as the plain-point branch: paint the point, then label at Vpa, or call
        // dhh() if aM is thrown.
        try {
          a(aEllipse.getPoint(0), aModelXYWorldTransformation, aR);
          aLabelGeometry.bz(Vpa.getX(), Vpa.getY());
        } catch (aM e) {
          aLabelGeometry.dhh();
        }
      }
    }
  }

  /**
   * Paints an elliptical arc centred on aPoint after the datum chain, on either setting of
   * geodetic and without checking Vpd. The rotation handed to the arc is 90 minus
   * aSemiMinorAxisRotation; for example, 30 becomes 60. aM is declared, so failures go to the
   * caller rather than to the label geometry.
   */
  @Override
  public void b(ILcdPoint aPoint, double aSemiMinor, double aSemiMajor, double aStartAngle, double aSemiMinorAxisRotation, double aSweepAngle, b aModelXYWorldTransformation, R aR, n aLabelGeometry) throws aM {

    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

    com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
    com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

    sourceDatum.f(aPoint, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, startPoint);
    // axis rotation -> azimuth rotation
    com.luciad.internal.view.overlay.B ellipse = new com.luciad.internal.view.overlay.B(startPoint, aSemiMinor, aSemiMajor, aStartAngle, 90.0 - aSemiMinorAxisRotation, aSweepAngle, destinationDatum.getEllipsoid(), aG.VcP);

    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    // A single shape is painted, so the flag is fixed at true.
    a(ellipse, true, transfo, aR, aLabelGeometry);
  }

  /**
   * T counterpart of the R point overload: the same branches, with Vpb in place of Vpa for the
   * position passed to bz.
   */
  @Override
  public void b(ILcdPoint aPoint,
                             b aModelXYWorldTransformation,
                             T aGXYNavigationState) {
    if (geodetic) {
      super.a(aPoint, aModelXYWorldTransformation, aGXYNavigationState);
    } else {
      // When Vpd is false, a(aPoint, transformation) runs before Vpb is read, and on aM the state
      // gets dhh().
      if (Vpd) {
        paintGeodesicPoint(aPoint, aModelXYWorldTransformation, aGXYNavigationState);
      } else {
        try {
          a(aPoint, aModelXYWorldTransformation);
          aGXYNavigationState.bz(Vpb.getX(), Vpb.getY());
        } catch (aM e) {
          aGXYNavigationState.dhh();
        }
      }
    }
  }

  /**
   * T counterpart of the azimuth overload. Nothing happens unless Vpd is set; the geodetic flag
   * then picks the superclass point or the offset curve.
   */
  @Override
  public void a(double aAzimuth,
                             b aModelXYWorldTransformation,
                             T aGXYNavigationState) {
    if (Vpd) {
      com.luciad.shape.b.x tempPoint = new com.luciad.shape.geodesic.R(Vpc);
      tempPoint.translate2D(aAzimuth, 0.0);
      if (geodetic) {
        super.a(tempPoint, aModelXYWorldTransformation, aGXYNavigationState);
      } else {
        paintGeodesicCircle(aAzimuth, aModelXYWorldTransformation, aGXYNavigationState);
      }
    }
  }

  /**
   * T counterpart of the elevation overload; the shift of Vpc is (0, aElevation).
   */
  @Override
  public void b(double aElevation,
                             b aModelXYWorldTransformation,
                             T aGXYNavigationState) {
    if(Vpd) {
      com.luciad.shape.b.x tempPoint = new com.luciad.shape.geodesic.R(Vpc);
      tempPoint.translate2D(0.0, aElevation);
      if (geodetic) {
        super.a(tempPoint, aModelXYWorldTransformation, aGXYNavigationState);
      } else {
        paintGeodesicEllipse(aElevation, aModelXYWorldTransformation, aGXYNavigationState);
      }
    }
  }

  /**
   * Same conversion and curve as the R form, but the boolean for a comes from m.f on the T state.
   */
  private void paintGeodesicCircle(double aAzimuth,
                                   b aModelXYWorldTransformation,
                                   T aGXYNavigationState) {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

    com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
    com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

    sourceDatum.f(Vpc, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, startPoint);
    com.luciad.internal.view.overlay.K horzOffsetCurve = new com.luciad.internal.view.overlay.K(startPoint.getX(), startPoint.getY(), aAzimuth);

    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    // m.f is used here where the R forms use m.a; its result is passed on unchanged.
    boolean isLast = com.luciad.internal.view.gxy.m.f(aGXYNavigationState);

    a(horzOffsetCurve, isLast, transfo, aGXYNavigationState);
  }

  /**
   * T form of the vertical offset curve from the converted Vpc.
   */
  private void paintGeodesicEllipse(double aElevation,
                                    b aModelXYWorldTransformation,
                                    T aGXYNavigationState) {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

    com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
    com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

    sourceDatum.f(Vpc, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, startPoint);
    com.luciad.internal.view.overlay.P vertOffsetCurve = new com.luciad.internal.view.overlay.P(startPoint.getX(), startPoint.getY(), aElevation);

    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    boolean isLast = com.luciad.internal.view.gxy.m.f(aGXYNavigationState);

    a(vertOffsetCurve, isLast, transfo, aGXYNavigationState);
  }

  /**
   * T form of the geodesic line from Vpc to aPoint; both ends go through the same four-step datum
   * chain.
   */
  private void paintGeodesicPoint(ILcdPoint aPoint,
                                  b aModelXYWorldTransformation,
                                  T aGXYNavigationState) {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    final com.luciad.shape.geodesic.R endPoint = new com.luciad.shape.geodesic.R();
    h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

    com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
    com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

    sourceDatum.f(Vpc, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, startPoint);

    sourceDatum.f(aPoint, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, endPoint);

    f ellipsoid = destinationDatum.getEllipsoid();
    com.luciad.internal.view.gxy.p geodeticLine = new com.luciad.internal.view.gxy.p(startPoint, endPoint, ellipsoid);

    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    boolean isLast = com.luciad.internal.view.gxy.m.f(aGXYNavigationState);

    a(geodeticLine, isLast, transfo, aGXYNavigationState);
  }

  /**
   * T counterpart of the R polyline overload, with the same 0, 1 and more-than-1 point cases.
   */
  @Override
  public void b(E aEllipse,
                                b aModelXYWorldTransformation,
                                T aGXYNavigationState) {
    if (geodetic) {
      super.a(aEllipse, aModelXYWorldTransformation, aGXYNavigationState);
    } else {
      int size = aEllipse.getPointCount();
      if (size>1) {
        final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
        final com.luciad.shape.geodesic.R endPoint = new com.luciad.shape.geodesic.R();

        com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
        com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

        h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
        C viewReference = aModelXYWorldTransformation.dmj();
        h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

        sourceDatum.f(aEllipse.getPoint(0), tempPointSrc);
        sourceDatum.g(tempPointSrc, tempPointDst);
        destinationDatum.h(tempPointDst, tempPointSrc);
        destinationDatum.e(tempPointSrc, startPoint);

        f ellipsoid = destinationDatum.getEllipsoid();
        com.luciad.internal.view.gxy.p geodeticLine = new com.luciad.internal.view.gxy.p(ellipsoid);

        TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
        TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

        // As in the R form, the flag passed to a is true only when i == 1.
        for (int i=1; i<size; i++) {
          sourceDatum.f(aEllipse.getPoint(i), tempPointSrc);
          sourceDatum.g(tempPointSrc, tempPointDst);
          destinationDatum.h(tempPointDst, tempPointSrc);
          destinationDatum.e(tempPointSrc, endPoint);
          geodeticLine.aj(startPoint, endPoint);

          if (i==1) {
            a(geodeticLine, true, transfo, aGXYNavigationState);
          } else {
            a(geodeticLine, false, transfo, aGXYNavigationState);
          }

          // Advancing startPoint here keeps each segment joined to the one before it.
          startPoint.move3D(endPoint);
        }
      } else if (size == 1){
        // A single point is painted and labelled through Vpb, or dhh() is called on aM.
        try {
          a(aEllipse.getPoint(0), aModelXYWorldTransformation);
          aGXYNavigationState.bz(Vpb.getX(), Vpb.getY());
        } catch (aM e) {
          aGXYNavigationState.dhh();
        }
      }
    }
  }

  /**
   * T form of the arc overload. It ignores geodetic and Vpd, rotates by 90 minus
   * aSemiMinorAxisRotation, and passes true to a.
   */
  @Override
  public void b(ILcdPoint aPoint, double aSemiMinor,
                                 double aSemiMajor,
                                 double aStartAngle,
                                 double aSemiMinorAxisRotation,
                                 double aSweepAngle,
                                 b aModelXYWorldTransformation,
                                 T aGXYNavigationState) throws aM {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    h sourceDatum = ((com.luciad.reference.a)aModelXYWorldTransformation.getModelReference()).emi();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a)viewReference).emi();

    com.luciad.shape.b.aj tempPointSrc = new com.luciad.shape.b.aj();
    com.luciad.shape.b.aj tempPointDst = new com.luciad.shape.b.aj();

    sourceDatum.f(aPoint, tempPointSrc);
    sourceDatum.g(tempPointSrc, tempPointDst);
    destinationDatum.h(tempPointDst, tempPointSrc);
    destinationDatum.e(tempPointSrc, startPoint);
    // axis rotation -> azimuth rotation
    com.luciad.internal.view.overlay.B ellipse = new com.luciad.internal.view.overlay.B(startPoint, aSemiMinor, aSemiMajor, aStartAngle, 90.0 - aSemiMinorAxisRotation, aSweepAngle, destinationDatum.getEllipsoid(), aG.VcP);

    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    TLcdGeodetic2Grid transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    a(ellipse, true, transfo, aGXYNavigationState);
  }

  /**
   * Draws an arc between two view positions. Each position goes through aGXYContext.c and then
   * transfo.d to reach the view datum. The results of geodesy w.a for the pair set the size and
   * rotation of an arc with equal axes, which is painted and then finished with d(aGraphics,
   * true).
   */
  @Override
  public void b(double aX1,
                             double aY1,
                             double aX2,
                             double aY2,
                             double aArcAngle,
                             b aModelXYWorldTransformation,
                             R aGXYContext,
                             Graphics aGraphics) throws aM {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    final com.luciad.shape.geodesic.R endPoint = new com.luciad.shape.geodesic.R();

    // Shared scratch point: each view position is fed through c into it and read by d before the
    // next position overwrites it.
    TLcdXYPoint tempPoint = new TLcdXYPoint();

    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a) viewReference).emi();
    f ellipsoid = destinationDatum.getEllipsoid();
    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    // Unlike the overloads above, no model datum is used; both points come from the view, so only
    // the view datum matters.
    b transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    aGXYContext.c(new TLcdXYPoint(aX1, aY1), tempPoint);
    transfo.d(tempPoint, startPoint);

    aGXYContext.c(new TLcdXYPoint(aX2, aY2), tempPoint);
    transfo.d(tempPoint, endPoint);

    // w.a fills index 0 and index 1 of this two-slot array for the start and end points.
    double[] res = new double[2];
    com.luciad.geodesy.w.a(startPoint, endPoint, ellipsoid, res);

    double semiMajor = res[0];
    // Multiplying by Math.toDegrees(1.0), about 57.2958, is the same as Math.toDegrees(res[1]).
    // For example, 0.5 becomes about 28.65.
    double semiMinorAxisRotation = res[1] * Math.toDegrees(1.0);

    double startAngle = 0.0;
    // Giving both axes the value res[0] means that swapping their order against the other B calls
    // has no effect.
    double semiMinor = semiMajor;

    // ghy() runs before the arc is built and d(aGraphics, true) runs after it is painted, so the
    // painting of the arc sits between these two calls.
    ghy();

    com.luciad.internal.view.overlay.B ellipse = new com.luciad.internal.view.overlay.B(startPoint, semiMajor, semiMinor, startAngle, semiMinorAxisRotation, aArcAngle, ellipsoid, aG.VcP);

    // The flag is true, and Vpe is passed as the extra last argument that the other arc calls do
    // not take.
    a(ellipse, true, transfo, aGXYContext, Vpe);

    d(aGraphics, true);
  }

  /**
   * Converts the two view positions with the same c-then-d steps as the arc overload. It returns
   * the value the view ellipsoid's n gives for them.
   */
  @Override
  public double b(double aX1,
                             double aY1,
                             double aX2,
                             double aY2,
                             b aModelXYWorldTransformation, R aGXYContext) throws aM {
    final com.luciad.shape.geodesic.R startPoint = new com.luciad.shape.geodesic.R();
    final com.luciad.shape.geodesic.R endPoint = new com.luciad.shape.geodesic.R();

    TLcdXYPoint tempPoint = new TLcdXYPoint();
    C viewReference = aModelXYWorldTransformation.dmj();
    h destinationDatum = ((com.luciad.reference.a) viewReference).emi();
    TLcdGeodeticReference referenceDst = new TLcdGeodeticReference(destinationDatum);
    b transfo = new TLcdGeodetic2Grid(referenceDst, viewReference);

    // startPoint must be filled before tempPoint is reused for the second position.
    aGXYContext.c(new TLcdXYPoint(aX1, aY1), tempPoint);
    transfo.d(tempPoint, startPoint);

    aGXYContext.c(new TLcdXYPoint(aX2, aY2), tempPoint);
    transfo.d(tempPoint, endPoint);

    return destinationDatum.getEllipsoid().n(startPoint, endPoint);
  }

  /**
   * Picks a method by the geodetic flag and returns its boolean unchanged. When the flag is true,
   * the b overload receives the identical arguments; otherwise super.a does.
   */
  @Override
  public boolean a(ILcdPoint aStart,
                               ILcdPoint aEnd,
                               double aViewDX,
                               double aViewDY,
                               boolean aIsFirst,
                               int aStatus,
                               b aModelXYWorldTransformation,
                               R aR) {
    if (geodetic) {
      return b(aStart, aEnd, aViewDX, aViewDY, aIsFirst, aStatus, aModelXYWorldTransformation, aR);
    } else {
      return super.a(aStart, aEnd, aViewDX, aViewDY, aIsFirst, aStatus, aModelXYWorldTransformation, aR);
    }
  }

  /**
   * Equality covers the geodetic flag plus eight inherited accessors, all compared with ==. A null
   * argument or any other type gives false. Because the class is final, only GeodeticPainter
   * instances can match.
   */
  @Override
  public boolean equals(Object aOther) {
    if(aOther instanceof GeodeticPainter) {
      final GeodeticPainter other = (GeodeticPainter)aOther;

      // All nine comparisons must hold; the && chain stops at the first mismatch.
      return (
              ghz() == other.ghz()    &&
              ghA()               == other.ghA()                       &&
              dUY()                 == other.dUY()                         &&
              isGeodetic()                        == other.isGeodetic()               &&
              ghw()                 == other.ghw()                         &&
              bER()         == other.bER()                 &&
              bES()         == other.bES()                 &&
              eIc()       == other.eIc()                &&
              ghv() == other.ghv()
      );
    }

    return false;
  }

  /**
   * No state of this class is touched after super.clone() returns.
   */
  @Override
  public Object clone() {
    return super.clone();
  }
}
