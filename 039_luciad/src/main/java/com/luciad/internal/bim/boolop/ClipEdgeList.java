/*
 * Collects the directed edges that lie on the clipping plane and groups them into loops only when
 * asked. It chains an edge to the next unvisited edge whose start point lies within EPSILON of its
 * end point. Alongside each loop it records the material of that loop's first start vertex. Loops
 * and materials are built together and cached until another edge is added.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh3.ContourResult;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;

class ClipEdgeList {

  private final ContourResult mesh;
  private final List<ClipEdge> edges;

  // calculate these on demand: partition by loops so that we don't have to repeat it for each loop
  private List<List<ClipEdge>> loops;
  private List<BimMaterial> loopMaterials;

  public ClipEdgeList(ContourResult aMesh) {
    mesh = aMesh;
    edges = new ArrayList<>();
  }

  public void addEdge(ClipEdge aEdge) {
    // Clearing the cache makes the next getLoops or getLoopMaterials rebuild both lists, so they
    // include this edge.
    loops = null;
    edges.add(aEdge);
  }

  public List<ClipEdge> getEdges() {
    return edges;
  }

  public List<List<ClipEdge>> getLoops() {
    if (loops == null) {
      buildLoops();
    }

    return loops;
  }

  public List<BimMaterial> getLoopMaterials() {
    if (loops == null) {
      buildLoops();
    }

    return loopMaterials;
  }

  private void buildLoops() {
    loops = new ArrayList<>();
    loopMaterials = new ArrayList<>();
    // Visited flags stay on the edges after an earlier build, so they are reset before chaining
    // again.
    for (ClipEdge edge : edges) {
      edge.setVisited(false);
    }
    // numTagged counts the edges not yet placed in a loop. Each outer pass starts a new loop at
    // the first unvisited edge in insertion order.
    int numTagged = edges.size();
    while (numTagged > 0) {
      List<ClipEdge> loop = new ArrayList<>();
      loops.add(loop);
      ClipEdge edge = edges.stream().filter(ClipEdge::isUnvisited).findFirst().orElse(null);
      if (edge != null) {
        loopMaterials.add(mesh.getMaterials().get(edge.getStartVertex()));
        loop.add(edge);
        edge.setVisited(true);
        numTagged--;
        // Points are compared instead of vertex indices, so coincident vertices with different
        // indices still connect. For example, edges (a,b), (b,c), (c,a) form one loop, while an
        // edge (d,e) with no continuation forms a loop of its own.
        edge = findUnvisitedEdgeFrom(mesh.getPoint(edge.getEndVertex()));
        while ((edge != null) && (numTagged > 0)) {
          loop.add(edge);
          edge.setVisited(true);
          numTagged--;
          edge = findUnvisitedEdgeFrom(mesh.getPoint(edge.getEndVertex()));
        }
      }
    }
  }

  public ClipEdge findUnvisitedEdgeFrom(Point3d aLocation) {
    for (ClipEdge edge : edges) {
      // When several unvisited edges start at the same point, the first one in list order is
      // taken.
      if (edge.isUnvisited() && aLocation.epsilonEquals(mesh.getPoint(edge.getStartVertex()), ClippedMeshObject.EPSILON)) {
        return edge;
      }
    }

    return null;
  }

  @Override
  public String toString() {
    String result = "";
    for (ClipEdge edge : edges) {
      result += edge;
      result += System.lineSeparator();
    }

    return result;
  }
}
