package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geodesy.TLinEllipsoidLinearInterpolationUtil;
import com.luciad.internal.view.gxy.InitializablePath;
import com.luciad.internal.view.gxy.EllipticalArcPath;
import com.luciad.internal.view.gxy.HorizontalLinePath;
import com.luciad.internal.view.gxy.VerticalLinePath;
import com.luciad.internal.view.gxy.TLinGXYPenUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * This pen connects each vertex either by straight lines or by geodetic lines.
 * <p>
 * The geodetic behavior can be changed to rhumbline or to orthodromic lines.
 * Additionally, it is also possible to work with Cartesian lines between points.
 * </p>
 */
public class TLcdGeodeticPen extends ALcdGXYPen implements ILcdGXYPen {

  /**
   * Shared by every instance of the pen.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGeodeticPen.class.getName());

  /**
   * Defaults to straight lines, so the geodetic line type only matters once this is set to false.
   */
  private boolean straightLineMode = true;
  /**
   * Used only when straight-line mode is off, and by modelDistance in either mode.
   */
  private TLcdLineType lineType = TLcdLineType.GEODETIC;

  /**
   * The class instance constructor.
   * Creates a geodetic line pen with straight lines between points by default.
   */
  public TLcdGeodeticPen() {
    // Straight-line mode by default, matching the field's initial value.
    this(true);
  }

  /**
   * Constructs a geodetic line pen with straight lines between points
   * or with geodetic lines.
   * @param aStraightLineMode true if straight lines between each point
   *                          should be used. <code>false</code> if geodetic
   *                          lines are used between each point.
   */
  public TLcdGeodeticPen(boolean aStraightLineMode) {
    straightLineMode = aStraightLineMode;
  }

  /**
   * Sets whether the lines should be geodetic or straight lines between points.
   * @param aStraightLineMode true if straight lines between each point
   *                          should be used. <code>false</code> if geodetic
   *                          lines are used between each point.
   */
  public void setStraightLineMode(boolean aStraightLineMode) {
    straightLineMode = aStraightLineMode;
  }

  /**
   * Indicates whether the lines are straight or geodetic.
   *
   * @return <code>true</code> if straight lines between each point
   *         are used. <code>false</code> if geodetic lines are used
   *         between each point.
   */
  public boolean isStraightLineMode() {
    return straightLineMode;
  }

  /**
   * Sets the type of line.
   * <p/>
   * The supported types of line are {@link TLcdLineType#GEODETIC geodetic},
   * {@link TLcdLineType#RHUMBLINE rhumbline}, {@link TLcdLineType#GREATCIRCLE greatcircle} and {@link TLcdLineType#CARTESIAN cartesian}.
   *
   * @param aLineType The line type
   * @throws IllegalArgumentException If the given line type is not supported by this pen
   * @see #getLineType()
   */
  public void setLineType(TLcdLineType aLineType) {
    // Only these four types are accepted; setLineType throws for any other, and a null argument
    // fails on toString instead.
    if (aLineType == TLcdLineType.GREATCIRCLE ||
        aLineType == TLcdLineType.GEODETIC ||
        aLineType == TLcdLineType.RHUMBLINE ||
        aLineType == TLcdLineType.CARTESIAN) {
      lineType = aLineType;
    } else {
      throw new IllegalArgumentException("The line type " + aLineType.toString() + " is not supported by TLcdGeodeticPen.");
    }
  }

  /**
   * Returns the type of the line.
   *
   * @return the type of this line
   * @see #setLineType(TLcdLineType)
   */
  public TLcdLineType getLineType() {
    return lineType;
  }

