/*
 * Draws camera-path segments with a geodetic pen. When two consecutive points are farther apart in
 * world coordinates than a threshold, the straight segment is replaced with points sampled from a
 * geodesic over the model ellipsoid. Four overrides share the same steps: single line-to and
 * polyline calls, each into either a view-space AWT path or a world-space general path. Each one
 * copies the pen's last points, moves to the new point, rescales the threshold to the world unit
 * and compares squared distances. When needed, it appends the geodesic's subpaths. An
 * out-of-bounds point breaks the line instead.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.gxy.TLinGXYPenUtil;
import com.luciad.internal.view.gxy.TLinGeodesic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;
import com.luciad.view.map.TLcdGeodeticPen;

/**
 * Geodetic pen that draws segments whose world length exceeds a threshold as geodetic curves,
 * represented by the <i>TLinGeodesic</i> class, so that a finer granularity is used when necessary. <br/>
 *
 * @see com.luciad.internal.view.gxy.TLinGeodesic
 */
class CameraPathGeodeticPen extends TLcdGeodeticPen {

  /**
   * This is a squared world distance. Its square root, 2.5e7, is the segment length above which a
   * geodesic is drawn when the world unit of measure is 1.
   */
  private double baseThreshold = 6.25e14;
  /**
   * Working value recomputed from baseThreshold by updateThreshold before every comparison; it
   * equals baseThreshold only until the first update.
   */
  private double squaredThreshold = baseThreshold;

  /**
   * Appends one segment from the pen's previous point to aPoint into a view-space AWT path,
   * curving it along the geodesic when it is long.
   */
  protected void appendCartesianLineTo(ILcdPoint aPoint,
                                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                       ILcdAWTPath aAWTPathSFCT) {
    ILcd3DEditablePoint tmpModelPoint = new TLcdXYZPoint();
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // Read before moveTo, which overwrites the pen's last model, world and AWT points with those
    // of aPoint.
    boolean previousMoveValid = fValidMove;
    if (previousMoveValid) {
      // When TLinGXYPenUtil reports that the path needs a first point, the previous AWT point is
      // appended so the new segment starts there.
      if (TLinGXYPenUtil.needsFirstPoint(aAWTPathSFCT)) {
        aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);
      }

      // These are copies of the previous point. After moveTo they are the segment start, while
      // fLastModelPoint and fLastWorldPoint hold its end.
      tmpModelPoint.move3D(fLastModelPoint);
      tmpWorldPoint.move2D(fLastWorldPoint);
    }

