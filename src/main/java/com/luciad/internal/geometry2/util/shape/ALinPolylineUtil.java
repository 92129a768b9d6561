/*
 * Adds a polyline to the graph as one edge labelled INTERIOR, with consecutive duplicate points
 * removed (A, A, B becomes A, B). When the edge is not closed, its two end points are also
 * registered as special nodes. Each of these nodes carries an index made of the edge's position,
 * which is the last in the edge list right after adding, and the segment position: 0 for the start
 * and getNrSubSegments() for the end. A closed edge gets no end nodes.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.node.TLinIndexedNode;
import com.luciad.internal.geometry2.intersector.TLinIndex;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

/**
 * Provides geometry util methods for an ILcdPolyline geometry consisting of ALinEdge objects
 * of geodesics.
 */
public abstract class ALinPolylineUtil//it's not always TLinPolylineUtil for the complex polygon (ie lonlat, projected, ...)
        extends ALin1DSingleEdgeShapeUtil {

  protected ILcdPolyline fPolyline;

  public ALinPolylineUtil(ILcdPolyline aPolyline) {
    this.fPolyline = aPolyline;
  }

  protected void addShapeToGraph() throws CloneNotSupportedException {
    TLinCoordinate[] coordinates = new TLinCoordinate[fPolyline.getPointCount()];
    ILcdPoint point0 = fPolyline.getPoint(0);
    ILcdPoint previous = point0;
    coordinates[0] = new TLinCoordinate(point0);
    int index = 1;
    for (int i = 1; i < fPolyline.getPointCount(); ++i) {
      ILcdPoint point = fPolyline.getPoint(i);
      if (!previous.equals(point)) {
        coordinates[index] = new TLinCoordinate(point);
        ++index;
        previous = point;
      }
    }
    // Shrinks the array when duplicates were dropped, so the edge sees only real coordinates.
    if (index < coordinates.length) {
      TLinCoordinate[] newCoordinates = new TLinCoordinate[index];
      for (int i = 0; i < index; ++i) {
        newCoordinates[i] = coordinates[i];
      }
      coordinates = newCoordinates;
    }
    TLinLabel label = new TLinLabel(ELinGeometryRegion.INTERIOR);
    ALinEdge edge = createEdge(coordinates, label);
    getGraph().addEdge(edge);
    if (!edge.isClosed()) {
      // size() - 1 is the position of the edge just added, which holds only because addEdge runs
      // immediately before.
      TLinIndexedNode node1 = new TLinIndexedNode(coordinates[0], label, new TLinIndex(getGraph().getEdgeList().size() - 1, 0));
      TLinIndexedNode node2 = new TLinIndexedNode(coordinates[coordinates.length - 1], label,
                                                  new TLinIndex(getGraph().getEdgeList().size() - 1, edge.getNrSubSegments()));
      getGraph().addSpecialNode(node1);
      getGraph().addSpecialNode(node2);
    }
  }

  protected abstract ALinEdge createEdge(TLinCoordinate[] coordinates, TLinLabel label);

  // Implementations of ILinShapeUtil methods.

  public ILcdShape getShape() {
    return fPolyline;
  }
}
