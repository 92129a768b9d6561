package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilCartesian;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;

/**
 * Star bundle at a position: the edge ends of the segments that meet there, kept sorted by angle.
 * Point segments are kept in a separate list.
 *
 */
class TLinCGBundleStar {
  /**
   * Sorted by ascending angle; addEdgeEnd keeps that order, which fillSideFlagsForAngle and
   * wrapIndex rely on.
   */
  private ArrayList<EdgeEnd> fEdges = new ArrayList<EdgeEnd>();
  /**
   * Point segments have no direction, hence no angle, so they are kept apart from the sorted edge
   * ends.
   */
  private ArrayList<CGSegment> points = new ArrayList<CGSegment>();
  private ILcdPoint position;

  /**
   * Constructor.
   * @param aPos position of this star
   */
  public TLinCGBundleStar(ILcdPoint aPos) {
    position = aPos;
  }

  public ILcdPoint getPosition() {
    return position;
  }

  /**
   * Only edge ends are updated; the point list keeps any reference to aOld.
   */
  public void replaceSegment(CGSegment aOld, CGSegment aNew) {
    // replace the segment of every edge end that refers to aOld
    for (int i = 0; i < fEdges.size(); i++) {
      EdgeEnd ee = fEdges.get(i);
      if (ee.getSegment() == aOld) {
        ee.segment = aNew;
      }
    }
  }

  /**
   * Adds an edge end and keeps all edge ends sorted around the center.
   * @param aVertex vertex to add to this dictionary
   * @param aDir tells if leading/trailing
   */
  public void addEdgeEnd(CGSegment aVertex, int aDir, ILinTopologyUtil aTopologyUtil) {
    // points get stored in punctual bundle
    if (aVertex.isPoint()) {
      points.add(aVertex);
      return;
    }

    // a vertex without a following segment does not contribute an edge end.
    if (aVertex.getNext() == null) {
      // With no next segment there is no line to take an angle from, and computeAngle would throw.
      return;
    }

    // find position of new segment to keep segment list sorted around center
    EdgeEnd e = new EdgeEnd(aVertex, aDir, aTopologyUtil);
    double angle = e.getAngle();
    if (fEdges.size() != 0) {
      // Inserts before the first edge end whose angle is greater or equal, so equal angles keep
      // the newest first; if none is found it is appended at the end.
      for (int i = 0; i <= fEdges.size(); i++) {
        if (i == fEdges.size()) {
          this.fEdges.add(e);
          break;
        } else if (fEdges.get(i).getAngle() >= angle) {
          this.fEdges.add(i, e);
          break;
        }
      }
    } else {
      this.fEdges.add(e);
    }
  }

  public void addEdgeEndIfAbsent(CGSegment aVertex, int aDir, ILinTopologyUtil aTopologyUtil) {
    // Prevents the same segment and direction from being added twice when stars are merged; a
    // point is found by identity alone.
    if (indexOfEdgeEnd(aVertex, aDir) < 0 && indexOfPoint(aVertex) < 0) {
      addEdgeEnd(aVertex, aDir, aTopologyUtil);
    }
  }

  public EdgeEnd getEdgeEnd(int aIndex) {
    return fEdges.get(aIndex);
  }

  public CGSegment getPoint(int aIndex) {
    return points.get(aIndex);
  }

  public int indexOfEdgeEnd(CGSegment aVertex, int aDir) {
    for (int i = 0; i < fEdges.size(); i++) {
      TLinCGBundleStar.EdgeEnd e = fEdges.get(i);
      if (e.getSegment() == aVertex && e.getDir() == aDir) {
        return i;
      }
    }
    return -1;
  }

  public int indexOfPoint(CGSegment aPoint) {
    for (int i = 0; i < points.size(); i++) {
      if (points.get(i) == aPoint) {
        return i;
      }
    }
    return -1;
  }

  public int getNumEdgeEnds() {
    return fEdges.size();
  }

  public int getNumPoints() {
    return points.size();
  }

  /**
   * Wraps only one turn, so it is valid for indices from -size to 2*size-1; size 3 maps -1 to 2
   * and 3 to 0.
   */
  public int wrapIndex(int aIndex) {
    if (aIndex >= fEdges.size()) {
      aIndex -= fEdges.size();
    } else if (aIndex < 0) {
      aIndex += fEdges.size();
    }
    return aIndex;
  }

  public class EdgeEnd {
    private CGSegment segment;
    private int dir;

    private double fAngle;

    EdgeEnd(CGSegment aSegment, int aDir, ILinTopologyUtil aTopologyUtil) {
      this.segment = aSegment;
      this.dir = aDir;
      // compute initial angle
      computeAngle(aTopologyUtil);
    }

    public CGSegment getSegment() {
      return segment;
    }

    public int getDir() {
      return dir;
    }

    /**
     * Returns angle of this point
     * @return angle of this point
     */
    double getAngle() {
      return fAngle;
    }

    private void computeAngle(ILinTopologyUtil aTopologyUtil) {
      if (segment.getNext() == null) {
        throw new IllegalArgumentException("segment in starbundle doesn't have actual line segment!");
      }
      double x0;
      double y0;
      double x1;
      double y1;
      // With dir 1 the angle points from this vertex toward the first following vertex at a
      // different position, skipping zero-length steps.
      if (dir == 1) {
        ILcdPoint p = segment.getPoint();
        CGSegment next = segment.getNext();
        while (next.getNext() != null) {
          if (!TLinTopologyUtilCartesian.pointsEqualWithoutTolerance(p, next.getPoint())) {
            break;
          }
          next = next.getNext();
        }
        x0 = p.getX();
        y0 = p.getY();
        x1 = next.getPoint().getX();
        y1 = next.getPoint().getY();
      } else {
        ILcdPoint p = segment.getNext().getPoint();
        CGSegment prev = segment;
        while (prev.getPrevious() != null) {
          if (!TLinTopologyUtilCartesian.pointsEqualWithoutTolerance(p, prev.getPoint())) {
            break;
          }
          prev = prev.getPrevious();
        }
        x0 = p.getX();
        y0 = p.getY();
        x1 = prev.getPoint().getX();
        y1 = prev.getPoint().getY();
      }
      fAngle = aTopologyUtil.getAngle(x0, y0, x1, y1);
    }
  }

