package com.luciad.internal.view.gxy.labeling.placement;

import com.luciad.internal.view.clip.ClipVertex;
import com.luciad.internal.view.clip.PathLabel;
import com.luciad.internal.view.clip.PolygonClipper;
import com.luciad.internal.view.clip.RectangleBoundaryParameterizer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.graphics.LabelGeometry;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * CandidateGenerator for polygon geometry objects. For polygon objects, the label candidates
 * are created by clipping the polygon geometry to the clipping origin rectangle, and creating
 * a path label for each polygon part.
 */
public class PerimeterCandidateGenerator implements CandidateGenerator {

  /**
   * Clips polygons to a rectangular clip region to get a list of label paths.
   * <p>
   * Perimeter candidate points are assigned a perimeter fraction value.
   * </p>
   *
   * @param aGeometry the geometry to be clipped
   * @param aClippingOrigin the clip area
   * @return a list of label paths (clipped geo lines)
   */
  @Override
  public List<PathLabel<LabelGeometry>> generateCandidates(LabelGeometry aGeometry, Rectangle aClippingOrigin) {


    List<List<ClipVertex>> clipped;
    List<PathLabel<LabelGeometry>> candidates = new ArrayList<PathLabel<LabelGeometry>>();
    PolygonClipper clipper = new PolygonClipper();
    List<ILcdPoint> partPoints = new ArrayList<ILcdPoint>();

    // Parts with fewer than 3 points cannot form a polygon and are skipped.
    for (int part = 0; part < aGeometry.getStateCount(); part++) {
      int partSize = aGeometry.getStateAt(part);
      if (partSize < 3) {
        continue;
      }
      partPoints.clear();
      // One extra slot holds the closing edge back to vertex 0. For a unit square the normalized
      // values are 0, .25, .5, .75, 1.
      double[] parameters = new double[partSize + 1];
      for (int i = 0; i < partSize; i++) {
        partPoints.add(new MutablePoint2D(aGeometry.getRowPosition(part, i), aGeometry.getColumnPosition(part, i)));
      }
      clipped = clipper.clip(partPoints, aClippingOrigin.getX(),
                             aClippingOrigin.getWidth() - 1, aClippingOrigin.getY(), aClippingOrigin
              .getHeight() - 1);

      // An empty clip result means nothing of this part remains, so no parameters are computed for
      // it.
      if (clipped.size() > 0) {
        parameters[0] = 0;

        // Parameterize the geometry to be able to determine parameters
        // on self-intersection clip vertices.
        for (int i = 0; i < partSize; i++) {
          // The modulo turns the last edge into the closing edge to vertex 0.
          int next = (i + 1) % partSize;
          double dx = aGeometry.getRowPosition(part, next) - aGeometry.getRowPosition(part, i);
          double dy = aGeometry.getColumnPosition(part, next) - aGeometry.getColumnPosition(part, i);
          double distance = Math.sqrt(dx * dx + dy * dy);
          parameters[i + 1] = parameters[i] + distance;
        }

        // Normalize the parameters
        double d = parameters[parameters.length - 1];
        // When all points coincide the perimeter is 0. All parameters then stay 0 instead of
        // dividing by zero.
        if (d > 0) {
          d = 1 / d;
          for (int i = 0; i < parameters.length; i++) {
            parameters[i] *= d;
          }
        }

        for (List<ClipVertex> clippedPart : clipped) {
          // Clipped pieces with at most two vertices do not enclose an area and yield no
          // candidate.
          if (clippedPart.size() > 2) {
            PathLabel<LabelGeometry> candidate = new PathLabel<LabelGeometry>(aGeometry, part);
            for (ClipVertex v : clippedPart) {
              double parameter = parameterAt(aGeometry, part, v, parameters);
              double normalizedPerimeterPosition = RectangleBoundaryParameterizer.normalizedPerimeterPosition(v, aClippingOrigin);
              candidate.addPoint(v.getPoint(), parameter, normalizedPerimeterPosition);
            }
            // close the path by appending the first point as the last one as well
            ClipVertex first = clippedPart.get(0);
            double parameter = parameterAt(aGeometry, part, first, parameters);
            // When the path starts at vertex 0, the closing copy of that point gets 1 instead of
            // 0. This keeps parameters rising along the path, for example .75 then 1 rather than
            // .75 then 0.
            if (parameter == 0) {
              parameter = 1;
            }

            double startPos = RectangleBoundaryParameterizer.normalizedPerimeterPosition(first, aClippingOrigin);
            candidate.addPoint(first.getPoint(), parameter, startPos);
            candidates.add(candidate);
          }
        }

      }
    }
    return candidates;
  }

  private double parameterAt(LabelGeometry aGeometry, int aPart, ClipVertex aVertex, double[] aParameters) {
    // A vertex from the original outline takes its parameter directly.
    if (aVertex.isSingleIndex()) {
      return aParameters[aVertex.getIndex()];
    }

    if (aVertex.isIndexPair()) {
      // The parameter for vertices at the start or end of the geometry
      // gets the value between the last and first vertex.
      int index0 = aVertex.getFirstIndex();
      int index1 = aVertex.getSecondIndex();
      // The closing edge between the last vertex and vertex 0 uses the end slot, so for a square,
      // pair (3,0) interpolates between .75 and 1 instead of back to 0. Pair (0,1) is the first
      // edge and keeps index 0.
      if (index0 == 0 && index1 != 1) index0 = aParameters.length - 1;
      else if (index1 == 0 && index0 != 1) index1 = aParameters.length - 1;

      double parameter0 = aParameters[index0];
      double parameter1 = aParameters[index1];
      if (parameter0 == parameter1) {
        return parameter0;
      }

      int stateAt = aGeometry.getStateAt(aPart);
      // The modulo maps the end slot index partSize back to the coordinates of vertex 0.
      double x0 = aGeometry.getRowPosition(aPart, index0 % stateAt);
      double y0 = aGeometry.getColumnPosition(aPart, index0 % stateAt);
      double x1 = aGeometry.getRowPosition(aPart, index1 % stateAt);
      double y1 = aGeometry.getColumnPosition(aPart, index1 % stateAt);

      double fx = Math.abs(x1 - x0);
      double fy = Math.abs(y1 - y0);

      double factor;
      ILcdPoint v = aVertex.getPoint();
      // Check the ratio and use a stable divisor.
      if (fx >= fy) {
        factor = (v.getX() - x0) / (x1 - x0);
      } else {
        factor = (v.getY() - y0) / (y1 - y0);
      }
      return parameter0 + factor * (parameter1 - parameter0);
    }

    return -1;
  }

}
