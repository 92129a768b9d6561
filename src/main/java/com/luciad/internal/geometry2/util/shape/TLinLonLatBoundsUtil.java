/*
 * Adds a lon-lat bounds to an ellipsoidal topology graph as one closed boundary edge. Bounds
 * narrower than 180 degrees use the inherited construction; wider ones use a seven-coordinate
 * ring. getGraph and createEdge both read the graph field, so the constructor sets it before
 * addShapeToGraph runs. Each edge is a TLinLonLatBoundsEdge that also receives the bounds and the
 * graph's topology util.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinLonLatBoundsEdge;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This creator class construct a TopologyGraph Bounds.
 */
public class TLinLonLatBoundsUtil extends ALinBoundsUtil {
  TLinEllipsoidalTopologyGraph topologyGraph;

  public TLinLonLatBoundsUtil(ILcdBounds aBounds, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aBounds);
    topologyGraph = aGraph;
    addShapeToGraph();
  }

  /**
   * Insert the geometry as Edges and Nodes in the graph.
   */
  @Override
  protected void addShapeToGraph() throws CloneNotSupportedException {
    //Bounds narrower than 180 degrees longitude use the default construction.
    //Wider bounds get an extra vertex halfway along the bottom and top side.

    if (fBounds.getWidth() < 180)
    {
      super.addShapeToGraph();
    } else {
      TLinCoordinate[] coordinates = new TLinCoordinate[7];
      // The cast requires getLocation to return an ILcd2DEditablePoint. This is the corner from
      // which every other vertex is offset by positive fractions of the width and height.
      ILcd2DEditablePoint point = (ILcd2DEditablePoint) fBounds.getLocation();
      coordinates[0] = new TLinCoordinate(point);
      // The ring runs start corner, bottom midpoint, bottom-right, top-right, top midpoint,
      // top-left, then back to the start. For location (-120, 10), width 240 and height 20 this
      // gives (-120,10), (0,10), (120,10), (120,30), (0,30), (-120,30).
      coordinates[1] = new TLinCoordinate((new TLcdLonLatPoint(point.getX() + fBounds.getWidth() / 2, point.getY())));
      coordinates[2] = new TLinCoordinate((new TLcdLonLatPoint(point.getX() + fBounds.getWidth(), point.getY())));
      coordinates[3] = new TLinCoordinate((new TLcdLonLatPoint(point.getX() + fBounds.getWidth(), point.getY() + fBounds.getHeight())));
      coordinates[4] = new TLinCoordinate((new TLcdLonLatPoint(point.getX() + fBounds.getWidth() / 2, point.getY() + fBounds.getHeight())));
      coordinates[5] = new TLinCoordinate((new TLcdLonLatPoint(point.getX(), point.getY() + fBounds.getHeight())));
      // Reusing the first coordinate object closes the ring.
      coordinates[6] = coordinates[0];
      TLinLabel label = new TLinLabel(ELinGeometryRegion.BOUNDARY, ELinGeometryRegion.INTERIOR, ELinGeometryRegion.EXTERIOR);
      getGraph().addEdge(createEdge(coordinates, label));
    }
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    return new TLinLonLatBoundsEdge(aCoordinates, aLabel, fBounds, topologyGraph.fTopologyUtil);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return topologyGraph;
  }
}
