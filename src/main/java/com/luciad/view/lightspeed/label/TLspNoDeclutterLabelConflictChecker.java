/*
 * Wraps another conflict checker so that labels in one group never conflict with each other.
 * Reset, obstacle calls and conflict queries go to the delegate, while placements added here stay
 * in a local set and are never passed on. As a result, getConflict can only report what the
 * delegate itself holds.
 */
package com.luciad.view.lightspeed.label;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ILspLabelConflictChecker whose placements are not checked against each other.
 * Conflicts are only computed by the delegate, which does not receive the placements of this checker.
 */
public class TLspNoDeclutterLabelConflictChecker implements ILspLabelConflictChecker{

  private ILspLabelConflictChecker delegate;
  /**
   * A set, so adding the same placement twice keeps a single entry.
   */
  private Set<TLspLabelPlacement> placements = new HashSet<TLspLabelPlacement>();

  /**
   * Creates a new TLspNoDeclutterLabelConflictChecker.
   * @param aDelegate conflict checker used for obstacles and conflicts.
   */
  public TLspNoDeclutterLabelConflictChecker(ILspLabelConflictChecker aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public TLspNoDeclutterLabelConflictChecker clone() {
    try {
      TLspNoDeclutterLabelConflictChecker clone = (TLspNoDeclutterLabelConflictChecker) super.clone();
      clone.delegate = (ILspLabelConflictChecker) delegate.clone();
      // A fresh set, so placements later added to or removed from the clone do not change this
      // checker's set.
      clone.placements = new HashSet<TLspLabelPlacement>(placements);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public void reset( Rectangle aViewBounds ) {
    delegate.reset( aViewBounds );
    // Both are cleared so that a new pass starts with no placements left from the last one.
    placements.clear();
  }

  @Override
  public void addObstacle( TLspLabelObstacle aObstacle ) {
    delegate.addObstacle( aObstacle );
  }

  @Override
  public void removeObstacle( TLspLabelObstacle aObstacle ) {
    delegate.removeObstacle( aObstacle );
  }

  @Override
  public List<TLspLabelObstacle> getObstacles() {
    return delegate.getObstacles();
  }

  @Override
  public void addPlacement( TLspLabelPlacement aPlacement ) {
    placements.add( aPlacement );
  }

  @Override
  public void removePlacement( TLspLabelPlacement aPlacement ) {
    placements.remove( aPlacement );
  }

  @Override
  public List<TLspLabelPlacement> getPlacements() {
    // A new list on each call, in set iteration order rather than the order of adding.
    return new ArrayList<TLspLabelPlacement>( placements );
  }

  @Override
  public Conflict getConflict( TLspLabelPlacement aPlacement ) {
    // The delegate never receives this checker's placements, so these placements cannot be
    // reported as overlapping one another.
    return delegate.getConflict(aPlacement);
  }
}
