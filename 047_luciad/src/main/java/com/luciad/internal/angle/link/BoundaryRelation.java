/*
 * Marks the boundary vertices of both operands. An indexed vertex that already has edges in its
 * operand's map is rekeyed with a BOUNDARY label. A vertex with no edges becomes a pending
 * BOUNDARY point node, built from the ring vertex at that row and column. Afterwards each
 * operand's point values are added to the same pending list.
 */
package com.luciad.internal.angle.link;

import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.node.IndexedNode;
import com.luciad.internal.node.PointNode;
import com.luciad.internal.relate2.Position;
import com.luciad.internal.relate2.RecordedPosition;
import com.luciad.internal.topology.graph.EdgeList;
import com.luciad.internal.topology.graph.EdgeListMap;

public class BoundaryRelation extends BasicBoundaryLinker {
  public BoundaryRelation(RelateGeometry[] operands) {
    super(operands);
  }

  @Override
  public void computeRelations(EdgeListMap[] checkList) {
    for (int i = 0; i < 2; i++) {
      RelateGeometry secondary = operands[i];
      for (IndexedNode singleton : secondary.getSegments()) {
        Position pos = singleton.getIndex();
        //find the edges at this vertex
        EdgeList edges = checkList[i].get(pos);
        if (edges == null) {
          pendingPoints[i].add(new PointNode(((RingBase) secondary.getChildren().get(pos.row)).
                                          flatVertexAt(pos.column),
                                          new NodeArray(Location.BOUNDARY)));
          continue;
        }
        //promote coincident point to boundary point
        checkList[i].remove(pos);
        RecordedPosition rpos = new RecordedPosition(pos.row, pos.column,
            new NodeArray(Location.BOUNDARY));
        checkList[i].put(rpos, edges);
      }
    }
    //prepare point values for output
    for (int i = 0; i < 2; i++) {
      RelateGeometry secondary = operands[i];
      pendingPoints[i].addAll(secondary.getPointValues());
    }
  }
}
