/*
 * Collects, at one node position, every segment end that meets there, so the overlay can walk
 * around that node. Line edge ends are kept sorted by the angle they leave the node at, while
 * degenerate point segments are kept apart without an angle. Stars at coinciding nodes can be
 * merged, with segments moved onto the surviving star. getFlagsAtAngle uses the sorted ends of one
 * input shape to read the side flags around a given direction.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilCartesian;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;

class TLinCGBundleStar {
  /**
   * Sorted by ascending angle; a new end whose angle equals an existing one is placed before it.
   */
  private ArrayList<EdgeEnd> fEdges = new ArrayList<EdgeEnd>();
  /**
   * Single-point segments, which have no direction and take no part in the angle order.
   */
  private ArrayList<Segment> points = new ArrayList<Segment>();
  private ILcdPoint position;

  public TLinCGBundleStar(ILcdPoint aPos) {
    this.position = aPos;
  }

  public ILcdPoint getPosition() {
    return position;
  }

  public void replaceSegment(Segment aOld, Segment aNew) {

    for (int i = 0; i < fEdges.size(); i++) {
      EdgeEnd ee = fEdges.get(i);
      if (ee.getSegment() == aOld) {
        ee.segment = aNew;
      }
    }
  }

  // edge ends are kept sorted by increasing angle
  public void addEdge(Segment aVertex, int aDir, ILinTopologyUtil aTopologyUtil) {
    // Point segments go to the points list, and a segment with no next vertex has no direction, so
    // it is dropped.
    if (aVertex.isPoint()) {
      points.add(aVertex);
      return;
    }

    if (aVertex.getNext() == null) {
      return;
    }

    EdgeEnd e = new EdgeEnd(aVertex, aDir, aTopologyUtil);
    double angle = e.getAngle();

    if (fEdges.size() != 0) {
      // Linear scan for the first end with angle >= the new one. With angles 0.5, 1.2, 3.0, a new
      // 1.2 goes to index 1, and a new 4.0 reaches i == size and is appended.
      for (int i = 0; i <= fEdges.size(); i++) {
        if (i == fEdges.size()) {
          fEdges.add(e);
          break;
        }

        EdgeEnd ee = fEdges.get(i);
        if (ee.getAngle() >= angle) {
          fEdges.add(i, e);
          break;
        }
      }
    } else {
      fEdges.add(e);
    }
  }

  public void addEdgeIfAbsent(Segment aVertex, int aDir, ILinTopologyUtil aTopologyUtil) {
    if (indexOfEdgeEnd(aVertex, aDir) < 0 && indexOfPoint(aVertex) < 0) {
      addEdge(aVertex, aDir, aTopologyUtil);
    }
  }

  public EdgeEnd getEdgeEnd(int aIndex) {
    return fEdges.get(aIndex);
  }

  public Segment getPoint(int aIndex) {
    return points.get(aIndex);
  }

  public int indexOfEdgeEnd(Segment aVertex, int aDir) {
    for (int i = 0; i < fEdges.size(); i++) {
      EdgeEnd e = fEdges.get(i);
      if ((e.getSegment() == aVertex) && (e.getDir() == aDir)) {
        return i;
      }
    }

    return -1;
  }

  public int indexOfPoint(Segment aPoint) {
    for (int i = 0; i < points.size(); i++) {
      if (points.get(i) == aPoint) {
        return i;
      }
    }

    return -1;
  }

  public int getNumEdges() {
    return fEdges.size();
  }

  public int getNumPoints() {
    return points.size();
  }

  /**
   * Handles an offset of at most one list length: with 5 edges, 5 becomes 0 and -1 becomes 4.
   */
  public int normalizeIndex(int aIndex) {
    if (aIndex >= fEdges.size()) {
      aIndex -= fEdges.size();
    } else if (aIndex < 0) {
      aIndex += fEdges.size();
    }

    return aIndex;
  }

  /**
   * Direction 1 means the star sits at the segment's own position; any other value means it sits
   * at the segment's next vertex.
   */
  public class EdgeEnd {
    private Segment segment;
    private int direction;
    private double fAngle; // the angle of the segment 'leaving' the starbundle position

    EdgeEnd(Segment aSegment, int aDir, ILinTopologyUtil aTopologyUtil) {
      this.segment = aSegment;
      this.direction = aDir;
      computeAngle(aTopologyUtil);
    }

    public Segment getSegment() {
      return segment;
    }

    public int getDir() {
      return direction;
    }

    double getAngle() {
      return fAngle;
    }

    /**
     * Vertices exactly equal to the star point are skipped, so the angle uses the first distinct
     * vertex: walking forward along next for direction 1, and backward along previous otherwise.
     */
    private void computeAngle(ILinTopologyUtil aTopologyUtil) {
      if (segment.getNext() == null) {
        throw new IllegalArgumentException("segment in starbundle doesn't have actual line segment!");
      }

      double x0, y0, x1, y1;

      if (this.direction == 1) {
        ILcdPoint p = this.segment.getPosition();
        Segment next = this.segment.getNext();
        while ((next.getNext() != null) && (TLinTopologyUtilCartesian.pointsEqualWithoutTolerance(p, next.getPosition()))) {
          next = next.getNext();
        }

        x0 = p.getX();
        y0 = p.getY();
        x1 = next.getPosition().getX();
        y1 = next.getPosition().getY();
      } else {
        ILcdPoint p = this.segment.getNext().getPosition();
        Segment prev = this.segment;
        while ((prev.getPrevious() != null) && (TLinTopologyUtilCartesian.pointsEqualWithoutTolerance(p, prev.getPosition()))) {
          prev = prev.getPrevious();
        }

        x0 = p.getX();
        y0 = p.getY();
        x1 = prev.getPosition().getX();
        y1 = prev.getPosition().getY();
      }

      this.fAngle = aTopologyUtil.getAngle(x0, y0, x1, y1);
    }
  }

  /**
   * Merging a star into itself returns at once, so its own lists are never iterated while being
   * added to.
   */
  void mergeFrom(TLinCGBundleStar aOther, ILinTopologyUtil aTopologyUtil) {
    if (aOther == this) {
      return;
    }

    for (int i = 0; i < aOther.getNumEdges(); i++) {
      TLinCGBundleStar.EdgeEnd e = aOther.getEdgeEnd(i);
      addEdgeIfAbsent(e.getSegment(), e.getDir(), aTopologyUtil);
      // Only segments still pointing at the absorbed star are redirected; those owned by another
      // star keep it.
      if (e.getSegment().getBundleStar() == aOther) {
        e.getSegment().setBundleStar(this);
      }
    }

    for (int i = 0; i < aOther.getNumPoints(); i++) {
      Segment e = aOther.getPoint(i);
      // The direction 1 is not used, since addEdge routes point segments to the points list first.
      addEdgeIfAbsent(e, 1, aTopologyUtil);
      if (e.getBundleStar() == aOther) {
        e.setBundleStar(this);
      }
    }
  }

  /**
   * Either star may be null; the first non-null one survives and absorbs the other.
   */
  public static TLinCGBundleStar merge(TLinCGBundleStar aStar1, TLinCGBundleStar aStar2, ILinTopologyUtil aTopologyUtil) {
    if (aStar1 == null) { return aStar2; }
    if (aStar2 == null) { return aStar1; }

    aStar1.mergeFrom(aStar2, aTopologyUtil);

    return aStar1;
  }

  // 0, A
  // 1, B
  // 2, C
  void getFlagsAtAngle(int aShapeIndex, double aAngle, boolean aResultSFCT[]) {
    // Picks this shape's end with the smallest downward gap from aAngle, wrapping below zero. Ends
    // at 1.0 and 5.0 with aAngle 0.5 give gaps 5.78 and 1.78, so the end at 5.0 wins.
    double nearest = 2 * Math.PI, dist, angle;

    int j = -1, i;
    EdgeEnd ee;
    for (i = 0; i < getNumEdges(); i++) {
      ee = getEdgeEnd(i);
      if (ee.getSegment().getShapeIndex() != aShapeIndex) {
        continue;
      }

      angle = ee.getAngle();
      dist = aAngle - angle;
      if (dist < 0) {
        dist += 2 * Math.PI;
      }

      if (dist < nearest) {
        nearest = dist;
        j = i;
      }
    }

    if (j < 0) {
      throw new IllegalStateException("no edge found for angle for shape test");
    }

    ee = getEdgeEnd(j);
    Segment e = ee.getSegment();
    int dir = ee.getDir();

    angle = ee.getAngle();
    // On an exact match all three flags are copied, with A and C mirrored when direction isn't 1.
    // Otherwise the direction lies between ends, so one flag (A for direction 1, else C) fills all
    // three.
    if (angle == aAngle)
      // same angle? then it's the direction that counts
    {
      if (dir == 1) {
        aResultSFCT[0] = e.getSideFlags().flagsA[e.getShapeIndex()];
        aResultSFCT[1] = e.getSideFlags().flagsB[e.getShapeIndex()];
        aResultSFCT[2] = e.getSideFlags().flagsC[e.getShapeIndex()];
      } else {
        aResultSFCT[0] = e.getSideFlags().flagsC[e.getShapeIndex()];
        aResultSFCT[1] = e.getSideFlags().flagsB[e.getShapeIndex()];
        aResultSFCT[2] = e.getSideFlags().flagsA[e.getShapeIndex()];
      }
    } else {
      if (dir == 1) {
        aResultSFCT[2] = aResultSFCT[1] = aResultSFCT[0] = e.getSideFlags().flagsA[e.getShapeIndex()];
      } else {
        aResultSFCT[2] = aResultSFCT[1] = aResultSFCT[0] = e.getSideFlags().flagsC[e.getShapeIndex()];
      }
    }
  }
}