  /**
   * Merges the two bundles, where the result is stored in the first bundleStar.
   * Segments are not translated; they remain in their own segment list. starbundle membership is updated
   * to this star bundle though.
   *
   * @param aOther second star bundle to merge with this one
   * @param aTopologyUtil used topology util
   */
  void mergeFrom(TLinCGBundleStar aOther, ILinTopologyUtil aTopologyUtil) {
    // Merging a star into itself would add its edge ends again while looping over them, so it is
    // skipped.
    if (aOther == this) {
      return;
    }
    for (int i = 0; i < aOther.getNumEdgeEnds(); i++) {
      EdgeEnd e = aOther.getEdgeEnd(i);
      this.addEdgeEndIfAbsent(e.getSegment(), e.getDir(), aTopologyUtil);
      // Only segments still pointing at aOther are redirected; segments already assigned elsewhere
      // keep that star.
      if (e.getSegment().getBundleStar() == aOther) {
        e.getSegment().setBundleStar(this);
      }
    }
    for (int i = 0; i < aOther.getNumPoints(); i++) {
      CGSegment e = aOther.getPoint(i);
      // Goes through addEdgeEndIfAbsent, which sends points back into the points list.
      this.addEdgeEndIfAbsent(e, 1, aTopologyUtil);
      if (e.getBundleStar() == aOther) {
        e.setBundleStar(this);
      }
    }
  }

  /**
   * Merges the two bundles.
   *
   * @param aStar1      first star bundle to merge
   * @param aStar2      second star bundle to merge
   * @param aTopologyUtil used topology util
   *
   * @return merged star bundle, or null if both bundles are null.
   */
  public static TLinCGBundleStar merge(TLinCGBundleStar aStar1, TLinCGBundleStar aStar2, ILinTopologyUtil aTopologyUtil) {
    if (aStar1 == null) {
      return aStar2;
    }
    if (aStar2 == null) {
      return aStar1;
    }
    aStar1.mergeFrom(aStar2, aTopologyUtil);
    return aStar1;
  }

  /**
   * Tells if a point is inside, outside or on
   * the shape. This is done by looking at the shape's edge in
   * our bundle star that lies closest before the given angle.
   *
   * @param aShapeIndex index of the shape to test against
   * @param aAngle      angle that we want to test with.
   * @param aResultSFCT boolean array with size 3, outgoing, one boolean for each class.
   */
  void fillSideFlagsForAngle(int aShapeIndex, double aAngle, boolean aResultSFCT[]) {
    // search for closest edge
    double nearest = Math.PI * 2;
    // Stays -1 if aShapeIndex has no edge end at this star, which ends in the
    // IllegalStateException below.
    int j = -1;

    for (int i = 0; i < getNumEdgeEnds(); i++) {
      EdgeEnd ee = getEdgeEnd(i);
      // remember current edge if coming from correct shape and closer in
      // counterclockwise angle to combined angle.
      if (ee.getSegment().getShapeIndex() == aShapeIndex) {
        double angle = ee.getAngle();
        // Counterclockwise distance from the edge back to the query angle, brought into [0, 2π);
        // for example an edge at 350° queried at 10° gives 20°.
        double dist = (aAngle) - angle;
        if (dist < 0) {
          dist += Math.PI * 2;
        }
        if (dist < nearest) {
          nearest = dist;
          j = i;
        }
      }
    }


    // did we find an edge?
    if (j < 0) {
      throw new IllegalStateException("no edge found for angle for shape test");
    }

    // get edge with smallest positive distance
    EdgeEnd ee = getEdgeEnd(j);
    CGSegment e = ee.getSegment();
    int dir = ee.getDir();
    double angle = ee.getAngle();
    // Exact equality: the query lies along the edge, so left, on and right all apply; when dir is
    // not 1 the sides are mirrored.
    if (angle == aAngle) {
      // exactly at same angle
      if (dir == 1) {
        aResultSFCT[0] = e.getResultFlags().interior[e.getShapeIndex()];
        aResultSFCT[1] = e.getResultFlags().boundary[e.getShapeIndex()];
        aResultSFCT[2] = e.getResultFlags().exterior[e.getShapeIndex()];
      } else {
        aResultSFCT[0] = e.getResultFlags().exterior[e.getShapeIndex()];
        aResultSFCT[1] = e.getResultFlags().boundary[e.getShapeIndex()];
        aResultSFCT[2] = e.getResultFlags().interior[e.getShapeIndex()];
      }
    } else {
      // use inside/outside/on of edge that came before our query angle
      if (dir == 1) {
        // Strictly between edges, the query falls on one side of the nearest preceding edge, so
        // all three flags take that side.
        aResultSFCT[2] = aResultSFCT[1] = aResultSFCT[0] = e.getResultFlags().interior[e.getShapeIndex()];
      } else {
        aResultSFCT[2] = aResultSFCT[1] = aResultSFCT[0] = e.getResultFlags().exterior[e.getShapeIndex()];
      }
    }
  }


}
