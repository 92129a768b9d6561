/*
 * Picks the sub-segment intersector for a pair of topology graphs on an ellipsoid, based on the
 * edge type each of the first two graphs reports. Linear edges are treated as geodesic before the
 * choice is made, and a mixed type on either side selects the composite intersector. Each
 * intersector built here gets the first graph's topology util, cast to the ellipsoidal advanced
 * binary util, together with the inherited bounds computer. Some type pairs have no class of their
 * own in this order, so the class for the reversed pair is wrapped in a switch-argument
 * intersector.
 */
package com.luciad.internal.geometry2.util;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinEllipticalGeodesicSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinEllipticalMeridianSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinEllipticalParallelSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinGeodesicEllipticalSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinGeodesicGeodesicSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinGeodesicMeridianSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinGeodesicParallelSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinGeodesicRhumbSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinLonLatCompositeSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinLonLatEllipticalEllipticalSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinMeridianMeridianSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinParallelMeridianSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinParallelParallelSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinRhumbEllipticalSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinRhumbMeridianSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinRhumbParallelSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinRhumbRhumbSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinSwitchArgumentSubSegmentIntersector;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;

/**
 * Only graphs at indexes 0 and 1 of fGraphs are read here, so the array must hold at least two
 * graphs, and any further graphs are ignored.
 */
public class TLinEllipsoidalComputerFactory extends ALinComputerFactory {

  /**
   * Hands the graphs to the base factory; fGraphs and fBoundsComputer used below are inherited
   * fields.
   */
  public TLinEllipsoidalComputerFactory(ALinTopologyGraph[] aGraphs) {
    super(aGraphs);
  }

  @Override
  public ILinSubSegmentIntersector createSubSegmentIntersector() {
    // Linear edges are mapped to geodesic, so a linear graph gets the same intersectors as a
    // geodesic one; for example, linear against rhumb takes the geodesic-rhumb branch.
    String edgeType0 = fGraphs[0].getEdgeType() == "linear" ? "geodesic" : fGraphs[0].getEdgeType();
    String edgeType1 = fGraphs[1].getEdgeType() == "linear" ? "geodesic" : fGraphs[1].getEdgeType();

    // This check comes first, so mixed against any other type, even one no branch below handles,
    // returns the composite intersector instead of reaching the exception.
    if (edgeType0 == "mixed" || edgeType1 == "mixed") {
      return new TLinLonLatCompositeSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
    }

    // The outer branch selects on graph 0's type and the inner branch on graph 1's; for unwrapped
    // classes, the first type in the class name is graph 0's.
    if (edgeType0 == "geodesic") {
      if (edgeType1 == "geodesic") {
        return new TLinGeodesicGeodesicSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "elliptical") {
        return new TLinGeodesicEllipticalSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "rhumb") {
        return new TLinGeodesicRhumbSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "parallel") {
        return new TLinGeodesicParallelSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "meridian") {
        return new TLinGeodesicMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      }

    } else if (edgeType0 == "elliptical") {
      if (edgeType1 == "geodesic") {
        return new TLinEllipticalGeodesicSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "elliptical") {
        return new TLinLonLatEllipticalEllipticalSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "rhumb") {
        // No elliptical-rhumb class is used here; the rhumb-elliptical class, whose name lists the
        // types in the reverse order, is wrapped in the switch-argument intersector instead.
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinRhumbEllipticalSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "parallel") {
        return new TLinEllipticalParallelSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "meridian") {
        return new TLinEllipticalMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      }

    } else if (edgeType0 == "rhumb") {
      if (edgeType1 == "geodesic") {
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinGeodesicRhumbSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "rhumb") {
        return new TLinRhumbRhumbSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "elliptical") {
        // Rhumb against elliptical uses its class directly, and the elliptical-rhumb case reuses
        // that same class, wrapped.
        return new TLinRhumbEllipticalSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "parallel") {
        return new TLinRhumbParallelSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "meridian") {
        return new TLinRhumbMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      }

    } else if (edgeType0 == "parallel") {
      // Against geodesic, elliptical or rhumb, the class named with the partner type first is
      // reused and wrapped; only parallel-parallel and parallel-meridian are built directly.
      if (edgeType1 == "geodesic") {
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinGeodesicParallelSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "elliptical") {
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinEllipticalParallelSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "rhumb") {
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinRhumbParallelSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "parallel") {
        return new TLinParallelParallelSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      } else if (edgeType1 == "meridian") {
        return new TLinParallelMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      }
    } else if (edgeType0 == "meridian") {
      // Every pair except meridian-meridian is wrapped, reusing the class whose name puts meridian
      // second.
      if (edgeType1 == "geodesic") {
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinGeodesicMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "elliptical") {
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinEllipticalMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "rhumb") {
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinRhumbMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "parallel") {
        return new TLinSwitchArgumentSubSegmentIntersector(new TLinParallelMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer));
      } else if (edgeType1 == "meridian") {
        return new TLinMeridianMeridianSubSegmentIntersector((TLinEllipsoidalAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer);
      }
    }
    else {
      // Reached only when graph 0's type is none of the five handled here, since mixed was already
      // caught above.
      throw new IllegalStateException("No procedure for intersecting the specified combination of edges was found");
    }
    // Reached when graph 0's type is handled but graph 1's type matches none of its inner
    // branches, in which case the caller receives null.
    return null;
  }
}
