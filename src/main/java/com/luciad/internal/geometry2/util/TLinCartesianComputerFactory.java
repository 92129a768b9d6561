/*
 * Chooses, for Cartesian coordinates, the sub-segment intersector matching the edge types of graph
 * 0 and graph 1, and hands most of them graph 0's topology util, cast to its Cartesian type, plus
 * the shared bounds computer. The base constructor calls it once per factory.
 */
package com.luciad.internal.geometry2.util;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinEllipticalLinearSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinLinearEllipticalSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinLinearLinearEdgeSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinXYCompositeSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.edgesegment.TLinXYEllipticalEllipticalSubSegmentIntersector;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;

public class TLinCartesianComputerFactory extends ALinComputerFactory {

  public TLinCartesianComputerFactory( ALinTopologyGraph[] aGraphs ) {
    super( aGraphs );
  }

  @Override
  public ILinSubSegmentIntersector createSubSegmentIntersector() {
    // Geodesic edges are intersected with the linear intersectors in this Cartesian setting.
    String edgeType0 = fGraphs[0].getEdgeType() == "geodesic" ? "linear" : fGraphs[0].getEdgeType();
    String edgeType1 = fGraphs[1].getEdgeType() == "geodesic" ? "linear" : fGraphs[1].getEdgeType();


    // A mixed type on either side takes precedence and goes to the composite intersector, whatever
    // the other side is.
    if ( edgeType0 == "mixed" || edgeType1 == "mixed" ) {
      // Only graph 0's topology util is used; if it is not a
      // TLinCartesianAdvancedBinaryTopologyUtil the cast throws ClassCastException.
      return new TLinXYCompositeSubSegmentIntersector( (TLinCartesianAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer );
    }
    else if ( edgeType0 == "linear" ) {
      if ( edgeType1 == "linear" ) {
        // The linear-linear case needs neither the topology util nor the bounds computer.
        return new TLinLinearLinearEdgeSegmentIntersector();
      }
      else if ( edgeType1 == "elliptical" ) {
        return new TLinLinearEllipticalSubSegmentIntersector( (TLinCartesianAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer );
      }
      else {
        // Null when graph 1's type is neither mixed, linear, geodesic nor elliptical.
        return null;
      }              
    }
    else if ( edgeType0 == "elliptical" ) {
    if ( edgeType1 == "linear") {
        return new TLinEllipticalLinearSubSegmentIntersector( (TLinCartesianAdvancedBinaryTopologyUtil) fGraphs[0].getTopologyUtil(), fBoundsComputer );
      }
      else if ( edgeType1 == "elliptical" ) {
        return new TLinXYEllipticalEllipticalSubSegmentIntersector( (TLinCartesianAdvancedBinaryTopologyUtil)  fGraphs[0].getTopologyUtil(), fBoundsComputer );
      }
      else {
        return null;
      }      
    }
    else {
      // Reached when graph 0's type is none of mixed, linear, geodesic or elliptical, whereas an
      // unknown type on graph 1 yields null instead.
      throw new IllegalStateException( "No procedure for intersecting the specified combination of edges was found" );
    }
  }

}
