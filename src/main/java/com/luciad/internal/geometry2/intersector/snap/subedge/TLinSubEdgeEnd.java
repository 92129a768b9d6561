package com.luciad.internal.geometry2.intersector.snap.subedge;

import com.luciad.internal.geometry2.graph.TLinLabel;

/**
 * <p>
 *  Data structure representing one end of a TLinSubEdge.
 * </p>
 * A TLinSubEdgeEnd can represent a vertex of the multi-segments edge
 * without perturbations.
 */
public class TLinSubEdgeEnd {
  public int fSubVertexIndexPrev;
  public int fSubVertexIndex;
  public boolean fOutsideCircle;
  public double fAngle;
  public TLinLabel fLabel;
  public TLinSubEdge fParentSubEdge;
  
  /**
   * Constructs a TLinSubEdgeEnd that indicates a vertex of the multi-segments edge without perturbations.
   * The vertex in question has index subVertexIndex.
   * @param aSubVertexIndexPrev (0 = start of multi-segment edge, and so on)
   * @param aSubVertexIndexOut the sub-vertex index of this end
   * @param aAngle the angle
   * @param aLabel the label
   */
  public TLinSubEdgeEnd(int aSubVertexIndexPrev, int aSubVertexIndexOut, double aAngle, TLinLabel aLabel) {
    // This constructor marks the end as outside the circle, with an angle and a label.
    fSubVertexIndexPrev = aSubVertexIndexPrev;
    fSubVertexIndex = aSubVertexIndexOut;
    fOutsideCircle = true;
    fAngle = aAngle;
    fLabel = aLabel;
  }
  
  /**
   * Constructs a TLinSubEdgeEnd that indicates a vertex of the iso-segment between aSubVertexIndex-1 and aSubVertexIndex.
   * @param aSubVertexIndex the index (0 = start of the iso-segment, and so on)
   */
  public TLinSubEdgeEnd(int aSubVertexIndex) {
    // This constructor leaves fSubVertexIndexPrev, fAngle and fLabel at their defaults: 0, 0.0 and
    // null.
    fSubVertexIndex = aSubVertexIndex;
    fOutsideCircle = false;
  }
    
  /**
   * Sets the parent sub-edge. The parent sub-edge should register the sub edge end.
   * @param aParentSubEdge the parent sub-edge
   */
  public void setParentSubEdge(TLinSubEdge aParentSubEdge) {
    // Bundles read fParentSubEdge.fShapeIndex when an end is added, so it must be set before then.
    fParentSubEdge = aParentSubEdge;
  }
}
