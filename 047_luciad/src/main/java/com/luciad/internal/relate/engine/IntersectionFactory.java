/*
 * Picks the intersection procedure for a pair of geometries from their edge-type labels. The label
 * "linear" counts as "geodesic", and "mixed" on either side selects one general procedure.
 * Otherwise a five-by-five table over geodesic, elliptical, rhumb, parallel and meridian decides
 * the result. Every procedure is built on the first geometry's context and the shared
 * intersectionCache. For most mixed-type pairs, the reverse order reuses the same procedure
 * wrapped in SwappedIntersector.
 */
package com.luciad.internal.relate.engine;

import com.luciad.internal.intersect.DisabledIntersector;
import com.luciad.internal.intersect.EllipsoidEdgeIntersector;
import com.luciad.internal.intersect.EllipsoidGeodesicIntersector;
import com.luciad.internal.intersect.GeodesicArcTester;
import com.luciad.internal.intersect.GeodesicEdgeIntersector;
import com.luciad.internal.intersect.GeodesicGeodesic;
import com.luciad.internal.intersect.GeodesicMeridian;
import com.luciad.internal.intersect.GeodesicParallel;
import com.luciad.internal.intersect.GeodesicRhumb;
import com.luciad.internal.intersect.GeodesicSegmentTester;
import com.luciad.internal.intersect.IntersectionTester;
import com.luciad.internal.intersect.LatitudeLineIntersector;
import com.luciad.internal.intersect.LoxodromeArcTester;
import com.luciad.internal.intersect.NullIntersector;
import com.luciad.internal.intersect.PathTypeIntersector;
import com.luciad.internal.intersect.PlanarSegmentIntersector;
import com.luciad.internal.intersect.ReversedGeodesicSegmentTester;
import com.luciad.internal.intersect.RhumbLineIntersector;
import com.luciad.internal.intersect.SwappedIntersector;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.g.topology.RelateGeometry;

/**
 * Class capable of generating intersection procedures, including geometry.
 */
public class IntersectionFactory extends AbstractRelateOperation {

  /**
   * Creates an IntersectionFactory object by specifying two geometries.
   *
   * @param geometries The geometries.
   */
  public IntersectionFactory(RelateGeometry[] geometries) {
    // createEdgePredicate reads geometries[0] and geometries[1], so the array needs at least two
    // entries.
    super(geometries);
  }

  /**
   * Create a geometric procedure for the intersection problem.
   *
   * @return The intersection problem.
   */
  @Override
  public IntersectionTester createEdgePredicate() {
    // Only "linear" is rewritten; any other label passes through, e.g. "linear" and "rhumb" are
    // treated as geodesic and rhumb and give GeodesicRhumb.
    String edgeType_A = geometries[0].getLabel() == "linear" ? "geodesic" : geometries[0].getLabel();
    String edgeType_B = geometries[1].getLabel() == "linear" ? "geodesic" : geometries[1].getLabel();

    // "mixed" on either side decides the result before the other label is looked at.
    if (edgeType_A == "mixed" || edgeType_B == "mixed") {
      return new PathTypeIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
    }

    // An edge is a certain shape is considered one segment of it.
    // These segments all have a particular default trajectory, which is where they get their name:
    // "geodesic", "rhumb", "elliptical", "parallel", "meridian" and "mixed"
    // the "mixed" case was handled before, so we will not consider it from now on in this method.
    if (edgeType_A == "geodesic") {
      if (edgeType_B == "geodesic") {
        // Same-type pairs each get their own procedure; parallel with parallel and meridian with
        // meridian map to DisabledIntersector and NullIntersector.
        return new GeodesicGeodesic((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "elliptical") {
        // Geodesic with elliptical and elliptical with geodesic use two separate classes rather
        // than a swapped wrapper.
        return new ReversedGeodesicSegmentTester((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "rhumb") {
        return new GeodesicRhumb((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "parallel") {
        return new GeodesicParallel((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "meridian") {
        return new GeodesicMeridian((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      }
    } else if (edgeType_A == "elliptical") {
      if (edgeType_B == "geodesic") {
        return new GeodesicSegmentTester((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "elliptical") {
        return new EllipsoidEdgeIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "rhumb") {
        // Elliptical with rhumb wraps the procedure that rhumb with elliptical uses directly.
        return new SwappedIntersector(new GeodesicEdgeIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "parallel") {
        return new LoxodromeArcTester((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "meridian") {
        return new GeodesicArcTester((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      }
    } else if (edgeType_A == "rhumb") {
      if (edgeType_B == "geodesic") {
        // Rhumb with geodesic wraps GeodesicRhumb, the procedure for geodesic with rhumb.
        return new SwappedIntersector(new GeodesicRhumb((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "rhumb") {
        return new EllipsoidGeodesicIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "elliptical") {
        return new GeodesicEdgeIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "parallel") {
        return new RhumbLineIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "meridian") {
        return new LatitudeLineIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      }
    } else if (edgeType_A == "parallel") {
      if (edgeType_B == "geodesic") {
        // Every pair with parallel first, except parallel with parallel, wraps the procedure used
        // for the reverse order.
        return new SwappedIntersector(new GeodesicParallel((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "rhumb") {
        return new SwappedIntersector(new RhumbLineIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "elliptical") {
        return new SwappedIntersector(new LoxodromeArcTester((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "parallel") {
        return new DisabledIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      } else if (edgeType_B == "meridian") {
        return new PlanarSegmentIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      }
    } else if (edgeType_A == "meridian") {
      if (edgeType_B == "geodesic") {
        // Every pair with meridian first, except meridian with meridian, wraps the procedure used
        // for the reverse order.
        return new SwappedIntersector(new GeodesicMeridian((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "rhumb") {
        return new SwappedIntersector(new LatitudeLineIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "elliptical") {
        return new SwappedIntersector(new GeodesicArcTester((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "parallel") {
        return new SwappedIntersector(new PlanarSegmentIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache));
      } else if (edgeType_B == "meridian") {
        return new NullIntersector((GeodesicShapeOperations) geometries[0].getContext(), intersectionCache);
      }
    } else {
      // Reached only when the first label matches none of the five types.
      throw new IllegalStateException("No procedure for intersecting the specified combination of edges was found");
    }
    // Reached when the first label is known but the second is none of the five types, so the
    // caller then gets null.
    return null;
  }
}
