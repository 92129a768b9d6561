package com.luciad.internal.view.lightspeed.controller.selection;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

/**
 * An object context for a selectable domain object, with extra context information like depth and
 * overlay state. This information is used to determine the order in which domain objects in cluttered
 * areas should be selected.
 *
 * @see TLspDomainObjectContext
 */
public class SelectionCandidate extends TLspDomainObjectContext {

  /**
   * Read only by DepthOrderComparator, which sorts smaller values first unless both candidates
   * drape.
   */
  private double depth;
  private boolean draping;
  private boolean overlay;
  /**
   * Breaks ties between candidates of the same paint step. Lower values sort first.
   */
  private int insertOrder;

  /**
   * Creates a new instance with the given parameters.
   */
  public SelectionCandidate(Object aObject, ILspView aView, ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aPRS, double aDepth, boolean aDraping, boolean aOverlay, int aInsertOrder) {
    // Layer and paint representation state must match a step of the comparator's paint plan,
    // otherwise comparing this candidate throws IllegalStateException.
    super(aObject, aView, aLayer, aPRS);
    depth = aDepth;
    draping = aDraping;
    overlay = aOverlay;
    insertOrder = aInsertOrder;
  }

  /**
   * Returns the depth coordinate of the domain object represented by
   * this SelectionCandidate.
   *
   * @return the depth of this candidate
   */
  public double getDepth() {
    return depth;
  }

  /**
   * Returns <code>true</code> if the domain object represented by this SelectionCandidate
   * qualifies as a draping domain object.
   */
  public boolean isDraping() {
    return draping;
  }

  /**
   * Returns <code>true</code> if the domain object represented by this SelectionCandidate
   * qualifies as an overlay domain object.
   */
  public boolean isOverlay() {
    return overlay;
  }

  /**
   * Returns the insertion order of this selection candidate, used to break ties.
   *
   * @return the insertion order for this candidate
   */
  public int getInsertOrder() {
    return insertOrder;
  }

}
