package com.luciad.internal.relate.op;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.intersect.IntersectionTester;
import com.luciad.internal.topology.graph.EdgeIntersector;
import com.luciad.internal.topology.graph.EdgeListMap;

import java.util.ArrayList;

/**
 * Organizes relations where all pairs of components need to be related
 */
public abstract class PairwiseRelate extends RelateBase {

  /**
   * The intersection tester to use
   */
  protected IntersectionTester calc;
  /**
   * The intersection context used
   */
  protected EdgeIntersector context;

  /**
   * Has an intersection been found?
   */
  protected boolean foundIntersection = false;
  /**
   * Has the context found intersections?
   */
  protected boolean matrixFlag = false;

  public PairwiseRelate(RelateGeometry[] aComponents, IntersectionTester aCalc, EdgeIntersector aContext) {
    super(aComponents);
    // Remember for later
    calc = aCalc;
    context = aContext;
  }

  @Override
  public void compute() {
    // Now process every (potential relevant) combination of components against one another
    ArrayList first = components[0].getChildren();
    ArrayList second = components[1].getChildren();
    // Tries every ring pair the intersector reports as relevant; the rest stay active and are
    // placed by containment.
    for (int i = 0; i < first.size(); i++) {
      for (int j = 0; j < second.size(); j++) {
        if (context.getIntersector().isRelevant(i, j))
          relatePair(i, (RingBase) first.get(i), j, (RingBase) second.get(j));
      }
    }

    // Read only after all pairs, so it covers the whole relation.
    matrixFlag = context.hasIntersections();
  }

  @Override
  public EdgeListMap[] getResults() {
    return context.getEdgeLists();
  }

  protected abstract void relatePair(int aIndexA, RingBase aA, int aIndexB, RingBase aB);

  @Override
  public abstract boolean applyRule(RelateMatrix aMatrix);

  /**
   * Marks a pair of indexes as inactive for the remainder of the relation calculation
   */
  protected void markInactive(int aCompA, int aCompB) {
    active[0][aCompA] = false;

    active[1][aCompB] = false;
  }

  /**
   * Called by subclasses once a segment pair of two rings is found to intersect.
   */
  protected void onMatch(RingBase aA, int aI, RingBase aB, int aJ) {
    // Does nothing by default
  }
}
