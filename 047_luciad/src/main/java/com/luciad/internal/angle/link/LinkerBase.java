/*
 * Finds where the edges of two operands meet at shared vertices and writes the result into a
 * RelateMatrix. computeRelations takes the per-operand vertex-to-edges maps. propagateEdges then
 * widens them by clipping rings around each listed vertex and each angled edge end, and marks the
 * vertices that already existed as merged. buildComponents links the half edges at each merged
 * vertex by angle and connectivity, groups them, and asks the subclass for a WheelCollection.
 * emitRelations runs afterwards: it writes point entries for merged vertices, then lets each
 * relation label and accumulate.
 */
package com.luciad.internal.angle.link;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.relate2.Position;
import com.luciad.internal.relate2.RecordedPosition;
import com.luciad.internal.topology.graph.EdgeEnd;
import com.luciad.internal.topology.graph.EdgeList;
import com.luciad.internal.topology.graph.EdgeListMap;
import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.topology.wheels.WheelCollection;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Links the edges that meet at shared vertices of two operands and emits the
 * resulting relations.
 */
public abstract class LinkerBase extends PointLinkerBase {
  /**
   * Per operand, a map from vertex position to the edges meeting there. It is replaced by the maps
   * passed to computeRelations and extended in place by propagateEdges.
   */
  protected EdgeListMap[] operandMaps = new EdgeListMap[2];
  /**
   * One relation per merged vertex whose createRelation result was non-null; emitRelations
   * consumes them.
   */
  private ArrayList<WheelCollection> relations = new ArrayList<WheelCollection>();
  private IntersectionCache adjacency;

  public LinkerBase(RelateGeometry[] operands, IntersectionCache adjacency) {
    super(operands);
    this.adjacency = adjacency;
  }

  @Override
  public void computeRelations(EdgeListMap[] feeders) {
    operandMaps = feeders;
    propagateEdges();
    initFragments(operandMaps);
    buildComponents();
  }

  @Override
  public void emitRelations(RelateMatrix result) {
    //write out merged vertices
    for (Map.Entry<RecordedPosition, EdgeList> entry : operandMaps[0].entrySet()) {
      RecordedPosition pos = entry.getKey();
      EdgeList edges = entry.getValue();
      // The row comes from this vertex's label in operand 0. The column is BOUNDARY when operand 1
      // is an area, or when it is a line and overlapLabels is non-empty. It is INTERIOR for a line
      // otherwise. Nothing is set for other types.
      if (edges.merged) {
        GeometryType secondaryType = operands[1].getPrimary();
        if (secondaryType == GeometryType.LINE) {
          if (edges.overlapLabels.size() > 0) {
            result.setIfHigher(pos.label.getLocation(0), Location.BOUNDARY, GeometryType.POINT);
          } else {
            result.setIfHigher(pos.label.getLocation(0), Location.INTERIOR, GeometryType.POINT);
          }
        } else if (secondaryType == GeometryType.AREA) {
          result.setIfHigher(pos.label.getLocation(0), Location.BOUNDARY, GeometryType.POINT);
        }
      }
    }
    // Mirror of the first loop: operand 1's label gives the column and operand 0's type picks the
    // row.
    for (Map.Entry<RecordedPosition, EdgeList> entry : operandMaps[1].entrySet()) {
      RecordedPosition pos = entry.getKey();
      EdgeList edges = entry.getValue();
      if (edges.merged) {
        GeometryType secondaryType = operands[0].getPrimary();
        if (secondaryType == GeometryType.LINE) {
          if (edges.overlapLabels.size() > 0) {
            result.setIfHigher(Location.BOUNDARY, pos.label.getLocation(0), GeometryType.POINT);
          } else {
            result.setIfHigher(Location.INTERIOR, pos.label.getLocation(0), GeometryType.POINT);
          }
        } else if (secondaryType == GeometryType.AREA) {
          result.setIfHigher(Location.BOUNDARY, pos.label.getLocation(0), GeometryType.POINT);
        }
      }
    }
    //write out tracks
    for (int i = 0; i < relations.size(); i++) {
      WheelCollection relation = relations.get(i);
      relation.labelWheels();
      relation.accumulate(result);
    }
  }