    try {
      moveTo(aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);

      if (previousMoveValid) {
        //adapt the threshold to the world unit of measure.
        updateThreshold(aModelXYWorldTransformation);

        // Only long segments are curved. With a world unit of 1, points 3e7 apart give 9e14, which
        // exceeds 6.25e14, so a geodesic is built; points 2e7 apart give 4e14 and stay a straight
        // line.
        if (exceedsThreshold(tmpWorldPoint, fLastWorldPoint)) {
          // Geodesic samples are first collected in a scratch path so that only chosen points of
          // each subpath are copied into the caller's path.
          TLcdAWTPath tmpAWTPath = new TLcdAWTPath();

          // Assumes the model reference is geodetic; any other reference type makes this cast
          // throw ClassCastException.
          ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
          ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

          TLinGeodesic geodesic = new TLinGeodesic(tmpModelPoint, fLastModelPoint, modelEllipsoid);

          //break line by approximate the points and appending them.
          appendParameterizedPath(geodesic,
                                  false,
                                  aModelXYWorldTransformation,
                                  aGXYViewXYWorldTransformation,
                                  tmpAWTPath);

          // Each subpath is copied as a line to its first point, then a line to its last point,
          // then a line break. The first-point line is skipped for subpath 0, which continues from
          // the previous point, and samples between first and last are not copied. In this
          // overload the break follows every subpath, including the last.
          for (int i = 0; i < tmpAWTPath.subPathCount(); i++) {
            if (i > 0) {
              aAWTPathSFCT.lineTo(tmpAWTPath.getX(i, 0), tmpAWTPath.getY(i, 0));
            }
            int maxIndex = tmpAWTPath.subPathLength(i) - 1;
            aAWTPathSFCT.lineTo(tmpAWTPath.getX(i, maxIndex), tmpAWTPath.getY(i, maxIndex));
            aAWTPathSFCT.breakLine();
          }
        }
      }

      // Closes the segment at the new point whether or not a geodesic was appended.
      aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);

    } catch (TLcdOutOfBoundsException e) {
      // An out-of-bounds point splits the drawn path here instead of joining across it.
      aAWTPathSFCT.breakLine();
    }

  }

  /**
   * Same steps as the AWT overload above, but in world coordinates: the previous world point
   * starts the segment and fLastWorldPoint ends it.
   */
  protected void appendCartesianLineTo(ILcdPoint aPoint,
                                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                       ILcdGeneralPath aGeneralPathSFCT) {
    ILcd3DEditablePoint tmpModelPoint = new TLcdXYZPoint();
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    boolean previousMoveValid = fValidMove;
    if (previousMoveValid) {
      if (TLinGXYPenUtil.needsFirstPoint(aGeneralPathSFCT)) {
        aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
      }

      tmpModelPoint.move3D(fLastModelPoint);
      tmpWorldPoint.move2D(fLastWorldPoint);
    }

    try {
      moveTo(aPoint, aModelXYWorldTransformation);

      if (previousMoveValid) {
        //adapt the threshold to the world unit of measure.
        updateThreshold(aModelXYWorldTransformation);

        if (exceedsThreshold(tmpWorldPoint, fLastWorldPoint)) {
          TLcdGeneralPath tmpGeneralPath = new TLcdGeneralPath();

          ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
          ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

          TLinGeodesic geodesic = new TLinGeodesic(tmpModelPoint, fLastModelPoint, modelEllipsoid);

          //break line by approximate the points and appending them.
          appendParameterizedPath(geodesic,
                                  false,
                                  aModelXYWorldTransformation,
                                  tmpGeneralPath);

          // Unlike the AWT single-segment overload, the last subpath gets no end point or break;
          // the lineTo after the loop reaches the new point instead. With three subpaths, for
          // example: end of 0, break, start of 1, end of 1, break, start of 2, then the final
          // point.
          for (int i = 0; i < tmpGeneralPath.subPathCount(); i++) {
            if (i > 0) {
              aGeneralPathSFCT.lineTo(tmpGeneralPath.getX(i, 0), tmpGeneralPath.getY(i, 0));
            }
            if (i < tmpGeneralPath.subPathCount() - 1) {
              int maxIndex = tmpGeneralPath.subPathLength(i) - 1;
              aGeneralPathSFCT.lineTo(tmpGeneralPath.getX(i, maxIndex), tmpGeneralPath.getY(i, maxIndex));
              aGeneralPathSFCT.breakLine();
            }
          }
        }
      }

      aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
    } catch (TLcdOutOfBoundsException e) {
      aGeneralPathSFCT.breakLine();
    }

  }

  /**
   * Appends a whole point list into a view-space AWT path, curving each long pair of consecutive
   * points along the geodesic.
   */
  protected void appendCartesianPolyline(ILcdPointList aPointList,
                                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                         ILcdAWTPath aAWTPathSFCT) {
    ILcd3DEditablePoint tmpModelPoint = new TLcdXYZPoint();
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    // A local flag is used instead of the pen's own. The first point, and any point after an
    // out-of-bounds one, therefore starts a new piece with no threshold check.
    boolean previousMoveValid = false;
    for (int index = 0; index < aPointList.getPointCount(); index++) {
      if (previousMoveValid) {
        tmpModelPoint.move3D(fLastModelPoint);
        tmpWorldPoint.move2D(fLastWorldPoint);
      }
      try {
        moveTo(aPointList.getPoint(index), aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
        if (previousMoveValid) {
          //adapt the threshold to the world unit of measure.
          updateThreshold(aModelXYWorldTransformation);

          if (exceedsThreshold(tmpWorldPoint, fLastWorldPoint)) {
            TLcdAWTPath tmpAWTPath = new TLcdAWTPath();

            ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
            ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

            TLinGeodesic geodesic = new TLinGeodesic(tmpModelPoint, fLastModelPoint, modelEllipsoid);

            //break line by approximate the points and appending them.
            appendParameterizedPath(geodesic,
                                    false,
                                    aModelXYWorldTransformation,
                                    aGXYViewXYWorldTransformation,
                                    tmpAWTPath);

            // Same subpath copying as the world-space overloads: the final subpath's end is left
            // to the lineTo below.
            for (int i = 0; i < tmpAWTPath.subPathCount(); i++) {
              if (i > 0) {
                aAWTPathSFCT.lineTo(tmpAWTPath.getX(i, 0), tmpAWTPath.getY(i, 0));
              }
              if (i < tmpAWTPath.subPathCount() - 1) {
                int maxIndex = tmpAWTPath.subPathLength(i) - 1;
                aAWTPathSFCT.lineTo(tmpAWTPath.getX(i, maxIndex), tmpAWTPath.getY(i, maxIndex));
                aAWTPathSFCT.breakLine();
              }
            }
          }
        }

        aAWTPathSFCT.lineTo(fLastAWTPoint.x, fLastAWTPoint.y);
        // Marks this point as a valid start for the next pair.
        previousMoveValid = true;
      } catch (TLcdOutOfBoundsException e) {
        aAWTPathSFCT.breakLine();
        // The next point then starts afresh instead of connecting to the point before the gap.
        previousMoveValid = false;
      }
    }
  }

  /**
   * World-space counterpart of the polyline overload above, writing world coordinates into a
   * general path.
   */
  protected void appendCartesianPolyline(ILcdPointList aPointList,
                                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                         ILcdGeneralPath aGeneralPathSFCT) {
    ILcd3DEditablePoint tmpModelPoint = new TLcdXYZPoint();
    ILcd2DEditablePoint tmpWorldPoint = new TLcdXYPoint();

    boolean previousMoveValid = false;
    for (int index = 0; index < aPointList.getPointCount(); index++) {
      if (previousMoveValid) {
        tmpModelPoint.move3D(fLastModelPoint);
        tmpWorldPoint.move2D(fLastWorldPoint);
      }
      try {
        moveTo(aPointList.getPoint(index), aModelXYWorldTransformation);
        if (previousMoveValid) {
          //adapt the threshold to the world unit of measure.
          updateThreshold(aModelXYWorldTransformation);

          if (exceedsThreshold(tmpWorldPoint, fLastWorldPoint)) {
            TLcdGeneralPath tmpGeneralPath = new TLcdGeneralPath();

            ILcdGeoReference modelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
            ILcdEllipsoid modelEllipsoid = modelRef.getGeodeticDatum().getEllipsoid();

            TLinGeodesic geodesic = new TLinGeodesic(tmpModelPoint, fLastModelPoint, modelEllipsoid);

            //break line by approximate the points and appending them.
            appendParameterizedPath(geodesic,
                                    false,
                                    aModelXYWorldTransformation,
                                    tmpGeneralPath);

            for (int i = 0; i < tmpGeneralPath.subPathCount(); i++) {
              if (i > 0) {
                aGeneralPathSFCT.lineTo(tmpGeneralPath.getX(i, 0), tmpGeneralPath.getY(i, 0));
              }
              if (i < tmpGeneralPath.subPathCount() - 1) {
                int maxIndex = tmpGeneralPath.subPathLength(i) - 1;
                aGeneralPathSFCT.lineTo(tmpGeneralPath.getX(i, maxIndex), tmpGeneralPath.getY(i, maxIndex));
                aGeneralPathSFCT.breakLine();
              }
            }
          }
        }

        aGeneralPathSFCT.lineTo(fLastWorldPoint.getX(), fLastWorldPoint.getY());
        previousMoveValid = true;
      } catch (TLcdOutOfBoundsException e) {
        aGeneralPathSFCT.breakLine();
        previousMoveValid = false;
      }
    }
  }

  /**
   * Divides baseThreshold by the squared world unit of measure so the cut-off length stays fixed
   * in the unit that value is expressed in. A unit of 1000 gives 6.25e14 / 1e6 = 6.25e8, a cut-off
   * of 25,000 world units, which times 1000 is again 2.5e7.
   */
  private void updateThreshold(ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    //a finer granularity results when a small threshold is used.
    ILcdGridReference worldReference = (ILcdGridReference) aModelXYWorldTransformation.getXYWorldReference();
    double worldUOM = worldReference.getUnitOfMeasure();
    squaredThreshold = baseThreshold / (worldUOM * worldUOM);
  }

  /**
   * Squared distances avoid a square root. A segment exactly at the threshold is not curved,
   * because the test is strict.
   */
  private boolean exceedsThreshold(ILcdPoint aP1, ILcdPoint aP2) {
    double dx = aP2.getX() - aP1.getX();
    double dy = aP2.getY() - aP1.getY();
    return dx * dx + dy * dy > squaredThreshold;
  }

}
