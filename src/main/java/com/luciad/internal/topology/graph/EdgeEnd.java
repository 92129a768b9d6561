/*
 * Joins two spokes along one segment on side 0 or 1 and records whether their ring positions are
 * neighbours; the second constructor also accepts a closing vertex so adjacency can wrap around
 * it.
 */
package com.luciad.internal.topology.graph;

public class EdgeEnd {
  public int side;
  public int segmentIndex;
  public Spoke[] ends;
  public int lastVertex;
  public boolean adjacent;

  public EdgeEnd(int side, int segmentIndex, Spoke spoke1, Spoke spoke2) {
    this.side = side;
    this.segmentIndex = segmentIndex;
    this.ends = new Spoke[2];
    this.ends[0] = spoke1;
    this.ends[1] = spoke2;
    // -1 means no closing vertex is known, so only plain neighbours count.
    this.lastVertex = -1;
    // Positions 3 and 4 are adjacent in either order; 3 and 5 are not.
    this.adjacent = Math.abs(spoke1.position - spoke2.position) == 1;
  }

  public EdgeEnd(int side, int segmentIndex, Spoke spoke1, Spoke spoke2, int vertex) {
    this.side = side;
    this.segmentIndex = segmentIndex;
    this.ends = new Spoke[2];
    this.ends[0] = spoke1;
    this.ends[1] = spoke2;
    this.lastVertex = vertex;
    // adjacency wraps around the closing vertex
    if (spoke1.position == lastVertex) {
      // With lastVertex 5, spoke1 at 5 and spoke2 at 1 are adjacent.
      this.adjacent = spoke2.position == 1;
    } else if (spoke2.position == 0) {
      // With lastVertex 5, spoke2 at 0 and spoke1 at 4 are adjacent; every other pair is not.
      this.adjacent = spoke1.position == (lastVertex - 1);
    } else {
      this.adjacent = false;
    }
  }
}