  /**
   * Appends a segment from the last model point to aPoint in view coordinates, either straight or
   * along the configured line type.
   */
  public void appendLineTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                           ILcdAWTPath aAWTPathSFCT) {
    if (straightLineMode) {
      appendCartesianLineTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    } else {
      // The geodetic branch needs a valid previous model point as its start. Without one, the
      // point is drawn as a straight move instead.
      if (fValidMove) {
        // The model reference must be an ILcdGeoReference; any other reference fails this cast
        // with a ClassCastException.
        ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
        ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

        // Use a parameterized path for this line
        appendParameterizedPath(TLinGXYPenUtil.createParameterizedLine(fLastModelPoint, aPoint, modelEllipsoid, lineType),
                                TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT),
                                aModelXYWorldTransformation,
                                aGXYViewXYWorldTransformation,
                                aAWTPathSFCT);
      } else {
        try {
          // If there was no valid first point available, just resort to drawing the move as a straight line
          moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
          // A zero-length lineTo to the projected point puts that point into the path even though
          // no segment precedes it.
          aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
        } catch (TLcdOutOfBoundsException ex) {
          // If the point cannot be projected, the path is broken rather than drawn through an
          // invalid position.
          aAWTPathSFCT.breakLine();
        }
      }
    }
  }

  /**
   * Steps from the last model point by aDeltaX along the x axis only. Nothing is drawn when there
   * is no valid previous move.
   */
  public void appendHorizontalLineTo(double aDeltaX,
                                     ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                     ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                     ILcdAWTPath aAWTPathSFCT) {
    if (fValidMove) {
      if (straightLineMode) {
        // Create the destination model point
        ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
        // In straight mode the end point is the last model point shifted in x; the height is
        // copied unchanged.
        endModelPoint.translate2D(aDeltaX, 0.0);

        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      } else {
        // Use a parameterized path for this horizontal line
        HorizontalLinePath horizontalLine =
            new HorizontalLinePath(fLastModelPoint.getX(), fLastModelPoint.getY(), aDeltaX);
        // The first point only needs to be included if the path does not have a current point yet.
        appendParameterizedPath(horizontalLine, TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT), aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      }
    }
  }

  /**
   * Steps from the last model point by aDeltaY along the y axis only. Nothing is drawn when there
   * is no valid previous move.
   */
  public void appendVerticalLineTo(double aDeltaY,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                   ILcdAWTPath aAWTPathSFCT) {
    if (fValidMove) {
      if (straightLineMode) {
        // Create the destination model point
        ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
        // Only y changes; x and height stay those of the last model point.
        endModelPoint.translate2D(0.0, aDeltaY);

        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      } else {
        // Use a parameterized path for this vertical line
        VerticalLinePath verticalLine =
            new VerticalLinePath(fLastModelPoint.getX(), fLastModelPoint.getY(), aDeltaY);
        // The first point only needs to be included if the path does not have a current point yet.
        appendParameterizedPath(verticalLine, TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT), aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      }
    }
  }

  /**
   * Draws consecutive points as connected segments. An empty list adds nothing, and a single point
   * becomes a move plus a zero-length line.
   */
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                              ILcdAWTPath aAWTPathSFCT) {
    if (straightLineMode) {
      appendCartesianPolyline(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    } else {
      // Append all points in the point list
      int nrOfPoints = aPointList.getPointCount();
      if (nrOfPoints > 1) {
        ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
        ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

        // Re-use the same parameterized line object for all segments
        InitializablePath line = TLinGXYPenUtil.createParameterizedLine(modelEllipsoid, lineType);

        // For n points this draws n-1 segments, from point i to point i+1.
        for (int index = 0; index < nrOfPoints - 1; index++) {
          // ILcdPointList2 lets the segment be set up from indices, so no point objects have to be
          // fetched.
          if (aPointList instanceof ILcdPointList2) {
            line.initializePath(((ILcdPointList2) aPointList), index, index + 1);
          } else {
            line.initializePath(aPointList.getPoint(index), aPointList.getPoint(index + 1));
          }
          // Only the first segment includes its start point. Each later segment starts where the
          // previous one ended, so repeating the start would duplicate that vertex.
          appendParameterizedPath(line, index == 0, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
        }
      } else if (nrOfPoints == 1) {
        try {
          // In case only one point is available, we have to do a move to instead
          moveTo(aPointList.getPoint(0), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
          aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
        } catch (TLcdOutOfBoundsException ex) {
          aAWTPathSFCT.breakLine();
        }
      }
    }
  }

  /**
   * The arc always includes its first point, so it starts its own run of points regardless of what
   * the path already holds.
   */
  public void appendArc(ILcdPoint aCenter,
                        double aA,
                        double aB,
                        double aRotAngle,
                        double aStartAngle,
                        double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                        ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                        ILcdAWTPath aAWTPathSFCT) throws TLcdOutOfBoundsException {
    ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
    ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

    // Use a parameterized path for this arc
    EllipticalArcPath arc =
        new EllipticalArcPath(aCenter, aA, aB, aRotAngle, 90 - aStartAngle, aArcAngle, modelEllipsoid, lineType);
    appendParameterizedPath(arc, true, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
  }

  /**
   * This is the world-coordinate variant. Unlike the view variant, it does not check fValidMove
   * before using fLastModelPoint.
   */
  public void appendLineTo(ILcdPoint aPoint,
                           ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                           ILcdGeneralPath aGeneralPathSFCT) {
    if (straightLineMode) {
      appendCartesianLineTo(aPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    } else {
      ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
      ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

      // Use a parameterized path for this line
      ILcdParameterizedPath line =
          TLinGXYPenUtil.createParameterizedLine(fLastModelPoint, aPoint, modelEllipsoid, lineType);
      // The first point only needs to be included if the line is the first element of the current general path
      appendParameterizedPath(line, TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT), aModelXYWorldTransformation, aGeneralPathSFCT);
    }
  }

  /**
   * The world-coordinate variant of appendHorizontalLineTo: steps from the last model point by
   * aDeltaX along the x axis only.
   */
  public void appendHorizontalLineTo(double aDeltaX,
                                     ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                     ILcdGeneralPath aGeneralPathSFCT) {
    if (fValidMove) {
      if (straightLineMode) {
        ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
        endModelPoint.translate2D(aDeltaX, 0.0);
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
      } else {
        HorizontalLinePath horizontalLine =
            new HorizontalLinePath(fLastModelPoint.getX(), fLastModelPoint.getY(), aDeltaX);
        appendParameterizedPath(horizontalLine, TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT), aModelXYWorldTransformation, aGeneralPathSFCT);
      }
    }
  }

  /**
   * The world-coordinate variant of appendVerticalLineTo: steps from the last model point by
   * aDeltaY along the y axis only.
   */
  public void appendVerticalLineTo(double aDeltaY,
                                   ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                   ILcdGeneralPath aGeneralPathSFCT) {
    if (fValidMove) {
      if (straightLineMode) {
        ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
        endModelPoint.translate2D(0.0, aDeltaY);
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
      } else {
        VerticalLinePath verticalLine =
            new VerticalLinePath(fLastModelPoint.getX(), fLastModelPoint.getY(), aDeltaY);
        appendParameterizedPath(verticalLine, TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT), aModelXYWorldTransformation, aGeneralPathSFCT);
      }
    }
  }

  /**
   * This mirrors the view-coordinate appendPointList, but writes world coordinates into a general
   * path.
   */
  public void appendPointList(ILcdPointList aPointList,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGeneralPath aGeneralPathSFCT) {
    if (straightLineMode) {
      appendCartesianPolyline(aPointList, aModelXYWorldTransformation, aGeneralPathSFCT);
    } else {
      // Append all points in the point list
      int nrOfPoints = aPointList.getPointCount();
      if (nrOfPoints > 1) {
        ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
        ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

        // Re-use the same parameterized line object for all segments
        InitializablePath line = TLinGXYPenUtil.createParameterizedLine(modelEllipsoid, lineType);

        for (int index = 0; index < nrOfPoints - 1; index++) {
          if (aPointList instanceof ILcdPointList2) {
            line.initializePath(((ILcdPointList2) aPointList), index, index + 1);
          } else {
            line.initializePath(aPointList.getPoint(index), aPointList.getPoint(index + 1));
          }
          // As in the view variant, only the first segment includes its start point, so shared
          // vertices are not repeated.
          appendParameterizedPath(line, index == 0, aModelXYWorldTransformation, aGeneralPathSFCT);
        }
      } else if (nrOfPoints == 1) {
        try {
          // In case only one point is available, we have to do a move to instead
          moveTo(aPointList.getPoint(0), aModelXYWorldTransformation);
          // A zero-length line at the moved-to world point keeps a lone point in the path.
          aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
        } catch (TLcdOutOfBoundsException ex) {
          // A point that cannot be transformed breaks the path instead of connecting through it.
          aGeneralPathSFCT.breakLine();
        }
      }
    }
  }

  /**
   * World-coordinate arc. The same angle adjustment applies, and the first point is always
   * included.
   */
  public void appendArc(ILcdPoint aCenter,
                        double aA,
                        double aB,
                        double aRotAngle,
                        double aStartAngle,
                        double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                        ILcdGeneralPath aGeneralPathSFCT) throws TLcdOutOfBoundsException {
    ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
    ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

    // Use a parameterized path for this arc
    EllipticalArcPath arc =
        new EllipticalArcPath(aCenter, aA, aB, aRotAngle, 90 - aStartAngle, aArcAngle, modelEllipsoid, lineType);
    appendParameterizedPath(arc, true, aModelXYWorldTransformation, aGeneralPathSFCT);
  }

  /**
   * Converts two view positions back to model points and returns the distance between them for the
   * current line type. This happens even in straight-line mode. Either transformation may throw
   * TLcdOutOfBoundsException.
   */
  public double modelDistance(double aX1, double aY1,
                              double aX2, double aY2,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    TLcdLonLatHeightPoint tmpModelPoint1 = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint tmpModelPoint2 = new TLcdLonLatHeightPoint();
    // A single world point is reused for both conversions; each model point is filled in before
    // the world point is overwritten.
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
    ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

    // Map the view coordinates onto a world point
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(new TLcdXYPoint(aX1, aY1), tmpWorldPoint);
    // Map the world point onto a model point
    aModelXYWorldTransformation.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint1);

    // Map the view coordinates onto a world point
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(new TLcdXYPoint(aX2, aY2), tmpWorldPoint);
    // Map the world point onto a model point
    aModelXYWorldTransformation.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint2);

    if (lineType == TLcdLineType.GEODETIC) {
      return modelEllipsoid.geodesicDistance(tmpModelPoint1, tmpModelPoint2);
    } else if (lineType == TLcdLineType.RHUMBLINE) {
      return modelEllipsoid.rhumblineDistance(tmpModelPoint1, tmpModelPoint2);
    } else if (lineType == TLcdLineType.CARTESIAN) {
      return TLinEllipsoidLinearInterpolationUtil.computeDistance(tmpModelPoint1, tmpModelPoint2, modelEllipsoid);
    } else if (lineType == TLcdLineType.GREATCIRCLE) {
      double arcDegrees = TLcdSphereUtil.greatCircleDistance(tmpModelPoint1, tmpModelPoint2);
      // The great-circle distance is in arc degrees, so it is scaled by the ellipsoid's auxiliary
      // radius to get meters.
      return TLcdSphereUtil.arcDegreesToMeters(arcDegrees, modelEllipsoid.getAuxRadius());
    } else {
      // This cannot be reached through setLineType, which rejects every other type.
      throw new IllegalArgumentException("Unsupported line type: " + lineType);
    }
  }

  /**
   * Straight mode hit-tests the Cartesian segment. Otherwise the superclass handles the test.
   */
  public boolean isLineTouched(ILcdPoint aPoint1,
                               ILcdPoint aPoint2,
                               double aX,
                               double aY,
                               boolean aIncludeHotPoint,
                               int aSensitivity,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    if (straightLineMode) {
      return isCartesianLineTouched(aPoint1, aPoint2, aX, aY, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } else {
      return super.isLineTouched(aPoint1, aPoint2, aX, aY, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    }
  }

  /**
   * Tests whether the given object is equal to this object.
   *
   * @return true if the two objects are equal; false otherwise.
   */
  public boolean equals(Object aObject) {
    // Two pens are equal when their hot point settings, mode, line type and all recursion
    // thresholds match. Any object that is not a TLcdGeodeticPen is unequal.
    if (aObject instanceof TLcdGeodeticPen) {
      TLcdGeodeticPen pen = (TLcdGeodeticPen) aObject;
      return
          fHotPointColor == pen.getHotPointColor() &&
              fHotPointShape == pen.getHotPointShape() &&
              fHotPointSize == pen.getHotPointSize() &&
              straightLineMode == pen.isStraightLineMode() &&
              lineType == pen.getLineType() &&
              getViewDistanceThreshold() == pen.getViewDistanceThreshold() &&
              getWorldDistanceThreshold() == pen.getWorldDistanceThreshold() &&
              getAngleThreshold() == pen.getAngleThreshold() &&
              getMinRecursionDepth() == pen.getMinRecursionDepth() &&
              getMaxRecursionDepth() == pen.getMaxRecursionDepth();
    }
    return false;
  }

  /**
   * Creates a copy of this object.
   *
   * @return a copy of this object.
   */
  public Object clone() {
    return super.clone();
  }
}