  protected void propagateEdges() {
    // Found edges are staged per operand in sorted maps and merged only in the last loop, so the
    // operand maps are not changed while the first two passes iterate over them.
    TreeMap<RecordedPosition, EdgeList>[] segs = new TreeMap[2];
    segs[0] = new TreeMap<RecordedPosition, EdgeList>();
    segs[1] = new TreeMap<RecordedPosition, EdgeList>();
    //pass one: scan each operand for vertex to vertex adjacencies
    for (int i = 0; i < 2; i++) {
      for (Iterator<RecordedPosition> pos = operandMaps[i].keySet().iterator(); pos.hasNext(); ) {
        RecordedPosition vertex = pos.next();
        collectSegments(i, vertex, segs);
      }
    }
    //pass two: scan every segment for vertex to interior adjacencies
    for (int i = 0; i < 2; i++) {
      for (Iterator<EdgeList> it = operandMaps[i].values().iterator(); it.hasNext(); ) {
        EdgeList edges = it.next();
        for (int j = 0; j < edges.size(); j++) {
          EdgeEnd edge = edges.get(j);
          Spoke left = edge.ends[0];
          Spoke right = edge.ends[1];
          // A live end may sit on a vertex that is not yet a key. Its edges are therefore
          // collected on the edge's own side, under an unlabelled position.
          if (left.hasAngle) {
            //we have a vertex to interior adjacency on the left end
            collectSegments(edge.side,
                            new RecordedPosition(edge.segmentIndex, left.position,
                                                 null), segs);
          }
          if (right.hasAngle) {
            //we have a vertex to interior adjacency on the right end
            collectSegments(edge.side,
                            new RecordedPosition(edge.segmentIndex,
                                                 right.position, null),
                            segs);
          }
        }
      }
    }
    //update relates
    for (int i = 0; i < 2; i++) {
      for (Iterator<Map.Entry<RecordedPosition, EdgeList>> vertices = segs[i].
           entrySet().iterator();
           vertices.hasNext(); ) {
        Map.Entry<RecordedPosition, EdgeList> entry = vertices.next();
        RecordedPosition pos = entry.getKey();
        EdgeList edges = entry.getValue();
        //find coincident nodes
        EdgeList testNodes = operandMaps[i].get(pos);
        //if null then there is no overlapping node
        if (testNodes != null) {
          //combine incident segments
          //mark node as resolved
          testNodes.addAll(edges);
          // Only vertices present before this call become merged; vertices first found by the
          // passes above are added without setting the flag.
          testNodes.merged = true;
        } else {
          //no coincident node yet
          testNodes = new EdgeList();
          testNodes.addAll(edges);
          operandMaps[i].put(pos, testNodes);
        }
      }
    }
  }

  /**
   * A merged vertex with n edges has 2n half edges. findAdjacency links them, groupComponents
   * splits them into groups, and the subclass turns the result into a relation. A null result is
   * dropped.
   */
  protected void buildComponents() {
    //scan maps left and right
    for (int i = 0; i < 2; i++) {
      //for each map
      for (Map.Entry<RecordedPosition, EdgeList> entry : operandMaps[i].entrySet()) {
        EdgeList edges = entry.getValue();
        if (!edges.merged) {
          continue;
        }
        //for each vertex
        HashSet<EdgePair> conditions = findAdjacency(edges);
        ArrayList<ArrayList<Integer>> components = groupComponents(conditions, 2 * edges.size());
        WheelCollection relation = createRelation(edges, components);
        if (relation != null) {
          relations.add(relation);
        }
      }
    }
  }

  /**
   * Subclass hook that chooses the relation built for one merged vertex. components holds
   * half-edge indices and may contain null slots left by merging groups.
   */
  protected abstract WheelCollection createRelation(EdgeList edges, ArrayList<ArrayList<Integer>> components);

  /**
   * Empty here; a subclass may override it to adjust the maps before components are built.
   */
  protected void initFragments(EdgeListMap[] checkList) {
  }

  /**
   * Vertex coordinate comes from ring pos.row at column pos.column. Each child ring that the cache
   * reports as interacting clips its edges near that coordinate into one list. Only non-empty
   * lists are stored, so a vertex with no edges is recomputed whenever it is asked for again.
   */
  private void collectSegments(int opNum, RecordedPosition pos, TreeMap<RecordedPosition, EdgeList>[] segs) {
    //save time and do nothing if reprocessing a previous computed vertex
    if (segs[opNum].get(pos) != null) {
      return;
    }
    EdgeList edges = new EdgeList();
    ArrayList list = operands[opNum].getChildren();
    ILcdPoint coord = ((RingBase) list.get(pos.row)).flatVertexAt(pos.column).fPoint;
    for (int i = 0; i < list.size(); i++) {
      if (adjacency.vertexComponentInteracts(opNum, pos.row, pos.column, opNum, i)) {
        ((RingBase) list.get(i)).clipInto(opNum, pos.row, pos.column, coord, adjacency, i, edges);
      }
    }
    if (edges.size() > 0) {
      segs[opNum].put(pos, edges);
    }
  }

