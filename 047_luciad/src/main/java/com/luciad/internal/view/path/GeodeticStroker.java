/*
 * Strokes geographic shapes with one of four line types, chosen per shape from its interpolation
 * or set by the caller. Each create method reconfigures and returns one of four sampler instances
 * owned by the stroker, so a returned sampler stays valid only until the next create call of the
 * same kind; ShapeStroker uses each one fully before asking for the next. Great-circle and
 * geodesic segments share the 3D interpolator, rhumb segments use the 2D one, Cartesian segments
 * go to the date-line sampler, and every arc goes to the geodesic arc sampler.
 */
package com.luciad.internal.view.path;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.ArcType;

public class GeodeticStroker extends ShapeStroker {

  private transient Geodesic3DInterpolator geodesicSegmentSampler;
  private transient Geodesic2DInterpolator rhumbSegmentSampler;
  private transient DatelineSegmentSampler datelineSegmentSampler;
  private transient GeodesicArcSampler geodesicArcSampler;

  /**
   * Determines the type of line used to visualize this element.
   */
  private transient ArcType lineType;

  public GeodeticStroker() {
    super();
    geodesicSegmentSampler = new Geodesic3DInterpolator(this);
    rhumbSegmentSampler = new Geodesic2DInterpolator(this);
    datelineSegmentSampler = new DatelineSegmentSampler(this);
    geodesicArcSampler = new GeodesicArcSampler(this);
    lineType = ArcType.GEODESIC;
  }


  @Override
  public void strokeShape(ILcdCurve aAnnotationShape,
                          ModelXYZWorldTransformation aTransformation,
                          PathSink aPathSink) {
    // Polylines are stroked with the line type matching their interpolation.
    if (aAnnotationShape instanceof ILcdCompositeCurve) {
      ILcdCompositeCurve group = (ILcdCompositeCurve) aAnnotationShape;
      for (ILcdCurve curve : group.getCurves()) {
        strokeShape(curve, aTransformation, aPathSink);
      }
    } else if (aAnnotationShape instanceof ILcdPolygon) {
      ILcdPolygon shape = (ILcdPolygon) aAnnotationShape;
      // The line type is swapped only while this polygon is stroked and then put back, so later
      // shapes see the caller's setting.
      ArcType oldLineType = getLineType();
      setLineType(resolveLineType(aAnnotationShape, aAnnotationShape.getInterpolation()));
      strokeClosedPolyline(shape, aTransformation, aPathSink);
      setLineType(oldLineType);
    } else if (aAnnotationShape instanceof Ellipse2D2) {
      Ellipse2D2 shape = (Ellipse2D2) aAnnotationShape;
      ArcType oldLineType = getLineType();
      setLineType(resolveLineType(aAnnotationShape, aAnnotationShape.getInterpolation()));
      strokeOpenPolyline(shape, aTransformation, aPathSink);
      setLineType(oldLineType);
    } else {
      // Polygons, Ellipse2D2 shapes and composites are all caught above, so the superclass reaches
      // only its generic curve branch, sampled with the current line type.
      super.strokeShape(aAnnotationShape, aTransformation, aPathSink);
    }
  }

  private static ArcType resolveLineType(ILcdCurve aShape, String aInterpolation) {
    // Checked before the plain linear case so that linear bounds become rhumb lines; a null
    // interpolation or any unlisted value falls through to geodesic.
    if (aShape instanceof ILcdBounds && "linear".equals(aInterpolation)) {
      return ArcType.RHUMB;
    } else if ("linear".equals(aInterpolation)) {
      return ArcType.CARTESIAN;
    } else if ("rhumb".equals(aInterpolation)) {
      return ArcType.RHUMB;
    } else {
      return ArcType.GEODESIC;
    }
  }

  /**
   * Sets the type of line used to visualize this pen.
   *
   * @param aLineType one of the four supported line types
   */
  public void setLineType(ArcType aLineType) {
    // Only these four types are accepted; a null argument fails with a NullPointerException on
    // toString while the message is built.
    if (aLineType != ArcType.CARTESIAN &&
        aLineType != ArcType.GREAT_CIRCLE &&
        aLineType != ArcType.GEODESIC &&
        aLineType != ArcType.RHUMB) {
      throw new IllegalArgumentException("The line type " + aLineType.toString() +
                                         " is not supported by TLcdGeodeticPen.");
    }
    lineType = aLineType;
  }

  /**
   * Returns the type of line used to visualize this pen.
   *
   * @return the type of line used to visualize this pen.
   */
  public ArcType getLineType() {
    return lineType;
  }

  @Override
  PointSampler createArcSampler(ILcdPoint aCenter, double aSemiMajor, double aSemiMinor, double aRotationAngle,
                                double aStartAngle, double aSweepAngle, ILcdModelReference aModelReference) {
    geodesicArcSampler.configure(aCenter, aSemiMajor, aSemiMinor, aRotationAngle, aStartAngle, aSweepAngle, aModelReference);
    return geodesicArcSampler;
  }

  @Override
  PointSampler createSegmentSampler(ILcdPoint aStartPoint2, ILcdPoint aEndPoint2, ILcdModelReference aModelReference) {
    if (lineType == ArcType.GREAT_CIRCLE || lineType == ArcType.GEODESIC) {
      geodesicSegmentSampler.configure(aStartPoint2, aEndPoint2, aModelReference);
      return geodesicSegmentSampler;
    } else if (lineType == ArcType.RHUMB) {
      rhumbSegmentSampler.configure(aStartPoint2, aEndPoint2, aModelReference);
      return rhumbSegmentSampler;
    } else {
      // setLineType admits only four values, so this branch handles CARTESIAN.
      datelineSegmentSampler.setEndpoints(aStartPoint2, aEndPoint2);
      return datelineSegmentSampler;
    }
  }

}
