package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.view.gxy.TLinGXYPenUtil;
import com.luciad.internal.view.gxy.TLinGeodesic;
import com.luciad.internal.view.gxy.EllipticalArcPath;
import com.luciad.internal.view.gxy.HorizontalLinePath;
import com.luciad.internal.view.gxy.VerticalLinePath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.Graphics;

/**
 * <p>A pen to draw cartesian and geodesic lines.</p>
 *
 * @see com.luciad.view.gxy.ALcdGXYPen
 */
public final class TLcdProjectionPen extends ALcdGXYPen implements ILcdGXYPen {

  /**
   * Logger for this pen class, obtained once per class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdProjectionPen.class.getName());

  /**
   * Defaults to straight segments; both the no-argument constructor and this initializer agree on
   * true.
   */
  private boolean straightLineMode = true;

  public TLcdProjectionPen() {
    this(true);
  }

  /**
   * Creates a projection pen.
   * @param aStraightLineMode <code>true</code> to paint shapes as straight segments in cartesian space;
   * <code>false</code> to paint shapes with geodesic shape interpolation. The default is straight.
   */
  public TLcdProjectionPen(boolean aStraightLineMode) {
    // Only the mode is set here; everything else keeps the defaults from the superclass
    // constructor.
    this.straightLineMode = aStraightLineMode;
  }

  /**
   * Creates a copy of the given pen.
   * @param aProjectionPen The pen to copy.
   */
  public TLcdProjectionPen(TLcdProjectionPen aProjectionPen) {
    // The superclass copies its own settings first; only the mode flag is copied here.
    super(aProjectionPen);
    straightLineMode = aProjectionPen.straightLineMode;
  }

  /**
   * Sets the <code>straightLineMode</code> attribute to the given value.
   * @param aStraightLineMode <code>true</code> to paint shapes rendered in cartesian space;
   * <code>false</code> to paint shapes with geodesic shape interpolation.
   */
  public void setStraightLineMode(boolean aStraightLineMode) {
    straightLineMode = aStraightLineMode;
  }

  /**
   * Returns the <code>straightLineMode</code> attribute of this pen.
   * @return <code>true</code> if shapes are painted as straight segments in cartesian space;
   *         <code>false</code> if shapes are painted with geodesic shape interpolation.
   */
  public boolean isStraightLineMode() {
    return straightLineMode;
  }

  // ILcdGXYPen interface implementation

