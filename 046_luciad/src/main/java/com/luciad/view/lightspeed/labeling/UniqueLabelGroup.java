/*
 * Conflict checker that keeps its own set of placements while passing obstacles, reset and
 * conflict queries to a wrapped checker. Placements are stored only in the set and never
 * forwarded, so the wrapped checker answers getConflict from its obstacles and its own state.
 * reset clears both the wrapped checker and the set.
 */
package com.luciad.view.lightspeed.labeling;

import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelObstacle;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of the {@link com.luciad.view.lightspeed.label.ILspLabelConflictChecker}. This group keeps each label only once
 * and delegates the locations and flags to another group.
 */
public class UniqueLabelGroup implements ILspLabelConflictChecker {

  private ILspLabelConflictChecker delegate;
  /**
   * Because this is a set, adding an equal placement twice keeps one entry; equality is whatever
   * TLspLabelPlacement defines.
   */
  private Set<TLspLabelPlacement> labels = new HashSet<TLspLabelPlacement>();

  /**
   * Creates a unique label group with the given delegate group
   *
   * @param aDelegate the group to delegate to
   */
  public UniqueLabelGroup( ILspLabelConflictChecker aDelegate ) {
    this.delegate = aDelegate;
  }

  /**
   * Clones the wrapped checker and copies the set, so the copy does not share the placement set or
   * the wrapped checker instance with the original.
   */
  public UniqueLabelGroup copy() {
    try {
      UniqueLabelGroup copy = ( UniqueLabelGroup ) super.clone();
      copy.delegate = ( ILspLabelConflictChecker ) delegate.clone();
      copy.labels = new HashSet<TLspLabelPlacement>( labels );
      return copy;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  @Override
  public void reset( Rectangle aViewBounds ) {
    delegate.reset( aViewBounds );
    labels.clear();
  }

  @Override
  public void addObstacle( TLspLabelObstacle aLabelLocation ) {
    delegate.addObstacle( aLabelLocation );
  }

  @Override
  public void removeObstacle( TLspLabelObstacle aLabelLocation ) {
    delegate.removeObstacle( aLabelLocation );
  }

  @Override
  public List<TLspLabelObstacle> getObstacles() {
    return delegate.getObstacles();
  }

  @Override
  public void addPlacement( TLspLabelPlacement aLabel ) {
    labels.add( aLabel );
  }

  @Override
  public void removePlacement( TLspLabelPlacement aLabel ) {
    labels.remove( aLabel );
  }

  @Override
  public List<TLspLabelPlacement> getPlacements() {
    // Returns a fresh list on each call, so callers may change it; its order follows the set's
    // iteration and is not guaranteed to match insertion order.
    return new ArrayList<TLspLabelPlacement>( labels );
  }

  @Override
  public ILspLabelConflictChecker.Conflict getConflict( TLspLabelPlacement aLabel ) {
    return delegate.getConflict( aLabel );
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
