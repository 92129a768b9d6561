package com.luciad.view.map;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.overlay.LineFactory;
import com.luciad.internal.view.overlay.SegmentLine;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.graphics.AbstractGXYPen;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.ViewTransformation;

import java.awt.Graphics;

/**
 * Pen that, when not geodetic, draws straight segments between the points it is given.
 * When geodetic, drawing is left to the base pen.
 */
public final class PlanarPen
    extends AbstractGXYPen
    implements GXYPen {

  /**
   * Defaults to true, so the no-argument constructor gives a pen that delegates to the base pen.
   */
  private boolean geodetic = true;

  /**
   * Creates a new geodetic pen.
   */
  public PlanarPen() {
    this(true);
  }

  public PlanarPen(boolean geodetic) {
    this.geodetic = geodetic;
  }

  /**
   * Creates a copy of the original pen.
   *
   * @param original the pen to copy.
   */
  public PlanarPen(PlanarPen original) {
    super(original);
    this.geodetic = original.geodetic;
  }

  /**
   * Indicates whether to draw segments as planar or geodetic.
   *
   * @param geodetic <code>true</code> for geodetic segments,
   *                 <code>false</code> for planar segments.
   */
  public void setGeodetic(boolean geodetic) {
    this.geodetic = geodetic;
  }

  /**
   * Returns the type of segment to draw.
   *
   * @return <code>true</code> for geodetic segments,
   *         <code>false</code> for planar segments.
   */
  public boolean isGeodetic() {
    return geodetic;
  }

  /**
   * With no current point, only the label geometry is moved to the converted point; a failed
   * conversion calls beginUpdate instead.
   */
  @Override
  public void lineTo(ILcdPoint destination, ILcdModelXYWorldTransformation mw, ViewTransformation vw, LabelGeometry labelGeometry) {
    if (geodetic) {
      defaultLineTo(destination, mw, vw, labelGeometry);
    } else if (hasCurrentPoint) {
      drawSegment(destination, mw, vw, labelGeometry);
    } else {
      try {
        toViewPoint(destination, mw, vw);
        labelGeometry.scaleBy(currentViewPoint.getX(), currentViewPoint.getY());
      } catch (TLcdOutOfBoundsException e) {
        labelGeometry.beginUpdate();
      }
    }
  }

  /**
   * Draws a horizontal line from the current position of this
   * pen to a point at a given offset.
   *
   * @param planarOffset   the offset from the current position.
   * @param mw             the associated transformation between model and world coordinates of the map.
   * @param vw             the associated transformation between world and view coordinates of the map.
   * @param labelGeometry  the geometry to draw into.
   */
  @Override
  public void horizontalLineTo(double planarOffset, ILcdModelXYWorldTransformation mw, ViewTransformation vw, LabelGeometry labelGeometry) {
    if (hasCurrentPoint) {
      // A translated copy is used so that currentModelPoint is not moved before the segment is
      // drawn.
      ILcd3DEditablePoint cursor = new Point3D(currentModelPoint);
      cursor.translate2D(planarOffset, 0.0);
      if (geodetic) {
        defaultLineTo(cursor, mw, vw, labelGeometry);
      } else {
        drawSegment(cursor, mw, vw, labelGeometry);
      }
    }
  }

  /**
   * Draws a vertical line from the current position of this
   * pen to a point at a given offset.
   *
   * @param planarOffset   the offset from the current position.
   * @param mw             the associated transformation between model and world coordinates of the map.
   * @param vw             the associated transformation between world and view coordinates of the map.
   * @param labelGeometry  the geometry to draw into.
   */
  @Override
  public void verticalLineTo(double planarOffset, ILcdModelXYWorldTransformation mw, ViewTransformation vw, LabelGeometry labelGeometry) {
    if (hasCurrentPoint) {
      ILcd3DEditablePoint cursor = new Point3D(currentModelPoint);
      cursor.translate2D(0.0, planarOffset);
      if (geodetic) {
        defaultLineTo(cursor, mw, vw, labelGeometry);
      } else {
        drawSegment(cursor, mw, vw, labelGeometry);
      }
    }
  }

  /**
   * The segment starts a new path or continues the current one, depending on
   * LineFactory.isFinished for the label geometry.
   */
  private void drawSegment(ILcdPoint destination, ILcdModelXYWorldTransformation mw, ViewTransformation vw, LabelGeometry labelGeometry) {
    this.appendLine(new SegmentLine(currentModelPoint, destination), LineFactory.isFinished(labelGeometry), mw, vw, labelGeometry);
  }

  /**
   * Draws the segments between the consecutive points of a shape.
   *
   * @param ellipseShape  the shape to be drawn.
   * @param mw            the associated transformation between model and world coordinates of the map.
   * @param vw            the associated transformation between world and view coordinates of the map.
   * @param labelGeometry the geometry to draw into.
   */
  @Override
  public void polylineTo(ILcdPointList ellipseShape, ILcdModelXYWorldTransformation mw, ViewTransformation vw, LabelGeometry labelGeometry) {
    // Zero points draw nothing, a single point only positions the label geometry, and N points
    // give N - 1 straight segments.
    if (geodetic) {
      defaultPolylineTo(ellipseShape, mw, vw, labelGeometry);
    } else {
      //straight segments between consecutive points
      int vertexCount = ellipseShape.getPointCount();

      if (vertexCount > 1) {
        // One segment object is reused for every pair and refilled before each append.
        SegmentLine currentSegment = new SegmentLine();
        for (int i = 0; i < vertexCount - 1; i++) {
          currentSegment.setPoints(ellipseShape.getPoint(i), ellipseShape.getPoint(i + 1));
          // Only the first segment passes true, so the rest continue the same path.
          if (i == 0) {
            appendLine(currentSegment, true, mw, vw, labelGeometry);
          } else {
            appendLine(currentSegment, false, mw, vw, labelGeometry);
          }
        }
      } else if (vertexCount == 1) {
        try {
          this.toViewPoint(ellipseShape.getPoint(0), mw, vw);
          labelGeometry.scaleBy(currentViewPoint.getX(), currentViewPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          labelGeometry.beginUpdate();
        }
      }
    }
  }

  /**
   * Draws an elliptical arc segment.
   *
   * @param point1       a focal point of the ellipse.
   * @param majorAxis    the major axis.
   * @param minorAxis    the minor axis.
   * @param orientation  the orientation of the major axis.
   * @param degreesAngle the start angle.
   * @param arcAngle     the angle length.
   * @param xyWorld      the associated transformation between model and world coordinates of the map.
   * @param aXYView      the associated transformation between world and view coordinates of the map.
   * @param labelGeometry the geometry to draw into.
   *
   * @throws ConversionException
   *          in case the conversion from model to view coordinates fails.
   */
  @Override
  public void arcTo(ILcdPoint point1, double majorAxis, double minorAxis, double orientation, double degreesAngle,
                double arcAngle, ILcdModelXYWorldTransformation xyWorld,
                ViewTransformation aXYView, LabelGeometry labelGeometry) throws TLcdOutOfBoundsException {
    // Arcs always go to the base implementation, whatever the geodetic flag.
    defaultArcTo(point1, majorAxis, minorAxis, orientation, degreesAngle, arcAngle, xyWorld, aXYView, labelGeometry);
  }

  /**
   * With no current point, the navigation state is zoomed about the point's world position; a
   * failed conversion calls undo.
   */
  @Override
  public void lineTo(ILcdPoint destination, ILcdModelXYWorldTransformation mw, GXYNavigationState navigationState) {
    if (geodetic) {
      defaultLineTo(destination, mw, navigationState);
    } else if (hasCurrentPoint) {
      drawSegment(destination, mw, navigationState);
    } else {
      try {
        this.toWorldPoint(destination, mw);
        navigationState.zoomBy(currentWorldPoint.getX(), currentWorldPoint.getY());
      } catch (TLcdOutOfBoundsException e) {
        navigationState.undo();
      }
    }
  }

  /**
   * Draws a horizontal line from the current position of this
   * pen to a point at a given offset.
   *
   * @param planarOffset     the offset from the current position.
   * @param mw               the associated transformation between model and world coordinates of the map.
   * @param navigationState  the navigation state to draw into.
   */
  @Override
  public void horizontalLineTo(double planarOffset, ILcdModelXYWorldTransformation mw, GXYNavigationState navigationState) {
    if (hasCurrentPoint) {
      ILcd3DEditablePoint cursor = new Point3D(currentModelPoint);
      cursor.translate2D(planarOffset, 0.0);
      if (geodetic) {
        defaultLineTo(cursor, mw, navigationState);
      } else {
        drawSegment(cursor, mw, navigationState);
      }
    }
  }

  /**
   * Draws a vertical line from the current position of this
   * pen to a point at a given offset.
   *
   * @param planarOffset     the offset from the current position.
   * @param mw               the associated transformation between model and world coordinates of the map.
   * @param navigationState  the navigation state to draw into.
   */
  @Override
  public void verticalLineTo(double planarOffset, ILcdModelXYWorldTransformation mw, GXYNavigationState navigationState) {
    if (hasCurrentPoint) {
      ILcd3DEditablePoint cursor = new Point3D(currentModelPoint);
      cursor.translate2D(0.0, planarOffset);
      if (geodetic) {
        defaultLineTo(cursor, mw, navigationState);
      } else {
        drawSegment(cursor, mw, navigationState);
      }
    }
  }

  private void drawSegment(ILcdPoint destination, ILcdModelXYWorldTransformation mw, GXYNavigationState navigationState) {
    this.appendLine(new SegmentLine(currentModelPoint, destination), LineFactory.isFinished(navigationState), mw, navigationState);
  }

  /**
   * Draws the segments between the consecutive points of a shape.
   *
   * @param ellipseShape     the shape to be drawn.
   * @param mw               the associated transformation between model and world coordinates of the map.
   * @param navigationState  the navigation state to draw into.
   */
  @Override
  public void polylineTo(ILcdPointList ellipseShape, ILcdModelXYWorldTransformation mw, GXYNavigationState navigationState) {
    if (geodetic) {
      defaultPolylineTo(ellipseShape, mw, navigationState);
    } else {
      //straight segments between consecutive points
      int vertexCount = ellipseShape.getPointCount();

      if (vertexCount > 1) {
        SegmentLine currentSegment = new SegmentLine();
        for (int i = 0; i < vertexCount - 1; i++) {
          currentSegment.setPoints(ellipseShape.getPoint(i), ellipseShape.getPoint(i + 1));
          if (i == 0) {
            appendLine(currentSegment, true, mw, navigationState);
          } else {
            appendLine(currentSegment, false, mw, navigationState);
          }
        }
      } else if (vertexCount == 1) {
        try {
          this.toWorldPoint(ellipseShape.getPoint(0), mw);
          navigationState.zoomBy(currentWorldPoint.getX(), currentWorldPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          navigationState.undo();
        }
      }
    }
  }

  /**
   * Draws an elliptical arc segment.
   *
   * @param point1           a focal point of the ellipse.
   * @param majorAxis        the major axis.
   * @param minorAxis        the minor axis.
   * @param orientation      the orientation of the major axis.
   * @param degreesAngle     the start angle.
   * @param arcAngle         the angle length.
   * @param xyWorld          the associated transformation between model and world coordinates of the map.
   * @param xyNavigationState   the navigation state to draw into.
   *
   * @throws ConversionException
   *          in case the conversion from model to view coordinates fails.
   */
  @Override
  public void arcTo(ILcdPoint point1, double majorAxis, double minorAxis, double orientation,
                double degreesAngle, double arcAngle, ILcdModelXYWorldTransformation xyWorld,
                GXYNavigationState xyNavigationState) throws TLcdOutOfBoundsException {
    defaultArcTo(point1, majorAxis, minorAxis, orientation, degreesAngle, arcAngle, xyWorld, xyNavigationState);
  }

  /**
   * Draws a circular arc from the source point, oriented toward the destination, using the
   * Cartesian distance as both axes and dashSpaceLength as the arc angle.
   */
  @Override
  public void drawViewLine(double sourceViewX,
                double sourceViewY,
                double destViewX,
                double destViewY,
                double dashSpaceLength,
                ILcdModelXYWorldTransformation mw,
                ViewTransformation vw,
                Graphics graphics) throws TLcdOutOfBoundsException {
    Point3D sourcePoint = new Point3D();
    Point3D destPoint = new Point3D();
    MutablePoint2D modelPoint = new MutablePoint2D();
    // The 2D buffer is reused for both points, so the source point must be transformed before the
    // buffer is overwritten.
    vw.unprojectShape(new MutablePoint2D(sourceViewX, sourceViewY), modelPoint);
    mw.worldPoint2modelSFCT(modelPoint, sourcePoint);
    vw.unprojectShape(new MutablePoint2D(destViewX, destViewY), modelPoint);
    mw.worldPoint2modelSFCT(modelPoint, destPoint);

    //first compute the distance between both points
    double ellipseMajorAxis = TLcdCartesian.distance2D(sourcePoint, destPoint);
    double ellipseMinorAxis = ellipseMajorAxis;
    double ellipseOrientation = 0;

    //compute orientation
    double grad = Math.atan2(destPoint.getY() - sourcePoint.getY(), destPoint.getX() - sourcePoint.getX());
    double ellipseAzimuth = grad * (180.0d / Math.PI);

    //draw the line
    this.resetTempGeometry();
    this.defaultArcTo(sourcePoint, ellipseMajorAxis, ellipseMinorAxis, ellipseOrientation, ellipseAzimuth, dashSpaceLength, mw, vw, tempGeometry);
    this.drawTempGeometry(graphics, true);
  }

  @Override
  public double getModelDistance(double sourceViewX,
                  double sourceViewY,
                  double destViewX,
                  double destViewY,
                  ILcdModelXYWorldTransformation mw,
                  ViewTransformation vw) throws TLcdOutOfBoundsException {
    return computeDistance(sourceViewX, sourceViewY, destViewX, destViewY, mw, vw);
  }

  /**
   * Straight-line model distance between two view positions; the geodetic flag is ignored.
   */
  public double computeDistance(double sourceViewX,
                                double sourceViewY,
                                double destViewX,
                                double destViewY,
                                ILcdModelXYWorldTransformation mw,
                                ViewTransformation vw) throws TLcdOutOfBoundsException {
    Point3D sourcePoint = new Point3D();
    Point3D destPoint = new Point3D();
    MutablePoint2D modelPoint = new MutablePoint2D();
    vw.unprojectShape(new MutablePoint2D(sourceViewX, sourceViewY), modelPoint);
    mw.worldPoint2modelSFCT(modelPoint, sourcePoint);
    vw.unprojectShape(new MutablePoint2D(destViewX, destViewY), modelPoint);
    mw.worldPoint2modelSFCT(modelPoint, destPoint);

    return TLcdCartesian.distance2D(sourcePoint, destPoint);
  }


  @Override
  public boolean intersects(
      ILcdPoint shapePoint2D,
      ILcdPoint shapePoint2D2,
      double firstControlPoint,
      double secondControlPoint,
      boolean firstInfiniteLine,
      int infiniteLineDirection,
      ILcdModelXYWorldTransformation xyWorldTransformation,
      ViewTransformation layerViewTransformationAdapter) {
    if (geodetic) {
      //compute geodetic intersection
      return intersectsGeodetic(
          shapePoint2D,
          shapePoint2D2,
          firstControlPoint,
          secondControlPoint,
          firstInfiniteLine,
          infiniteLineDirection,
          xyWorldTransformation,
          layerViewTransformationAdapter
      );
    }

    //compute planar intersection
    return super.intersects(
        shapePoint2D,
        shapePoint2D2,
        firstControlPoint,
        secondControlPoint,
        firstInfiniteLine,
        infiniteLineDirection,
        xyWorldTransformation,
        layerViewTransformationAdapter
    );
  }

  /**
   * Compares base settings and the geodetic flag. hashCode is not overridden here, so equal pens
   * may not share a hash.
   */
  @Override
  public boolean equals(Object value) {
    if (value instanceof PlanarPen) {
      PlanarPen that = (PlanarPen) value;
      return
          getMinRecursionDepth() == that.getMinRecursionDepth() &&
          getMaxRecursionDepth() == that.getMaxRecursionDepth() &&
          getThreshold() == that.getThreshold() &&
          this.isGeodetic() == that.isGeodetic() &&
          this.getAngleThreshold() == that.getAngleThreshold() &&
          this.isAntiAliasing() == that.isAntiAliasing() &&
          this.isHighQuality() == that.isHighQuality() &&
          this.getMaxSegmentCount() == that.getMaxSegmentCount() &&
          this.getDiscretizationStep() == that.getDiscretizationStep();
    }

    return false;
  }


  @Override
  public Object clone() {
    return super.clone();
  }
}
