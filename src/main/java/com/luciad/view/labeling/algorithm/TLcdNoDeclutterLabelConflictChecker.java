/*
 * Wraps another conflict checker: view resets, obstacle calls and conflict queries go to the
 * delegate, while label placements are only kept in a local set. Because this class never passes
 * placements to the delegate, the conflicts it reports cannot account for placements added here.
 */
package com.luciad.view.labeling.algorithm;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A delegating label conflict checker that doesn't detect conflicts between label placements itself, only obstacles.
 */
public class TLcdNoDeclutterLabelConflictChecker implements ILcdLabelConflictChecker {

  private ILcdLabelConflictChecker delegate;
  /**
   * A set, so adding the same placement twice keeps one entry, and the listed placements come back
   * in no fixed order.
   */
  private Set<TLcdLabelPlacement> placements = new HashSet<TLcdLabelPlacement>();

  /**
   * Creates a new instance of this class that delegates all methods to the specified
   * <code>aDelegate</code> instance except {@link #addLabelPlacement},
   * {@link #removeLabelPlacement} and {@link #getLabelPlacements}.
   */
  public TLcdNoDeclutterLabelConflictChecker(ILcdLabelConflictChecker aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public TLcdNoDeclutterLabelConflictChecker clone() {
    try {
      TLcdNoDeclutterLabelConflictChecker clone = (TLcdNoDeclutterLabelConflictChecker) super.clone();
      clone.delegate = (ILcdLabelConflictChecker) delegate.clone();
      // A fresh set means placements added to or removed from the clone leave this instance's set
      // unchanged.
      clone.placements = new HashSet<TLcdLabelPlacement>(placements);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public void reset(Rectangle aViewBounds) {
    delegate.reset(aViewBounds);
    // The local placements must be cleared here because the delegate's reset never sees them.
    placements.clear();
  }

  @Override
  public void addLabelObstacle(TLcdLabelObstacle aLabelObstacle) {
    delegate.addLabelObstacle(aLabelObstacle);
  }

  @Override
  public void removeLabelObstacle(TLcdLabelObstacle aLabelObstacle) {
    delegate.removeLabelObstacle(aLabelObstacle);
  }

  @Override
  public List<TLcdLabelObstacle> getLabelObstacles() {
    return delegate.getLabelObstacles();
  }

  @Override
  public void addLabelPlacement(TLcdLabelPlacement aPlacement) {
    placements.add(aPlacement);
  }

  @Override
  public void removeLabelPlacement(TLcdLabelPlacement aPlacement) {
    placements.remove(aPlacement);
  }

  @Override
  public List<TLcdLabelPlacement> getLabelPlacements() {
    // Returns a copy, so changing the returned list does not change the stored placements.
    return new ArrayList<TLcdLabelPlacement>(placements);
  }

  @Override
  public Conflict getConflict(TLcdLabelPlacement aPlacement) {
    // Only the delegate judges the placement.
    return delegate.getConflict(aPlacement);
  }
}
