/*
 * Wraps another conflict checker so that placed labels never block later candidates. Reset,
 * obstacles and conflict queries all reach the delegate, while placements only go into a local set
 * that reset clears.
 */
package com.luciad.view.lightspeed.label;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

/**
 * Conflict checker that keeps the placed labels to itself and only checks candidates
 * against the obstacles and placements of its delegate.
 */
public class TLspNoDeclutterLabelConflictChecker implements ILspLabelConflictChecker {

  private ILspLabelConflictChecker delegate;
  private Set<TLspLabelPlacement> placements = new HashSet<TLspLabelPlacement>();

  public TLspNoDeclutterLabelConflictChecker(ILspLabelConflictChecker aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public TLspNoDeclutterLabelConflictChecker clone() {
    try {
      TLspNoDeclutterLabelConflictChecker clone = (TLspNoDeclutterLabelConflictChecker) super.clone();
      clone.delegate = (ILspLabelConflictChecker) delegate.clone();
      // The set is copied so that later adds and clears on the clone and on the original stay
      // separate.
      clone.placements = new HashSet<TLspLabelPlacement>(placements);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public void reset(Rectangle aViewBounds) {
    delegate.reset(aViewBounds);
    placements.clear();
  }

  @Override
  public void addObstacle(TLspLabelObstacle aObstacle) {
    delegate.addObstacle(aObstacle);
  }

  @Override
  public void addPlacement(TLspLabelPlacement aPlacement) {
    // Placements are kept only here and never reach the delegate, so its placement-overlap test
    // has nothing added by this class to match.
    placements.add(aPlacement);
  }

  @Override
  public Conflict getConflict(TLspLabelPlacement aPlacement) {
    return delegate.getConflict(aPlacement);
  }

}
