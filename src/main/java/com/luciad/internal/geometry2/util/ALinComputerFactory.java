/*
 * Builds, from a pair of topology graphs, the helpers that compare their edges: one bounds
 * computer, a sub-edge computer built on it, and an edge-list interaction computer and snap
 * computer chosen by the shape dimensions of graph 0 and graph 1. Subclasses supply the
 * sub-segment intersector for line and area pairs through createSubSegmentIntersector, which the
 * constructor calls while the object is still being built. The getters return the same instances
 * on every call, so all users share the bounds computer's precomputed state.
 */
package com.luciad.internal.geometry2.util;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.intersector.edgelist.ILinEdgeListInteractionComputer;
import com.luciad.internal.geometry2.intersector.edgelist.TLin00DEdgeListInteractionComputer;
import com.luciad.internal.geometry2.intersector.edgelist.TLin11DEdgeListInteractionComputer;
import com.luciad.internal.geometry2.intersector.edgelist.TLin12DEdgeListInteractionComputer;
import com.luciad.internal.geometry2.intersector.edgelist.TLin21DEdgeListInteractionComputer;
import com.luciad.internal.geometry2.intersector.edgelist.TLin22DEdgeListInteractionComputer;
import com.luciad.internal.geometry2.intersector.edgelist.TLinOnlyOne0DEdgeListInteractionComputer;
import com.luciad.internal.geometry2.intersector.edgesegment.ILinSubSegmentIntersector;
import com.luciad.internal.geometry2.intersector.snap.computer.ILinSnapComputer;
import com.luciad.internal.geometry2.intersector.snap.computer.TLin000220DSnapComputer;
import com.luciad.internal.geometry2.intersector.snap.computer.TLin0110DSnapComputer;
import com.luciad.internal.geometry2.intersector.snap.computer.TLin11DSnapComputer;
import com.luciad.internal.geometry2.intersector.snap.computer.TLin12DSnapComputer;
import com.luciad.internal.geometry2.intersector.snap.computer.TLin21DSnapComputer;
import com.luciad.internal.geometry2.intersector.snap.computer.TLin22DSnapComputer;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeComputer;

public abstract class ALinComputerFactory {

  /**
   * The dispatch reads only entries 0 and 1, and their order picks between mirrored computers such
   * as the line-area and area-line ones.
   */
  protected ALinTopologyGraph[] fGraphs;

  /**
   * Protected so subclass intersectors can receive it; passed to the sub-edge, snap and
   * intersector objects so they all query one set of precomputed boxes.
   */
  protected TLinBoundsComputer fBoundsComputer;
  private TLinSubEdgeComputer fSubEdgeComputer;
  private ILinEdgeListInteractionComputer edgeListInteractionComputer;
  private ILinSnapComputer snapComputer;

  public ALinComputerFactory( ALinTopologyGraph[] aGraphs ) {
    fGraphs = aGraphs;
    // These two must be created before the dispatch below, because the line and area branches pass
    // them in and a subclass's createSubSegmentIntersector may read fGraphs and fBoundsComputer
    // while this constructor is still running.
    fBoundsComputer = new TLinBoundsComputer( aGraphs );
    fSubEdgeComputer = new TLinSubEdgeComputer( fBoundsComputer );

    // Each pair with exactly one point uses the one-point edge-list computer, and mirrored pairs
    // share a snap computer, e.g. point-line and line-point both get TLin0110DSnapComputer.
    if ( aGraphs[0].getShapeDimension() == ELinGeometryDimension.POINT ) {
      if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.POINT ) {
        edgeListInteractionComputer = new TLin00DEdgeListInteractionComputer();
        // Point-point, point-area and area-point all share this snap computer.
        snapComputer = new TLin000220DSnapComputer( aGraphs );
      }
      else if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.LINE ) {
        edgeListInteractionComputer = new TLinOnlyOne0DEdgeListInteractionComputer( aGraphs );
        snapComputer = new TLin0110DSnapComputer( aGraphs );
      }
      else if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.AREA ) {
        edgeListInteractionComputer = new TLinOnlyOne0DEdgeListInteractionComputer( aGraphs );
        snapComputer = new TLin000220DSnapComputer( aGraphs );
      }
    }
    else if ( aGraphs[0].getShapeDimension() == ELinGeometryDimension.LINE ) {
      if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.POINT ) {
        edgeListInteractionComputer = new TLinOnlyOne0DEdgeListInteractionComputer( aGraphs );
        snapComputer = new TLin0110DSnapComputer( aGraphs );
      }
      else if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.LINE ) {
        // Only line and area pairs create a sub-segment intersector; the factory keeps no
        // reference to it.
        edgeListInteractionComputer = new TLin11DEdgeListInteractionComputer( aGraphs, createSubSegmentIntersector(), fSubEdgeComputer );
        snapComputer = new TLin11DSnapComputer( aGraphs, fBoundsComputer );
      }
      else if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.AREA ) {
        edgeListInteractionComputer = new TLin12DEdgeListInteractionComputer( aGraphs, createSubSegmentIntersector(), fSubEdgeComputer );
        snapComputer = new TLin12DSnapComputer( aGraphs, fBoundsComputer );
      }
    }
    else {
      // Any dimension of graph 0 other than POINT or LINE lands here and is handled as an area.
      if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.POINT ) {
        edgeListInteractionComputer = new TLinOnlyOne0DEdgeListInteractionComputer( aGraphs );
        snapComputer = new TLin000220DSnapComputer( aGraphs );
      }
      else if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.LINE ) {
        edgeListInteractionComputer = new TLin21DEdgeListInteractionComputer( aGraphs, createSubSegmentIntersector(), fSubEdgeComputer );
        snapComputer = new TLin21DSnapComputer( aGraphs, fBoundsComputer );
      }
      else if ( aGraphs[1].getShapeDimension() == ELinGeometryDimension.AREA ) {
        edgeListInteractionComputer = new TLin22DEdgeListInteractionComputer( aGraphs, createSubSegmentIntersector(), fSubEdgeComputer );
        snapComputer = new TLin22DSnapComputer( aGraphs, fBoundsComputer );
      }
    }
  }

  public TLinBoundsComputer getBoundsComputer() {
    return fBoundsComputer;
  }

  public TLinSubEdgeComputer getSubEdgeComputer() {
    return fSubEdgeComputer;
  }

  public ILinEdgeListInteractionComputer getEdgeListInteractionComputer() {
    return edgeListInteractionComputer;
  }

  public ILinSnapComputer getSnapComputer() {
    return snapComputer;
  }

  /**
   * Invoked from the base constructor before subclass fields are initialised, so an override may
   * rely only on fGraphs and fBoundsComputer.
   */
  public abstract ILinSubSegmentIntersector createSubSegmentIntersector();
}
