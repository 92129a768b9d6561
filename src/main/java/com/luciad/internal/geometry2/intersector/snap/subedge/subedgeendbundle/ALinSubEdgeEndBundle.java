package com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle;

import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;

import java.util.ArrayList;

/**
 * <p>
 *  Abstract data structure to represent a list of subedgeEnds.
 * </p>
 * <p>
 *  They are supposed to represent a list of subEdgeEnds which are "very close" in the sense
 *  that they should be treated as a single subEdgeEnd segment-vertex pair.
 * </p>
 * <p>
 *  This data structure stores no information related to the angle of the subEdgeEnd.
 * </p>
 */
abstract public class ALinSubEdgeEndBundle extends ArrayList<TLinSubEdgeEnd> implements ILinSubEdgeEndBundle {
  protected TLinLabel[] fLabels = new TLinLabel[2];
  /**
   * Both arrays are indexed by shape index, so only shapes 0 and 1 are allowed; any other index
   * throws.
   */
  protected int[] fNrSubEdgeEndsFromShape = new int[] {0, 0};
      
  /**
   * Constructs a new bundle containing the given subEdgeEnd.
   * @param aSubEdgeEnd a sub-edge end
   */
  public ALinSubEdgeEndBundle(TLinSubEdgeEnd aSubEdgeEnd) {
    add(aSubEdgeEnd);
  }
  
  /**
   * Adds a subedge end and counts it for the shape of its parent sub-edge.
   * 
   * @param aSubEdgeEnd a sub-edge end to add
   */
  @Override
  public boolean add(TLinSubEdgeEnd aSubEdgeEnd) {
    // The parent sub-edge must already be set, or this throws NullPointerException. The count is
    // kept per shape before the element is stored.
    fNrSubEdgeEndsFromShape[aSubEdgeEnd.fParentSubEdge.fShapeIndex]++;
    return super.add(aSubEdgeEnd);
  }
  
  @Override
  public boolean subEdgeEndsFromShape(int aShapeIndex) {
    return fNrSubEdgeEndsFromShape[aShapeIndex] > 0;
  }

  @Override
  public TLinLabel getLabel(int aShapeIndex) {
    return fLabels[aShapeIndex];
  }
  
  /**
   * Common computation of the label wrt. one 2D shape.
   * @param aShapeIndex The shapeIndex.
   */
  protected void computeLabelWrt2DShape(int aShapeIndex) {
    // A 2D shape may give at most one end per bundle; two ends from the same 2D shape make the
    // label ambiguous.
    if (fNrSubEdgeEndsFromShape[aShapeIndex] > 1) {
      throw new IllegalStateException("Two collapsing edges of a 2D shape.");
    }
    
    // When the count is zero the label for that shape stays null.
    if (fNrSubEdgeEndsFromShape[aShapeIndex] == 1) {
      for (TLinSubEdgeEnd subEdgeEnd : this) {
        if (subEdgeEnd.fParentSubEdge.fShapeIndex == aShapeIndex) {
          fLabels[aShapeIndex] = subEdgeEnd.fLabel;
        }
      }
    }
  }
}
