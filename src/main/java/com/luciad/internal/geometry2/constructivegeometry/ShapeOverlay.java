/*
 * Labels the edges of two shapes, split at their mutual intersections, by how they lie relative to
 * the other shape. computeOverlay runs each step for both shapes before the next: pair coincident
 * edges at bundle stars as twins, give every edge a default label, set the on-other flag of
 * vertices by walking each ring, then assign final labels from twins, star side flags, or
 * containment tests.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdPoint;

class ShapeOverlay {

  /**
   * Sets the on-other flag of vertices away from crossings with aShape1; containsPoint runs only
   * for the first such vertex after a crossing and its answer is reused until the next crossing
   * vertex.
   */
  private static void propagateLabels(CGShape aShape0, CGShape aShape1, ILinTopologyUtil aTopologyUtil) {
    for (int i = 0; i < aShape0.size(); i++) {
      Boolean current = null;
      boolean initial = true;

      for (CGSegment s = aShape0.get(i); s != null && (initial || s != aShape0.get(i)); s = s.getNext()) {
        initial = false;
        // A vertex whose star has no edge end from the other shape counts as off it.
        if (!s.isOnOther() || (s.getBundleStar() != null && !hasEdgeToShape(s.getOtherIndex(), s.getBundleStar()))) {
          if (current == null) {
            current = aShape1.containsPoint(s.getPoint(), aTopologyUtil);
          }

          s.setOnOther(current);
        } else {
          // At a crossing the run restarts; if the star holds this vertex's outgoing end, side
          // flag loc[1] at its angle seeds the next run without a containment test.
          current = null;

          if (s.getNext() != null && s.getBundleStar() != null) {
            int iActive = s.getBundleStar().indexOfEdgeEnd(s, 1);

            if (iActive >= 0) {
              boolean[] loc = new boolean[3];
              double angle = s.getBundleStar().getEdgeEnd(s.getBundleStar().indexOfEdgeEnd(s, 1)).getAngle();
              s.getBundleStar().fillSideFlagsForAngle(s.getOtherIndex(), angle, loc);
              current = loc[1];
            }
          }
        }
      }
    }
  }

  /**
   * Labels each edge by the first case that applies: twin flags, star side flags, an isPureSegment
   * end, a midpoint test for edges with both ends on aShape1, otherwise all false.
   */
  private static void labelSegmentsByLocation(CGShape aShape0, CGShape aShape1, ILinTopologyUtil aTopologyUtil) {

    for (int i = 0; i < aShape0.size(); i++) {
      boolean initial = true;
      for (CGSegment s = aShape0.get(i); s != null && (initial || s != aShape0.get(i)); s = s.getNext()) {
        initial = false;
        if (s.getNext() == null) {
          continue;
        }

        if (s.getTwin() != null) {
          CGSegment other = s.getTwin();

          // An inverted twin runs the opposite way, so its exterior and interior flags trade
          // places.
          if (s.isTwinInverted()) {
            s.setResultOnOther(
                    true,
                    other.getResultFlags().exterior[other.getShapeIndex()],
                    other.getResultFlags().interior[other.getShapeIndex()]);
          } else {
            s.setResultOnOther(
                    true,
                    other.getResultFlags().interior[other.getShapeIndex()],
                    other.getResultFlags().exterior[other.getShapeIndex()]);
          }
          continue;
        }

        TLinCGBundleStar bundle = s.getBundleStar();

        if (bundle != null && hasEdgeToShape(s.getOtherIndex(), bundle)) {
          boolean[] loc = new boolean[3];
          double angle = s.getBundleStar().getEdgeEnd(s.getBundleStar().indexOfEdgeEnd(s, 1)).getAngle();
          s.getBundleStar().fillSideFlagsForAngle(s.getOtherIndex(), angle, loc);

          s.setResultOnOther(
                  loc[1],
                  loc[0],
                  loc[2]);
          continue;
        }

        if (s.isPureSegment() || s.getNext() != null && s.getNext().isPureSegment()) {
          //assume we're dealing with a ring, so all segments connecting to an improper point are "in"
          s.setResultOnOther(true, true, true);
          continue;
        }

        if (s.isOnOther() && (s.getNext() == null || s.getNext().isOnOther())) {
          ILcdPoint pAverage = aTopologyUtil.getAveragePoint(s.getPoint(), s.getNext().getPoint());
          boolean location = aShape1.containsPoint(pAverage, aTopologyUtil);
          s.setResultOnOther(location, location, location);
          continue;
        }

        s.setResultOnOther(false, false, false);

      }
    }
  }

  /**
   * False when the star has no edge ends.
   */
  private static boolean hasEdgeToShape(int aOtherShapeIndex, TLinCGBundleStar aStar) {
    for (int j = 0; j < aStar.getNumEdgeEnds(); ++j) {
      if (aStar.getEdgeEnd(j).getSegment().getShapeIndex() == aOtherShapeIndex) {
        return true;
      }
    }

    return false;
  }

  /**
   * Twins each aShape0 edge with every other edge at its start star (dir0 1) or, failing that, its
   * end star (dir0 -1).
   */
  private static void linkCoincidentEdges(CGShape aShape0, ILinTopologyUtil aTopologyUtil) {
    for (int i = 0; i < aShape0.size(); i++) {
      boolean initial = true;
      CGSegment startSegment = aShape0.get(i);
      for (CGSegment s = startSegment; s != null && (initial || s != startSegment); s = s.getNext()) {
        initial = false;
        if (s.getNext() == null) {
          continue;
        }

        TLinCGBundleStar bundle = s.getBundleStar();

        if (bundle == null) {
          bundle = s.getNext().getBundleStar();
        }

        if (bundle == null) {
          continue;
        }

        int dir0 = bundle == s.getBundleStar() ? 1 : -1;

        for (int j = 0; j < bundle.getNumEdgeEnds(); ++j) {
          TLinCGBundleStar.EdgeEnd end = bundle.getEdgeEnd(j);
          CGSegment endSegment = end.getSegment();
          if (endSegment == s) {
            continue;
          }

          int dir1 = end.getDir();
          //adjacent points
          ILcdPoint p0 = dir0 == 1 ? s.getNext().getPoint() : s.getPoint();
          ILcdPoint p1 = null;
          if (dir1 == 1 && endSegment.getNext() != null) {
            p1 = endSegment.getNext().getPoint();
          } else if (dir1 == -1) {
            p1 = endSegment.getPoint();
          }
          if (p1 == null) {
            continue;
          }

          if (aTopologyUtil.pointsEqual(p0, p1) || (!aTopologyUtil.certainlyNoInteraction(bundle.getPosition(), p1, p0)) && aTopologyUtil.isPointOnLineSegment(bundle.getPosition(), p1, p0)) {

            s.setTwin(endSegment, dir1 != dir0);

            if (endSegment.getTwin() == null) {
              endSegment.setTwin(s, dir1 != dir0);
            }
          }
        }
      }
    }
  }

  private static void linkBothShapes(CGShape aShape0, CGShape aShape1, ILinTopologyUtil aTopologyUtil) {
    linkCoincidentEdges(aShape0, aTopologyUtil);
    linkCoincidentEdges(aShape1, aTopologyUtil);
  }

  /**
   * Only edges with both ends on the other shape and a twin get (true, false, false); all others
   * get all false.
   */
  private static void initSegmentLabels(CGShape aShape) {
    for (int i = 0; i < aShape.size(); i++) {
      boolean initial = true;
      for (CGSegment s = aShape.get(i); s != null && (initial || s != aShape.get(i)); s = s.getNext()) {
        initial = false;
        if (s.getNext() == null) {
          continue;
        }

        boolean s0IsArc = s.isOnOther();
        boolean s1IsArc = s.getNext().isOnOther();

        if (s0IsArc && s1IsArc) {
          if (s.getTwin() != null) {
            s.setResultOnOther(true, false, false);
          } else {
            s.setResultOnOther(false, false, false);
          }
        } else {
          s.setResultOnOther(false, false, false);
        }
      }

    }
  }

  public static void computeOverlay(CGShape aShape0, CGShape aShape1, ILinTopologyUtil aTopologyUtil, TLinCGGraphBuilder aIntersector) {
    // line intersections
    aIntersector.splitAtIntersections(aShape0, aShape1);

    // Create links between intersection points and labels for arcs
    linkBothShapes(aShape0, aShape1, aTopologyUtil);
    initSegmentLabels(aShape0);
    initSegmentLabels(aShape1);

    // Find active edges and propagate labels to inactive edges
    propagateLabels(aShape0, aShape1, aTopologyUtil);
    propagateLabels(aShape1, aShape0, aTopologyUtil);

    // Label remaining edges
    labelSegmentsByLocation(aShape0, aShape1, aTopologyUtil);
    labelSegmentsByLocation(aShape1, aShape0, aTopologyUtil);
  }

}