  // Path creation methods
  @Override
  public void appendLineTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // In straight mode the cartesian path is used whether or not a previous move is valid; the
    // base class handles that case.
    if (straightLineMode) {
      appendCartesianLineTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    } else {
      // A geodesic needs both a start and an end point, so it can only be built when the pen
      // already holds a valid last model point.
      if (fValidMove) {
        appendGeodesicLineTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      } else {
        try {
          // With no usable start, the target point becomes the new start and a zero-length line is
          // added to the path, so the point still appears.
          moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
          aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          // A point that cannot be projected splits the path, so the next segment does not join
          // across the gap.
          aAWTPathSFCT.breakLine();
        }
      }
    }
  }

  @Override
  public void appendHorizontalLineTo(double aDeltaX, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Without a valid last point there is no start to offset from, so nothing is appended.
    if (fValidMove) {
      if (straightLineMode) {
        // The offset is applied to a copy, so the pen's last model point is not changed here.
        ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
        endModelPoint.translate2D(aDeltaX, 0);
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      } else {
        // In geodesic mode the delta goes straight to the parameterized line instead of being
        // applied to a copied end point.
        appendGeodesicHorizontalLineTo(aDeltaX, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      }
    }
  }

  @Override
  public void appendVerticalLineTo(double aDeltaY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    if (fValidMove) {
      // The end point is built in both modes but only the straight branch uses it; the geodesic
      // branch works from the delta.
      ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
      endModelPoint.translate2D(0, aDeltaY);

      if (straightLineMode) {
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      } else {
        appendGeodesicVerticalLineTo(aDeltaY, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
      }
    }
  }

  /*
   * Appends a geodesic line to the given path, from the pen's current model point to the
   * given model point. Both points are first transformed to the geodetic datum of the
   * world reference; the resulting geodesic is then added to the supplied AWT path.
   *
   * @param aPoint                              the model point to aim for.
   * @param aModelXYWorldTransformation         the transformation that defines the world coordinate system
   *                                            and the model reference.
   * @param aGXYViewXYWorldTransformation       the world to view transformation which provides the
   *                                            conversion mechanism from world to view. The resulting
   *                                            view point is accumulated by the supplied AWT path.
   * @param aAWTPathSFCT                        the accumulating AWT path. At the end of the
   *                                            operation the result (the view point) will have
   *                                            been added to this path.
   */
  private void appendGeodesicLineTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Both ends are converted to longitude, latitude and height in the world datum so the geodesic
    // is computed on the world ellipsoid.
    TLcdLonLatHeightPoint worldLLHPoint1 = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint worldLLHPoint2 = new TLcdLonLatHeightPoint();

    // Get the geodetic datum of the current model reference.
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    // The model reference must be an ILcdGeoReference; any other reference fails this cast with a
    // ClassCastException.
    ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    // The world reference must also be an ILcdGeoReference, for the same reason.
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Perform model to world datum transformation.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
    // The datum shift goes from model lon/lat/height, to geocentric in the model datum, to the
    // common reference geocentric frame, to geocentric in the world datum, and back to
    // lon/lat/height. The two scratch points swap roles at each step, so the order of these four
    // calls cannot change.
    modelGeodeticDatum.llh2geocSFCT(fLastModelPoint, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, worldLLHPoint1);
    // The same four steps are repeated for the target point, reusing the scratch points that the
    // start point no longer needs.
    modelGeodeticDatum.llh2geocSFCT(aPoint, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, worldLLHPoint2);

    // Get reference ellipsoid.
    ILcdEllipsoid worldRefEllipsoid = worldGeodeticDatum.getEllipsoid();

    // Set the (localized) current and target model points.
    TLinGeodesic geodesic = new TLinGeodesic(worldLLHPoint1, worldLLHPoint2, worldRefEllipsoid);

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    // This transformation starts from the world datum. The geodesic points are already shifted, so
    // they go to world coordinates without a second datum shift.
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Append the world points (localized model points) to the path.
    appendParameterizedPath(geodesic,
                            TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT),
                            tmpMWT,
                            aGXYViewXYWorldTransformation,
                            aAWTPathSFCT);
  }

  /**
   * <p/>
   * This method appends a horizontal geodesic line to the AWT path, starting at the current point,
   * geographically as far as specified in the parameter. To do this, accurate calculations of the
   * geographical coordinates of the corner points need to be obtained. The given transformation
   * is used for the conversion from model to world point, in order to find the distance between
   * the two geographical points.
   *
   * @param aDeltaX                  the (longitude) amount to travel horizontally.
   * @param aModelXYWorldTransformation the transformation providing the conversion from model to world.
   * @param aGXYViewXYWorldTransformation the transformation that converts world points to view points (e.g. 'projects' the map)
   * @param aAWTPathSFCT             the AWT path that receives the end point of the line, if necessary
   *                                 with some points on a geodesic between that point and the current one
   */
  private void appendGeodesicHorizontalLineTo(double aDeltaX, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Only the start point is shifted to the world datum; the horizontal line is then defined by
    // its start and the longitude delta.
    TLcdLonLatHeightPoint worldLLHPoint = new TLcdLonLatHeightPoint();

    // Get the geodetic datum of the current model reference.
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Perform model to world datum transformation.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
    // Same four-step datum shift as for geodesic lines: model llh, model geocentric, reference
    // geocentric, world geocentric, world llh.
    modelGeodeticDatum.llh2geocSFCT(fLastModelPoint, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, worldLLHPoint);

    // Create the parameterized horizontal line.
    HorizontalLinePath horizontalLine = new HorizontalLinePath(worldLLHPoint.getX(),
                                                       worldLLHPoint.getY(),
                                                       aDeltaX);

    // Set the model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    // This transformation is built on the world datum, so the line points need no further datum
    // shift.
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Append the world points (localized model points) to the path.
    appendParameterizedPath(horizontalLine,
                            TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT),
                            tmpMWT,
                            aGXYViewXYWorldTransformation,
                            aAWTPathSFCT);
  }

  /**
   * This method appends a vertical geodesic line to the AWT path, starting at the current point,
   * geographically as far as specified in the parameter. To do this, accurate calculations of the
   * geographical coordinates of the corner points need to be obtained. The given transformation
   * is used for the conversion from model to world point, in order to find the distance between
   * the two geographical points.
   *
   * @param aDeltaY                  the (latitude) amount to travel vertically.
   * @param aModelXYWorldTransformation the transformation providing the conversion from model to world.
   * @param aGXYViewXYWorldTransformation the transformation that converts world points to view points.
   * @param aAWTPathSFCT             the AWT path that receives the end point of the line, if necessary
   *                                 with some points on a geodesic between that point and the current one
   */
  private void appendGeodesicVerticalLineTo(double aDeltaY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // As for horizontal lines, only the start point is shifted; the latitude delta defines the
    // rest of the line.
    TLcdLonLatHeightPoint worldLLHPoint = new TLcdLonLatHeightPoint();

    // Get the geodetic datum of the current model reference.
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Perform the model point to world datum transformation.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
    // Same four-step datum shift; the scratch points are reused in a fixed order.
    modelGeodeticDatum.llh2geocSFCT(fLastModelPoint, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, worldLLHPoint);

    // Create the parameterized line.
    VerticalLinePath verticalLine = new VerticalLinePath(worldLLHPoint.getX(),
                                                     worldLLHPoint.getY(),
                                                     aDeltaY);

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Append the world points (localized model points) to the path.
    appendParameterizedPath(verticalLine,
                            TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT),
                            tmpMWT,
                            aGXYViewXYWorldTransformation,
                            aAWTPathSFCT);
  }

  @Override
  public void appendPointList(ILcdPointList aPointList, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) {
    // Straight mode hands the whole list to the cartesian polyline code, including empty and
    // single-point lists.
    if (straightLineMode) {
      appendCartesianPolyline(aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT);
    } else {
      int nrOfPoints = aPointList.getPointCount();
      // At least two points are needed to form a geodesic segment. A list with no points appends
      // nothing.
      if (nrOfPoints > 1) {
        TLcdLonLatHeightPoint previousWorldLLHPoint = new TLcdLonLatHeightPoint();
        TLcdLonLatHeightPoint currentWorldLLHPoint = new TLcdLonLatHeightPoint();

        ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
        ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();

        // Get the geodetic datum of the current model reference.
        ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
        ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

        // Get the geodetic datum of the current world reference.
        ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
        ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

        // Transform the first point to the world datum.
        modelGeodeticDatum.llh2geocSFCT(aPointList.getPoint(0), tmpXYZPoint1);
        modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
        worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
        worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, previousWorldLLHPoint);

        // Instantiate geodesic (no initial points).
        TLinGeodesic geodesic = new TLinGeodesic(worldGeodeticDatum.getEllipsoid());

        // Create transformation from localized model to world.
        ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
        ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

        // Segment i runs from point i-1 to point i. For 4 points that makes 3 segments: 0-1, 1-2
        // and 2-3.
        for (int i = 1; i < nrOfPoints; i++) {
          // Perform model point to world datum transformation.
          modelGeodeticDatum.llh2geocSFCT(aPointList.getPoint(i), tmpXYZPoint1);
          modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
          worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
          worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, currentWorldLLHPoint);

          // Localize model points.
          geodesic.initializePath(previousWorldLLHPoint, currentWorldLLHPoint);

          // Append to the AWT path.
          if (i == 1) {
            appendParameterizedPath(geodesic,
                                    true,
                                    tmpMWT,
                                    aGXYViewXYWorldTransformation,
                                    aAWTPathSFCT);
          } else {
            appendParameterizedPath(geodesic,
                                    false,
                                    tmpMWT,
                                    aGXYViewXYWorldTransformation,
                                    aAWTPathSFCT);
          }

          // Prepare the previous model point.
          previousWorldLLHPoint.move3D(currentWorldLLHPoint);
        }
      } else if (nrOfPoints == 1) {
        try {
          moveTo(aPointList.getPoint(0), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
          aAWTPathSFCT.lineTo(fLastViewPoint.getX(), fLastViewPoint.getY());
        } catch (TLcdOutOfBoundsException ex) {
          aAWTPathSFCT.breakLine();
        }
      }
    }
  }

  @Override
  public void appendArc(ILcdPoint aCenter, double aA, double aB,
                        double aRotAngle, double aStartAngle, double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation, ILcdAWTPath aAWTPathSFCT) throws TLcdOutOfBoundsException {
    // The arc center is shifted to the world datum; the radii and angles are passed through
    // unchanged.
    TLcdLonLatHeightPoint centerWorldLLH = new TLcdLonLatHeightPoint();

    // Get the geodetic datum of the current model reference.
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Perform model to world datum transformation.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
    // Same four-step datum shift as for lines, applied to the arc center.
    modelGeodeticDatum.llh2geocSFCT(aCenter, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, centerWorldLLH);

    // Get reference ellipsoid.
    ILcdEllipsoid worldRefEllipsoid = worldGeodeticDatum.getEllipsoid();

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    // This transformation is built on the world datum, so the arc points computed on the world
    // ellipsoid map directly to world coordinates.
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Create an arc.
    EllipticalArcPath arc = new EllipticalArcPath(centerWorldLLH,
                                              aA,
                                              aB,
                                              aRotAngle,
                                              90 - aStartAngle,
                                              aArcAngle,
                                              worldRefEllipsoid,
                                              TLcdLineType.GEODETIC);

    // Append the points to the AWT path.
    appendParameterizedPath(arc,
                            true,
                            tmpMWT,
                            aGXYViewXYWorldTransformation,
                            aAWTPathSFCT);
  }

  /**
   * Same flow as the view-path variant, but points stop at world coordinates and no view
   * transformation is involved.
   */
  @Override
  public void appendLineTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    if (straightLineMode) {
      appendCartesianLineTo(aPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
    } else {
      if (fValidMove) {
        appendGeodesicWorldLineTo(aPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
      } else {
        // With no valid start the point becomes the new start. A zero-length line at its world
        // position keeps it visible.
        try {
          moveTo(aPoint, aModelXYWorldTransformation);
          aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
        } catch (TLcdOutOfBoundsException e) {
          // An unprojectable point splits the world path so that later segments do not connect to
          // earlier ones.
          aGeneralPathSFCT.breakLine();
        }
      }
    }
  }

  @Override
  public void appendHorizontalLineTo(double aDeltaX, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    // Without a valid last point there is nothing to offset, so nothing is appended.
    if (fValidMove) {
      // Unlike the view-path variant, the end point is built before the mode test; the geodesic
      // branch still ignores it and uses the delta.
      ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
      endModelPoint.translate2D(aDeltaX, 0);

      if (straightLineMode) {
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
      } else {
        appendGeodesicWorldHorizontalLineTo(aDeltaX, aModelXYWorldTransformation, aGeneralPathSFCT);
      }
    }
  }

  @Override
  public void appendVerticalLineTo(double aDeltaY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    if (fValidMove) {
      ILcd3DEditablePoint endModelPoint = new TLcdLonLatHeightPoint(fLastModelPoint);
      endModelPoint.translate2D(0, aDeltaY);

      if (straightLineMode) {
        appendCartesianLineTo(endModelPoint, aModelXYWorldTransformation, aGeneralPathSFCT);
      } else {
        appendGeodesicWorldVerticalLineTo(aDeltaY, aModelXYWorldTransformation, aGeneralPathSFCT);
      }
    }
  }

  /*
   * Appends a horizontal geodesic line, starting at the current point, to the given world path.
   */
  private void appendGeodesicWorldHorizontalLineTo(double aDeltaX, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    // Only the pen's last point is shifted to the world datum; the longitude delta is applied by
    // the parameterized line.
    TLcdLonLatHeightPoint worldLLHPoint = new TLcdLonLatHeightPoint();

    // Get the geodetic datum of the current model reference.
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Perform model to world datum transformation.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
    // Four-step datum shift; the scratch points alternate, so the call order matters.
    modelGeodeticDatum.llh2geocSFCT(fLastModelPoint, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, worldLLHPoint);

    // Create the parameterized horizontal line.
    HorizontalLinePath horizontalLine = new HorizontalLinePath(worldLLHPoint.getX(),
                                                       worldLLHPoint.getY(),
                                                       aDeltaX);

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    // This transformation is built on the world datum, so the line points need no second datum
    // shift.
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Append the world points to the path.
    appendParameterizedPath(horizontalLine,
                            TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT),
                            tmpMWT,
                            aGeneralPathSFCT);
  }

  /*
   * Appends a vertical geodesic line, starting at the current point, to the given world path.
   */
  private void appendGeodesicWorldVerticalLineTo(double aDeltaY, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    // Only the start point is shifted; the latitude delta is applied by the parameterized line.
    TLcdLonLatHeightPoint worldLLHPoint = new TLcdLonLatHeightPoint();

    // Get the geodetic datum of the current model reference.
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Perform model to world datum transformation.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
    // Four-step datum shift with alternating scratch points.
    modelGeodeticDatum.llh2geocSFCT(fLastModelPoint, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, worldLLHPoint);

    // Create the parameterized line.
    VerticalLinePath verticalLine = new VerticalLinePath(worldLLHPoint.getX(),
                                                     worldLLHPoint.getY(),
                                                     aDeltaY);

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    // This transformation is built on the world datum, matching the datum of the shifted start
    // point.
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Append the world points to the path.
    appendParameterizedPath(verticalLine,
                            TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT),
                            tmpMWT,
                            aGeneralPathSFCT);
  }

  /*
   * Appends a geodesic line from the pen's current model point to the given model point
   * to the given world path.
   */
  private void appendGeodesicWorldLineTo(ILcdPoint aPoint, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    // Both ends are shifted to the world datum before the geodesic is built on the world
    // ellipsoid.
    TLcdLonLatHeightPoint worldLLHPoint1 = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint worldLLHPoint2 = new TLcdLonLatHeightPoint();

    // Get the geodetic datum of the current model reference.
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Perform model to world datum transformation.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
    // Start point shift; the same scratch points are then reused for the target point below.
    modelGeodeticDatum.llh2geocSFCT(fLastModelPoint, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, worldLLHPoint1);
    modelGeodeticDatum.llh2geocSFCT(aPoint, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, worldLLHPoint2);

    // Set the (localized) current and target model points.
    TLinGeodesic geodesic = new TLinGeodesic(worldLLHPoint1, worldLLHPoint2, worldGeodeticDatum.getEllipsoid());

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    // This transformation is built on the world datum, so the geodesic points need no second
    // shift.
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Append the world points to the path.
    appendParameterizedPath(geodesic, TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT), tmpMWT, aGeneralPathSFCT);
  }

  @Override
  public void appendPointList(ILcdPointList aPointList, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) {
    // Straight mode handles every list size in the cartesian polyline code.
    if (straightLineMode) {
      appendCartesianPolyline(aPointList, aModelXYWorldTransformation, aGeneralPathSFCT);
    } else {
      int nrOfPoints = aPointList.getPointCount();
      // Two or more points are needed for a segment; an empty list appends nothing.
      if (nrOfPoints > 1) {
        TLcdLonLatHeightPoint previousWorldLLHPoint = new TLcdLonLatHeightPoint();
        TLcdLonLatHeightPoint currentWorldLLHPoint = new TLcdLonLatHeightPoint();

        ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
        ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();

        // Get the geodetic datum of the current model reference.
        ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
        ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

        // Get the geodetic datum of the current world reference.
        ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
        ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

        // Transform the first point to the world datum.
        modelGeodeticDatum.llh2geocSFCT(aPointList.getPoint(0), tmpXYZPoint1);
        modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
        worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
        worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, previousWorldLLHPoint);

        // Instantiate geodesic (no initial points).
        TLinGeodesic geodesic = new TLinGeodesic(worldGeodeticDatum.getEllipsoid());

        // Create transformation from localized model to world.
        ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
        ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

        // n points give n-1 segments. Only the first one adds its start point, which avoids
        // duplicate points at the joins.
        for (int i = 1; i < nrOfPoints; i++) {
          // Perform model point to world datum transformation.
          modelGeodeticDatum.llh2geocSFCT(aPointList.getPoint(i), tmpXYZPoint1);
          modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
          worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
          worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, currentWorldLLHPoint);

          // Localize model points.
          geodesic.initializePath(previousWorldLLHPoint, currentWorldLLHPoint);

          // Append to the world path.
          if (i == 1) {
            appendParameterizedPath(geodesic,
                                    true,
                                    tmpMWT,
                                    aGeneralPathSFCT);
          } else {
            appendParameterizedPath(geodesic,
                                    false,
                                    tmpMWT,
                                    aGeneralPathSFCT);
          }

          // Prepare the previous model point.
          previousWorldLLHPoint.move3D(currentWorldLLHPoint);
        }
      } else if (nrOfPoints == 1) {
        // A single point becomes a zero-length line at its world position, or splits the path if
        // it cannot be transformed.
        try {
          moveTo(aPointList.getPoint(0), aModelXYWorldTransformation);
          aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
        } catch (TLcdOutOfBoundsException ex) {
          aGeneralPathSFCT.breakLine();
        }
      }
    }
  }

  @Override
  public void appendArc(ILcdPoint aCenter, double aA, double aB,
                        double aRotAngle, double aStartAngle, double aArcAngle,
                        ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGeneralPath aGeneralPathSFCT) throws TLcdOutOfBoundsException {
    // The center is shifted to the world datum; the radii and angles are passed on unchanged.
    TLcdLonLatHeightPoint centerWorldLLH = new TLcdLonLatHeightPoint();

    // Get the geodetic datum of the current model reference.
    ILcdModelReference modelRef = aModelXYWorldTransformation.getModelReference();
    ILcdGeodeticDatum modelGeodeticDatum = ((ILcdGeoReference) modelRef).getGeodeticDatum();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Perform model to world datum transformation.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
    // Four-step datum shift of the center, as in the view-path variant.
    modelGeodeticDatum.llh2geocSFCT(aCenter, tmpXYZPoint1);
    modelGeodeticDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
    worldGeodeticDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    worldGeodeticDatum.geoc2llhSFCT(tmpXYZPoint1, centerWorldLLH);

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    // This transformation is built on the world datum, matching the ellipsoid used by the arc.
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Create an arc.
    EllipticalArcPath arc = new EllipticalArcPath(centerWorldLLH,
                                              aA,
                                              aB,
                                              aRotAngle,
                                              90 - aStartAngle,
                                              aArcAngle,
                                              worldGeodeticDatum.getEllipsoid(),
                                              TLcdLineType.GEODETIC);

    // Append the points to the world path.
    appendParameterizedPath(arc,
                            true,
                            tmpMWT,
                            aGeneralPathSFCT);
  }

  /**
   * Draws an arc in view coordinates.
   *
   * @param aCenterX the x-coordinate of the arc center in view coordinates.
   * @param aCenterY the y-coordinate of the arc center in view coordinates.
   * @param aStartX the x-coordinate of the arc start point in view coordinates.
   * @param aStartY the y-coordinate of the arc start point in view coordinates.
   * @param aArcAngle the angle of the arc in degrees.
   * @param aModelXYWorldTransformation the model to world transformation.
   * @param aGXYViewXYWorldTransformation the view to world transformation.
   * @param aGraphics the Graphics to use for the drawing.
   */
  public void drawArc(int aCenterX, int aCenterY,
                      int aStartX, int aStartY,
                      double aArcAngle,
                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                      Graphics aGraphics)
      throws TLcdOutOfBoundsException {

    // The view points come from world coordinates, so only the world datum is involved here; no
    // model datum shift is done.
    TLcdLonLatHeightPoint tmpModelPoint1 = new TLcdLonLatHeightPoint(); // arc center in model coordinates
    TLcdLonLatHeightPoint tmpModelPoint2 = new TLcdLonLatHeightPoint(); // arc start point in model coordinates
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();
    double[] geodesicDistanceAndForwardAzimuth = new double[2];

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();
    ILcdEllipsoid worldEllipsoid = worldGeodeticDatum.getEllipsoid();

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    // Maps world coordinates back to lon/lat on the world datum, so the distance and azimuth below
    // use the same ellipsoid as the arc.
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Calculate arc center in model coordinates.
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aCenterX, aCenterY, tmpWorldPoint);
    tmpMWT.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint1);  // the arc center in model coordinates

    // Calculate arc start point in model coordinates.
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aStartX, aStartY, tmpWorldPoint);
    tmpMWT.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint2); // the arc start point in model coordinates

    // Compute circle radius and the azimuth from the arc center to the arc start point.
    TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(tmpModelPoint1, tmpModelPoint2, worldEllipsoid, geodesicDistanceAndForwardAzimuth);

    double radius = geodesicDistanceAndForwardAzimuth[0];
    // Radians are converted to degrees; an azimuth of PI/2 becomes 90. The value is passed to the
    // arc as is, without the 90-minus step used in appendArc.
    double startAzimuth = geodesicDistanceAndForwardAzimuth[1] * (180 / Math.PI);

    // The accumulated path is shared pen state, so it is cleared before this arc is added to it.
    emptyAccumulated();

    // Create an arc.
    EllipticalArcPath arc = new EllipticalArcPath(tmpModelPoint1,
                                              radius,
                                              radius,
                                              0,
                                              startAzimuth,
                                              aArcAngle,
                                              worldEllipsoid,
                                              TLcdLineType.GEODETIC);

    // Append the points to the AWT path.
    appendParameterizedPath(arc,
                            true,
                            tmpMWT,
                            aGXYViewXYWorldTransformation,
                            fAccumulatedAWTPath);

    // Strokes the accumulated path filled just above.
    drawAccumulatedPolyline(aGraphics, true);
  }

  /**
   * Returns the geodesic distance between two view coordinates, measured on the ellipsoid
   * of the world reference.
   *
   * @param aX1 the x-coordinate of the first view point.
   * @param aY1 the y-coordinate of the first view point.
   * @param aX2 the x-coordinate of the second view point.
   * @param aY2 the y-coordinate of the second view point.
   * @param aModelXYWorldTransformation the model to world transformation.
   * @param aGXYViewXYWorldTransformation the view to world transformation.
   * @return the geodesic distance between the two view coordinates.
   * @throws TLcdOutOfBoundsException if a point cannot be transformed.
   */
  @Override
  public double modelDistance(double aX1,
                              double aY1,
                              double aX2,
                              double aY2,
                              ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                              ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
      throws TLcdOutOfBoundsException {

    // Both view points are taken back to lon/lat on the world datum, because the distance is
    // measured on the world ellipsoid.
    TLcdLonLatHeightPoint tmpModelPoint1 = new TLcdLonLatHeightPoint(); // first point in model coordinates
    TLcdLonLatHeightPoint tmpModelPoint2 = new TLcdLonLatHeightPoint(); // second point in model coordinates
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // Get the geodetic datum of the current world reference.
    ILcdXYWorldReference worldRef = aModelXYWorldTransformation.getXYWorldReference();
    ILcdGeodeticDatum worldGeodeticDatum = ((ILcdGeoReference) worldRef).getGeodeticDatum();

    // Create the localized model to world transformation.
    ILcdModelReference tmpModelRef = new TLcdGeodeticReference(worldGeodeticDatum);
    ILcdModelXYWorldTransformation tmpMWT = new TLcdGeodetic2Grid(tmpModelRef, worldRef);

    // Calculate the first point in model coordinates.
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(new TLcdXYPoint(aX1, aY1), tmpWorldPoint);
    tmpMWT.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint1);
    // Calculate the second point in model coordinates.
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(new TLcdXYPoint(aX2, aY2), tmpWorldPoint);
    tmpMWT.worldPoint2modelSFCT(tmpWorldPoint, tmpModelPoint2);

    // The result is in the units of the world ellipsoid, not in view pixels.
    return worldGeodeticDatum.getEllipsoid().geodesicDistance(tmpModelPoint1, tmpModelPoint2);
  }

  // Other selection methods
  @Override
  public boolean isLineTouched(ILcdPoint aPoint1,
                               ILcdPoint aPoint2,
                               double aX,
                               double aY,
                               boolean aIncludeHotPoint,
                               int aSensitivity,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    // Straight lines are hit-tested as cartesian segments. Geodesic mode falls back to the
    // superclass test.
    if (straightLineMode) {
      return isCartesianLineTouched(aPoint1, aPoint2, aX, aY, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } else {
      return super.isLineTouched(aPoint1, aPoint2, aX, aY, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    }
  }

  // equals, and clone methods

  @Override
  public boolean equals(Object aObject) {
    // Instances of any other type, including null, are never equal to this pen.
    if (aObject instanceof TLcdProjectionPen) {
      TLcdProjectionPen pen = (TLcdProjectionPen) aObject;

      // Only these properties are compared; other pen state does not affect equality.
      return (getHotPointColor() == pen.getHotPointColor()) &&
             (getHotPointShape() == pen.getHotPointShape()) &&
             (getHotPointSize() == pen.getHotPointSize()) &&
             (isStraightLineMode() == pen.isStraightLineMode()) &&
             (getViewDistanceThreshold() == pen.getViewDistanceThreshold()) &&
             (getWorldDistanceThreshold() == pen.getWorldDistanceThreshold()) &&
             (getAngleThreshold() == pen.getAngleThreshold()) &&
             (getMinRecursionDepth() == pen.getMinRecursionDepth()) &&
             (getMaxRecursionDepth() == pen.getMaxRecursionDepth());
    }

    return false;
  }

  @Override
  public Object clone() {
    // Delegates entirely to the superclass; the straight-line flag is carried along only as far as
    // that clone copies fields.
    return super.clone();
  }
}