  /**
   * Half edge id is 2*segment+end; for example, id 5 is end 1 of segment 2. Ends without an angle
   * are skipped. A segment links its own two ends only when both are live, it is not adjacent and
   * isConnected agrees. An adjacent segment must connect through its end 0 and gives at most one
   * link: to its live end closest in angle, and only if that end is under a right angle away. Any
   * other segment links each live end that is connected.
   */
  private HashSet<EdgePair> findAdjacency(EdgeList edges) {
    HashSet<EdgePair> conditions = new HashSet<EdgePair>();
    //for each half edge
    for (int idA = 0, count = 2 * edges.size(); idA < count; idA++) {
      int segA = idA / 2;
      int leftRightA = idA % 2;
      EdgeEnd segmentA = edges.get(segA);
      Spoke spokeA = segmentA.ends[leftRightA];
      if (!spokeA.hasAngle) {
        continue;
      }
      for (int segB = 0; segB < edges.size(); segB++) {
        EdgeEnd segmentB = edges.get(segB);
        if (segA == segB) {
          Spoke spokeB = segmentA.ends[1 - leftRightA];
          //CASE: the edge touches itself at the vertex
          if (spokeB.hasAngle && (!segmentB.adjacent)) {
            int idB = leftRightA == 0 ? idA + 1 : idA - 1;
            if (isConnected(segmentB, 1 - leftRightA, segmentA, leftRightA)) {
              conditions.add(new EdgePair(this, idA, idB));
            }
          }
          continue;
        }
        Spoke branchLeft = segmentB.ends[0];
        Spoke branchRight = segmentB.ends[1];

        //CASE: both left and right halves are dead
        if ((!branchLeft.hasAngle) && (!branchRight.hasAngle)) {
          continue;
        }
        if (segmentB.adjacent) {
          //we are coincident with the vertex
          //respects edge inside coincident region
          if (!isConnected(segmentB, 0, segmentA, leftRightA)) {
            continue;
          }
          //CASE; we have angles at both ends
          if (branchLeft.hasAngle) {
            if (branchRight.hasAngle) {
              //respects angles inside hooks
              double leftSkew = angleDifference(spokeA.fAngle, branchLeft.fAngle);
              double rightSkew = angleDifference(spokeA.fAngle, branchRight.fAngle);
              // Example: spokeA 0.1, left 0.3, right 3.0 give skews 0.2 and 2.9, so the left end
              // wins, and 0.4 < PI adds (idA, 2*segB).
              if (leftSkew <= rightSkew) {
                if (2.0 * leftSkew < Math.PI) {
                  conditions.add(new EdgePair(this, idA, 2 * segB));
                }
              } else {
                if (2.0 * rightSkew < Math.PI) {
                  conditions.add(new EdgePair(this, idA, 2 * segB + 1));
                }
              }
            } else {
              //respects angle when right end is dead
              if (2.0 * angleDifference(spokeA.fAngle, branchLeft.fAngle) <
                  Math.PI) {
                conditions.add(new EdgePair(this, idA, 2 * segB));
              }
            }
          } else if (branchRight.hasAngle) {
            //respects angle when left end is dead
            if (2.0 * angleDifference(spokeA.fAngle, branchRight.fAngle) <
                Math.PI) {
              conditions.add(new EdgePair(this, idA, 2 * segB + 1));
            }
          }
          continue;
        }
        //CASE: the segment is not adjacent
        if (!segmentB.adjacent) {
          //link each live end that is connected
          if (branchLeft.hasAngle &&
              isConnected(segmentB, 0, segmentA, leftRightA)) {
            conditions.add(new EdgePair(this, idA, 2 * segB));
          }
          if (branchRight.hasAngle &&
              isConnected(segmentB, 1, segmentA, leftRightA)) {
            conditions.add(new EdgePair(this, idA, 2 * segB + 1));
          }
        }
      }
    }
    return conditions;
  }

