/*
 * Draws lines, polylines and arcs for a map pen whose model points lie on an ellipsoid, and
 * measures distances between view positions along a chosen line type. When the geodetic flag is
 * true, line and polyline drawing go to the base pen's default routines. When it is false, each
 * segment is built as a line geometry of the pen's line type, on the ellipsoid taken from the
 * model reference, and handed to appendLine. Non-geodetic segments start at currentModelPoint and
 * depend on hasCurrentPoint, both kept by the base pen and used by the label-geometry and
 * navigation-state overloads alike. Arcs, view lines and distances follow the line type whatever
 * the geodetic flag says.
 */
package com.luciad.view.map;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.geodesy.GreatEllipseUtil;
import com.luciad.internal.view.overlay.GeodeticArc;
import com.luciad.internal.view.overlay.HorizontalOffsetCurve;
import com.luciad.internal.view.overlay.LineFactory;
import com.luciad.internal.view.overlay.LineGeometry;
import com.luciad.internal.view.overlay.VerticalOffsetCurve;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodeticPoint3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.LineType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPen;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.ViewTransformation;

import java.awt.Graphics;

public class GeodeticPen
  extends AbstractGXYPen
  implements GXYPen {
  private static Logger sLogger = LoggerFactory.getLogger(GeodeticPen.class.getName());
  /**
   * Selects the drawing path: true sends line and polyline calls to the base pen's default
   * routines, and false builds segments of lineType here. It defaults to true, as does the
   * no-argument constructor.
   */
  private boolean geodetic = true;
  /**
   * The kind of curve used for non-geodetic segments, arcs, view lines and distances. setLineType
   * keeps it to one of four types, and it starts as GEODESIC.
   */
  private LineType lineType = LineType.GEODESIC;

  public GeodeticPen() {
    this(true);
  }

  public GeodeticPen(boolean geodetic) {
    this.geodetic = geodetic;
  }

  /**
   * Copies the base pen settings through super, then the geodetic flag and line type, which equals
   * also compares.
   */
  public GeodeticPen(GeodeticPen copyFrom) {
    super(copyFrom);
    this.geodetic = copyFrom.isGeodetic();
    this.lineType = copyFrom.getLineType();
  }

  public void setGeodetic(boolean geodetic) {
    this.geodetic = geodetic;
  }

  public boolean isGeodetic() {
    return this.geodetic;
  }

  /**
   * Accepts only GREAT_CIRCLE, GEODESIC, RHUMB_LINE and GREAT_ELLIPSE. Any other value throws
   * IllegalArgumentException and leaves the current type unchanged, so getModelDistance has a
   * branch for every type this setter can store.
   */
  public void setLineType(LineType tLcdLineType) {
    if (tLcdLineType == LineType.GREAT_CIRCLE || tLcdLineType == LineType.GEODESIC || tLcdLineType == LineType.RHUMB_LINE || tLcdLineType == LineType.GREAT_ELLIPSE) {
      this.lineType = tLcdLineType;
    } else {
      throw new IllegalArgumentException("The line type " + tLcdLineType.toString() + " is not supported by TLcdGeodeticPen.");
    }
  }

  public LineType getLineType() {
    return this.lineType;
  }

  @Override
  public void lineTo(ILcdPoint point2, ILcdModelXYWorldTransformation xyWorldTransformation, ViewTransformation layerViewTransformationAdapter, LabelGeometry labelGeometry) {
    // The geodetic case defers entirely to the base implementation.
    if (this.geodetic) {
      this.defaultLineTo(point2, xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
    } else if (this.hasCurrentPoint) {
      // The cast requires the model reference to be a GeodeticModelReference; any other reference
      // throws ClassCastException before anything is appended.
      Ellipsoid ellipsoid = ((GeodeticModelReference) xyWorldTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
      // The segment runs from the pen's current model point to point2. LineFactory.isFinished on
      // the label geometry decides whether appendLine treats it as the start of a new run.
      this.appendLine(LineFactory.createLine(this.currentModelPoint, point2, ellipsoid, this.lineType), LineFactory.isFinished(labelGeometry), xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
    } else {
      // Without a current point there is nothing to connect, so the point is only converted to
      // view coordinates and passed to scaleBy. A point outside the transformation's bounds calls
      // beginUpdate instead, and nothing is drawn.
      try {
        this.toViewPoint(point2, xyWorldTransformation, layerViewTransformationAdapter);
        labelGeometry.scaleBy(this.currentViewPoint.getX(), this.currentViewPoint.getY());
      } catch (TLcdOutOfBoundsException conversionException) {
        labelGeometry.beginUpdate();
      }
    }
  }

  @Override
  public void horizontalLineTo(double offset, ILcdModelXYWorldTransformation xyWorldTransformation, ViewTransformation layerViewTransformationAdapter, LabelGeometry labelGeometry) {
    // Without a current point the call does nothing, since the offset has no origin.
    if (this.hasCurrentPoint) {
      if (this.geodetic) {
        // The current point is copied before translate2D, so currentModelPoint itself is not moved
        // by the offset.
        ILcd3DEditablePoint geodeticPoint3D = new GeodeticPoint3D(this.currentModelPoint);
        geodeticPoint3D.translate2D(offset, 0.0);
        this.defaultLineTo(geodeticPoint3D, xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
      } else {
        // In the non-geodetic case the raw offset goes to HorizontalOffsetCurve, with the current
        // x and y as its origin, instead of a translated end point.
        this.appendLine(new HorizontalOffsetCurve(this.currentModelPoint.getX(), this.currentModelPoint.getY(), offset), LineFactory.isFinished(labelGeometry), xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
      }
    }
  }

  @Override
  public void verticalLineTo(double offset, ILcdModelXYWorldTransformation xyWorldTransformation, ViewTransformation layerViewTransformationAdapter, LabelGeometry labelGeometry) {
    if (this.hasCurrentPoint) {
      if (this.geodetic) {
        ILcd3DEditablePoint geodeticPoint3D = new GeodeticPoint3D(this.currentModelPoint);
        geodeticPoint3D.translate2D(0.0, offset);
        this.defaultLineTo(geodeticPoint3D, xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
      } else {
        // Mirrors horizontalLineTo, with the offset applied along y through VerticalOffsetCurve.
        this.appendLine(new VerticalOffsetCurve(this.currentModelPoint.getX(), this.currentModelPoint.getY(), offset), LineFactory.isFinished(labelGeometry), xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
      }
    }
  }

  @Override
  public void polylineTo(ILcdPointList ellipseShape, ILcdModelXYWorldTransformation xyWorldTransformation, ViewTransformation layerViewTransformationAdapter, LabelGeometry labelGeometry) {
    if (this.geodetic) {
      this.defaultPolylineTo(ellipseShape, xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
    } else {
      LineGeometry lineGeometry;
      int pointCount = ellipseShape.getPointCount();
      // One LineGeometry is reused for all segments. Each pass loads points i and i+1 and appends
      // them, marking only the first as a new start. For three points this appends (0,1) with true
      // and (1,2) with false, so the polyline stays one connected run.
      if (pointCount > 1) {
        lineGeometry = LineFactory.createLine(((GeodeticModelReference) xyWorldTransformation.getModelReference()).getGeodeticDatum().getEllipsoid(), this.lineType);
        for (int i = 0; i < pointCount - 1; ++i) {
          lineGeometry.setPointsFrom(ellipseShape, i, i + 1);
          this.appendLine(lineGeometry, i == 0, xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
        }
      } else if (pointCount == 1) {
        try {
          this.toViewPoint(ellipseShape.getPoint(0), xyWorldTransformation, layerViewTransformationAdapter);
          labelGeometry.scaleBy(this.currentViewPoint.getX(), this.currentViewPoint.getY());
        } catch (TLcdOutOfBoundsException conversionException) {
          labelGeometry.beginUpdate();
        }
      }
    }
  }

  @Override
  public void arcTo(ILcdPoint focalCenter, double majorAxis, double minorAxis, double orientedNorth, double axis, double angle, ILcdModelXYWorldTransformation xyWorldTransformation, ViewTransformation layerViewTransformationAdapter, LabelGeometry labelGeometry) throws TLcdOutOfBoundsException {
    Ellipsoid ellipsoid = ((GeodeticModelReference) xyWorldTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
    // The arc is built whatever the geodetic flag says and is always appended as a new start. The
    // start angle passed on is 90 - axis, so axis 30 becomes 60 and axis 90 becomes 0.
    this.appendLine(new GeodeticArc(focalCenter, majorAxis, minorAxis, orientedNorth, 90.0 - axis, angle, ellipsoid, this.lineType), true, xyWorldTransformation, layerViewTransformationAdapter, labelGeometry);
  }

  @Override
  public void lineTo(ILcdPoint point2, ILcdModelXYWorldTransformation xyWorldTransformation, GXYNavigationState xyNavigationState) {
    if (this.geodetic) {
      this.defaultLineTo(point2, xyWorldTransformation, xyNavigationState);
    } else {
      // Builds the segment the same way as the label overload, with the start flag taken from
      // LineFactory.isFinished on the navigation state.
      Ellipsoid ellipsoid = ((GeodeticModelReference) xyWorldTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
      this.appendLine(LineFactory.createLine(this.currentModelPoint, point2, ellipsoid, this.lineType), LineFactory.isFinished(xyNavigationState), xyWorldTransformation, xyNavigationState);
    }
  }

  @Override
  public void horizontalLineTo(double offset, ILcdModelXYWorldTransformation xyWorldTransformation, GXYNavigationState xyNavigationState) {
    if (this.hasCurrentPoint) {
      // The translated copy is made before the branch, but only the geodetic case uses it; the
      // non-geodetic case passes the raw offset to HorizontalOffsetCurve.
      ILcd3DEditablePoint geodeticPoint3D = new GeodeticPoint3D(this.currentModelPoint);
      geodeticPoint3D.translate2D(offset, 0.0);
      if (this.geodetic) {
        this.defaultLineTo(geodeticPoint3D, xyWorldTransformation, xyNavigationState);
      } else {
        this.appendLine(new HorizontalOffsetCurve(this.currentModelPoint.getX(), this.currentModelPoint.getY(), offset), LineFactory.isFinished(xyNavigationState), xyWorldTransformation, xyNavigationState);
      }
    }
  }

  @Override
  public void verticalLineTo(double offset, ILcdModelXYWorldTransformation xyWorldTransformation, GXYNavigationState xyNavigationState) {
    if (this.hasCurrentPoint) {
      ILcd3DEditablePoint geodeticPoint3D = new GeodeticPoint3D(this.currentModelPoint);
      geodeticPoint3D.translate2D(0.0, offset);
      if (this.geodetic) {
        this.defaultLineTo(geodeticPoint3D, xyWorldTransformation, xyNavigationState);
      } else {
        this.appendLine(new VerticalOffsetCurve(this.currentModelPoint.getX(), this.currentModelPoint.getY(), offset), LineFactory.isFinished(xyNavigationState), xyWorldTransformation, xyNavigationState);
      }
    }
  }

  @Override
  public void polylineTo(ILcdPointList ellipseShape, ILcdModelXYWorldTransformation xyWorldTransformation, GXYNavigationState xyNavigationState) {
    if (this.geodetic) {
      this.defaultPolylineTo(ellipseShape, xyWorldTransformation, xyNavigationState);
    } else {
      LineGeometry lineGeometry;
      int pointCount = ellipseShape.getPointCount();
      if (pointCount > 1) {
        lineGeometry = LineFactory.createLine(((GeodeticModelReference) xyWorldTransformation.getModelReference()).getGeodeticDatum().getEllipsoid(), this.lineType);
        for (int i = 0; i < pointCount - 1; ++i) {
          lineGeometry.setPointsFrom(ellipseShape, i, i + 1);
          this.appendLine(lineGeometry, i == 0, xyWorldTransformation, xyNavigationState);
        }
      } else if (pointCount == 1) {
        // For a single point, the world position is fed to zoomBy. An out-of-bounds conversion
        // calls undo on the navigation state instead.
        try {
          this.toWorldPoint(ellipseShape.getPoint(0), xyWorldTransformation);
          xyNavigationState.zoomBy(this.currentWorldPoint.getX(), this.currentWorldPoint.getY());
        } catch (TLcdOutOfBoundsException conversionException) {
          xyNavigationState.undo();
        }
      }
    }
  }

  @Override
  public void arcTo(ILcdPoint focalCenter, double majorAxis, double minorAxis, double orientedNorth, double axis, double angle, ILcdModelXYWorldTransformation xyWorldTransformation, GXYNavigationState xyNavigationState) throws TLcdOutOfBoundsException {
    Ellipsoid ellipsoid = ((GeodeticModelReference) xyWorldTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
    this.appendLine(new GeodeticArc(focalCenter, majorAxis, minorAxis, orientedNorth, 90.0 - axis, angle, ellipsoid, this.lineType), true, xyWorldTransformation, xyNavigationState);
  }

  @Override
  public void drawViewLine(double firstX, double firstY, double secondX, double secondY, double size, ILcdModelXYWorldTransformation xyWorldTransformation, ViewTransformation layerViewTransformationAdapter, Graphics g) throws TLcdOutOfBoundsException {
    // Turns two view positions into model points, then draws from the first a circular arc whose
    // radius is the ellipsoidal distance between them and whose start angle is the azimuth toward
    // the second; size is passed as the arc angle. The arc is built in the pen's temporary
    // geometry, which is reset first so earlier contents are not drawn again, and is then painted
    // to g.
    GeodeticPoint3D startPoint = new GeodeticPoint3D();
    GeodeticPoint3D endPoint = new GeodeticPoint3D();
    MutablePoint2D mutablePoint2D = new MutablePoint2D();
    double[] distanceAndAzimuth = new double[2];
    Ellipsoid ellipsoid = ((GeodeticModelReference) xyWorldTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
    layerViewTransformationAdapter.unprojectShape(new MutablePoint2D(firstX, firstY), mutablePoint2D);
    xyWorldTransformation.transformPoint3D(mutablePoint2D, startPoint);
    // mutablePoint2D is reused for the second position, so the first must be transformed into
    // startPoint before it is overwritten.
    layerViewTransformationAdapter.unprojectShape(new MutablePoint2D(secondX, secondY), mutablePoint2D);
    xyWorldTransformation.transformPoint3D(mutablePoint2D, endPoint);
    // Fills distanceAndAzimuth with the ellipsoidal distance at index 0 and the azimuth at index
    // 1.
    GeodesyUtil.distanceAndAzimuth(startPoint, endPoint, ellipsoid, distanceAndAzimuth);
    double distance = distanceAndAzimuth[0];
    // azimuth converted from radians to degrees
    double azimuth = distanceAndAzimuth[1] * 57.29577951308232;
    this.resetTempGeometry();
    // Both axes equal the distance and the orientation is 0, so the arc is a circle around
    // startPoint.
    this.appendLine(new GeodeticArc(startPoint, distance, distance, 0.0, azimuth, size, ellipsoid, this.lineType), true, xyWorldTransformation, layerViewTransformationAdapter, this.tempGeometry);
    this.drawTempGeometry(g, true);
  }

  @Override
  public double getModelDistance(double firstX, double firstY, double secondX, double secondY, ILcdModelXYWorldTransformation xyWorldTransformation, ViewTransformation layerViewTransformationAdapter) throws TLcdOutOfBoundsException {
    // Converts both view positions to model points the same way drawViewLine does, then measures
    // between them on the ellipsoid with the formula for lineType.
    GeodeticPoint3D startPoint = new GeodeticPoint3D();
    GeodeticPoint3D endPoint = new GeodeticPoint3D();
    MutablePoint2D mutablePoint2D = new MutablePoint2D();
    Ellipsoid ellipsoid = ((GeodeticModelReference) xyWorldTransformation.getModelReference()).getGeodeticDatum().getEllipsoid();
    layerViewTransformationAdapter.unprojectShape(new MutablePoint2D(firstX, firstY), mutablePoint2D);
    xyWorldTransformation.transformPoint3D(mutablePoint2D, startPoint);
    layerViewTransformationAdapter.unprojectShape(new MutablePoint2D(secondX, secondY), mutablePoint2D);
    xyWorldTransformation.transformPoint3D(mutablePoint2D, endPoint);
    if (this.lineType == LineType.GEODESIC) {
      return ellipsoid.geodesicDistance(startPoint, endPoint);
    }
    if (this.lineType == LineType.RHUMB_LINE) {
      return ellipsoid.rhumblineDistance(startPoint, endPoint);
    }
    if (this.lineType == LineType.GREAT_ELLIPSE) {
      return GreatEllipseUtil.distance(startPoint, endPoint, ellipsoid);
    }
    if (this.lineType == LineType.GREAT_CIRCLE) {
      // The great-circle distance is an angle, which is turned into a length on a sphere with the
      // ellipsoid's mean radius.
      return SphereUtil.arcLength(TLcdSphereUtil.greatCircleDistance(startPoint, endPoint), ellipsoid.getMeanRadius());
    }
    throw new IllegalArgumentException("Unsupported line type: " + this.lineType);
  }

  @Override
  public boolean intersects(ILcdPoint shapePoint2D, ILcdPoint shapePoint2D2, double firstControlPoint, double secondControlPoint, boolean firstInfiniteLine, int infiniteLineDirection, ILcdModelXYWorldTransformation xyWorldTransformation, ViewTransformation layerViewTransformationAdapter) {
    // The geodetic flag picks the geodetic intersection test; otherwise the base pen's test is
    // used.
    if (this.geodetic) {
      return this.intersectsGeodetic(shapePoint2D, shapePoint2D2, firstControlPoint, secondControlPoint, firstInfiniteLine, infiniteLineDirection, xyWorldTransformation, layerViewTransformationAdapter);
    }
    return super.intersects(shapePoint2D, shapePoint2D2, firstControlPoint, secondControlPoint, firstInfiniteLine, infiniteLineDirection, xyWorldTransformation, layerViewTransformationAdapter);
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof GeodeticPen) {
      GeodeticPen geodeticPen = (GeodeticPen) object;
      // Two pens are equal when all these settings match, base pen settings included. Because the
      // test uses instanceof, a subclass instance with equal settings also compares equal.
      return this.minRecursionDepth == geodeticPen.getMinRecursionDepth() && this.maxRecursionDepth == geodeticPen.getMaxRecursionDepth() && this.threshold == geodeticPen.getThreshold() && this.geodetic == geodeticPen.isGeodetic() && this.lineType == geodeticPen.getLineType() && this.getAngleThreshold() == geodeticPen.getAngleThreshold() && this.isAntiAliasing() == geodeticPen.isAntiAliasing() && this.isHighQuality() == geodeticPen.isHighQuality() && this.getMaxSegmentCount() == geodeticPen.getMaxSegmentCount() && this.getDiscretizationStep() == geodeticPen.getDiscretizationStep();
    }
    return false;
  }

  @Override
  public Object clone() {
    return super.clone();
  }

}
