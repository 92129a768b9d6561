package com.luciad.internal.view.labeling.algorithm;

import com.luciad.view.ILcdLayer;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdLabelObstacle;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Decorates an existing {@code ILcdLabelConflictChecker}, and adds layer-based support on top of it.</p>
 * <p>In this context, 'layer-based' means that conflicts are only detected between labels belonging to
 * objects on the same layer.</p>
 * <p>Each layer has its own checker instance, which will only be tested
 * for conflicts between labels on the same layer.</p>
 * <p>Caution: {@link #getLabelObstacles()} forwards to the decorated checker.</p>
 */
public class LayeredLabelConflictChecker implements ILcdLabelConflictChecker {

  /**
   * The delegate holds every obstacle but no placements. It answers conflicts for layers that have
   * no placements yet.
   */
  private ILcdLabelConflictChecker delegate;
  private Map<ILcdLayer, ILcdLabelConflictChecker> checkersByLayer = new HashMap<ILcdLayer, ILcdLabelConflictChecker>();
  private List<ILcdLabelConflictChecker> checkerPool = new ArrayList<ILcdLabelConflictChecker>();
  /**
   * Pool entries at indexes below poolUsed are handed out in the current cycle. Entries at or
   * above it are idle leftovers from the previous cycle.
   */
  private int poolUsed = 0;//number of checker in pool actually used by checkersByLayer list
  private Rectangle viewBounds;

  public LayeredLabelConflictChecker(ILcdLabelConflictChecker aLabelConflictChecker) {
    delegate = aLabelConflictChecker;
  }

  /**
   * The copy gets an empty layer map and its own delegate copy and pool.
   */
  public LayeredLabelConflictChecker copyEmpty() {
    try {
      LayeredLabelConflictChecker clone = (LayeredLabelConflictChecker) super.clone();
      clone.delegate = (ILcdLabelConflictChecker) delegate.clone();
      clone.checkerPool = new ArrayList<ILcdLabelConflictChecker>();
      clone.poolUsed = 0;
      clone.checkersByLayer = new HashMap<ILcdLayer, ILcdLabelConflictChecker>();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public void reset(Rectangle aViewBounds) {
    delegate.reset(aViewBounds);
    checkersByLayer.clear();
    viewBounds = aViewBounds;
    // Drop the pooled checkers that were not used since the previous reset
    while (poolUsed < checkerPool.size()) {
      checkerPool.remove(checkerPool.size() - 1);
    }
    poolUsed = 0;
  }

  @Override
  public void addLabelObstacle(TLcdLabelObstacle aLabelObstacle) {
    delegate.addLabelObstacle(aLabelObstacle);
    // Each obstacle goes to every per-layer checker as well as the delegate, so that conflicts
    // between labels and obstacles cross layers.
    for (ILcdLabelConflictChecker conflict_checker : checkersByLayer.values()) {
      conflict_checker.addLabelObstacle(aLabelObstacle);
    }
  }

  @Override
  public void removeLabelObstacle(TLcdLabelObstacle aLabelObstacle) {
    delegate.removeLabelObstacle(aLabelObstacle);
    for (ILcdLabelConflictChecker conflict_checker : checkersByLayer.values()) {
      conflict_checker.removeLabelObstacle(aLabelObstacle);
    }
  }

  @Override
  public List<TLcdLabelObstacle> getLabelObstacles() {
    return delegate.getLabelObstacles();
  }

  @Override
  public void addLabelPlacement(TLcdLabelPlacement aPlacement) {
    ILcdLayer layer = aPlacement.getLabel().getLabeledObject().getLayer();
    ILcdLabelConflictChecker conflict_checker = checkersByLayer.get(layer);
    if (conflict_checker == null) {
      conflict_checker = acquireChecker();
      checkersByLayer.put(layer, conflict_checker);
    }
    conflict_checker.addLabelPlacement(aPlacement);
  }

  private ILcdLabelConflictChecker acquireChecker() {
    try {
      ILcdLabelConflictChecker conflict_checker = null;
      // The slot entry is never null once added, so the clone branch runs only when the pool has
      // to grow.
      if (poolUsed < checkerPool.size()){
        conflict_checker = checkerPool.get(poolUsed);
      }
      if (conflict_checker == null) {//first time this position is used in the pool
        // A clone of the delegate already carries the current view and obstacles. A reused checker
        // has to be reset and refilled instead.
        conflict_checker = (ILcdLabelConflictChecker) delegate.clone();//already copied obstacles
        checkerPool.add(conflict_checker);
      }else{
        conflict_checker.reset(viewBounds);
        for (TLcdLabelObstacle obstacle : delegate.getLabelObstacles()){
          conflict_checker.addLabelObstacle(obstacle);
        }
      }

      ++poolUsed;
      return conflict_checker;
    } catch (Throwable error) {
      throw rethrowUnchecked(error);
    }
  }

  @Override
  public void removeLabelPlacement(TLcdLabelPlacement aPlacement) {
    ILcdLayer layer = aPlacement.getLabel().getLabeledObject().getLayer();
    ILcdLabelConflictChecker conflict_checker = checkersByLayer.get(layer);
    if (conflict_checker == null) {
      return;
    }
    conflict_checker.removeLabelPlacement(aPlacement);
  }

  @Override
  public List<TLcdLabelPlacement> getLabelPlacements() {
    List<TLcdLabelPlacement> placements = new ArrayList<TLcdLabelPlacement>();
    for (ILcdLabelConflictChecker conflict_checker : checkersByLayer.values()) {
      placements.addAll(conflict_checker.getLabelPlacements());
    }
    return placements;
  }

  @Override
  public Conflict getConflict(TLcdLabelPlacement aPlacement) {
    ILcdLayer layer = aPlacement.getLabel().getLabeledObject().getLayer();
    ILcdLabelConflictChecker conflict_checker = checkersByLayer.get(layer);
    // For a layer that has no placements yet, only obstacles and the view can conflict, and the
    // delegate has exactly those.
    if (conflict_checker == null) {
      conflict_checker = delegate;
    }
    return conflict_checker.getConflict(aPlacement);
  }

  @Override
  public Object clone() {
    return copyEmpty();
  }

  // Rethrows any throwable without wrapping it, also checked ones
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