  /**
   * trackIndex holds each half edge's group, or -1 if it has none yet. Pairs are tested in both
   * orders because EdgePair is ordered. When a link joins two groups, the other group's members
   * move into the current one and its slot becomes null, which keeps the other indices valid.
   * Example: size 4 with links (0,3) and (1,2) yields [[0,3],[1,2]].
   */
  private ArrayList<ArrayList<Integer>> groupComponents(HashSet<EdgePair> conditions, int size) {
    int[] trackIndex = new int[size];
    for (int i = 0; i < size; i++) {
      trackIndex[i] = -1;
    }
    ArrayList<ArrayList<Integer>> components = new ArrayList<ArrayList<Integer>>();

    //scan for linked groups
    for (int halfA = 0; halfA < size; halfA++) {
      int component = trackIndex[halfA];
      //if not already associated with group then start new one
      if (component == -1) {
        ArrayList<Integer> rewind = new ArrayList<Integer>();
        rewind.add(halfA);
        components.add(rewind);
        trackIndex[halfA] = components.size() - 1;
        component = trackIndex[halfA];
      }
      //scan for other halfedges connected to edge
      for (int halfB = 0; halfB < size; halfB++) {
        EdgePair pair = new EdgePair(this, halfA, halfB);
        //if no connection then skip
        if ((!conditions.contains(pair)) &&
            (!conditions.contains(new EdgePair(this, halfB, halfA)))) {
          continue;
        }
        //let component group comp be subset of comp group
        int B_component = trackIndex[halfB];
        if (B_component == -1) {
          components.get(component).add(halfB);
          trackIndex[halfB] = component;
        } else if (B_component != component) {
          for (int k = 0; k < components.get(B_component).size(); k++) {
            Integer entry = components.get(B_component).get(k);
            components.get(component).add(entry);
            trackIndex[entry] = component;
          }
          components.set(B_component, null);
        }
      }
    }
    return components;
  }

  /**
   * Smallest angle between two directions in radians, for inputs less than a full turn apart. For
   * a=0.1 and b=6.2, |a-b| is 6.1 > PI, so the result is 2*PI-6.1, about 0.18.
   */
  private double angleDifference(double a, double b) {
    double diff = Math.abs(a - b);
    if (diff > Math.PI) {
      diff = (2.0 * Math.PI) - diff;
    }
    return diff;
  }

  /**
   * Fetches the edges at spokeA's vertex; false if none are listed there. For each of those edges
   * that lies on the branch's side and segment, it checks whether that edge's range covers the
   * first step of the branch away from spokeB. From end 0 the step goes forward, wrapping from
   * lastVertex to 1. From end 1 it goes backward, wrapping from 0 to lastVertex-1.
   */
  private boolean isConnected(EdgeEnd branch, int branchEnd, EdgeEnd segmentA, int leftRightA) {
    Spoke spokeB = branch.ends[branchEnd];
    Spoke spokeA = segmentA.ends[leftRightA];
    //find all segments at the vertex of spokeA
    Position pos = new Position(segmentA.segmentIndex, spokeA.position);
    EdgeList edges = operandMaps[segmentA.side].get(pos);
    if (edges == null) {
      return false;
    }
    //respect coincident segments
    for (int i = 0; i < edges.size(); i++) {
      EdgeEnd branchCoincident = edges.get(i);
      //skip unless this is the branch segment
      if (branchCoincident.side != branch.side ||
          branchCoincident.segmentIndex != branch.segmentIndex) {
        continue;
      }
      //CASE: start end of the branch
      //walk forwards
      if (branchEnd == 0) {
        if (spokeB.position == branch.lastVertex) {
          if (rangeCovers(spokeB.position, 1, true, branchCoincident)) {
            return true;
          }
        } else if (rangeCovers(spokeB.position, spokeB.position + 1, false,
                               branchCoincident)) {
          return true;
        }
      } else {
        //CASE: far end of the branch
        //walk backwards
        if (spokeB.position == 0) {
          if (rangeCovers(branch.lastVertex - 1, spokeB.position,
                          true, branchCoincident)) {
            return true;
          }
        } else if (rangeCovers(spokeB.position - 1, spokeB.position,
                               false, branchCoincident)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A negative lastVertex marks an open edge, which never covers a wrapped step and otherwise
   * needs lo >= loA and hi <= hiA. A closed edge uses that plain test for a wrapped step. For a
   * normal step it treats the range as possibly wrapping past the ring end: with loA 6 and hiA 2,
   * step 7..8 passes because 7 >= 6 and 8 > 6.
   */
  private boolean rangeCovers(int lo, int hi, boolean wrapped, EdgeEnd edge) {
    int loA = edge.ends[0].position;
    int hiA = edge.ends[1].position;
    boolean closed = edge.lastVertex >= 0;
    if (wrapped) {
      if (closed) {
        return (lo >= loA && hi <= hiA);
      } else {
        return false;
      }
    } else {
      if (closed) {
        return ((lo < hiA || lo >= loA) && (hi <= hiA || hi > loA));
      } else {
        return (lo >= loA && hi <= hiA);
      }
    }
  }

}
