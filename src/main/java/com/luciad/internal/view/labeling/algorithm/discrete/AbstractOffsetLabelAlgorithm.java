package com.luciad.internal.view.labeling.algorithm.discrete;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Abstract class that handles the complexity of labels with multiple offset parents
 * and sticky labels.</p>
 *
 * <p>Note that this wrapper algorithm for offset and sticky labels can be switched off by setting
 * the flag {@link #setSupportStickyAndOffsetLabels(boolean)} to {@code false}.
 * </p>
 *
 * @param <T> the view type for which this algorithm computes label placements.
 */
public abstract class AbstractOffsetLabelAlgorithm<T extends ILcdView> implements ILcdCloneable {

  /**
   * Identifies all the {@link TLcdLabelPlacement label placements} for the same labeled object.
   */
  private static final String offsetLabelPlacementsKeyName = "offsetLabelPlacementsKey"; //NON-NLS

  /**
   * Identifies all {@link TLcdLabelIdentifier} for a labeled object for which no label placement was found.
   */
  private static final String offsetNoLabelPlacementsKeyName = "offsetNoLabelPlacementsKey"; //NON-NLS

  /**
   * True if offset and sticky labels are taken into account.
   */
  private boolean supportStickyAndOffsetLabels = true;

  /**
   * Sets whether or not the labeling logic for offset and sticky labels is taken into account.
   * <p/>
   * The extended labeling logic is included by default.
   *
   * @param aSupportStickyAndOffsetLabels {@code false} if the additional labeling extensions are to be ignored.
   */
  public void setSupportStickyAndOffsetLabels(boolean aSupportStickyAndOffsetLabels) {
    supportStickyAndOffsetLabels = aSupportStickyAndOffsetLabels;
  }

  /**
   * Returns whether or not the labeling logic for offset and sticky labels is taken into account
   * @return whether or not the labeling logic for offset and sticky labels is taken into account.
   * @see #setSupportStickyAndOffsetLabels(boolean)
   */
  public boolean isSupportStickyAndOffsetLabels() {
    return supportStickyAndOffsetLabels;
  }

  /**
   * Returns a copy of this algorithm.
   * @return a copy of this algorithm.
   */
  public AbstractOffsetLabelAlgorithm<T> copyAlgorithm() {
    try {
      // This is a shallow copy made with Object.clone, and any CloneNotSupportedException is
      // rethrown unchecked.
      return (AbstractOffsetLabelAlgorithm<T>) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Creates an {@code Iterator} over all labels to consider.
   * <p/>
   * Must be implemented by derived labeling algorithms.
   * @param aLabelInfoList   list with all label information
   * @param aConflictChecker object to check for potential intersections
   * @param aLcdView         view for which to compute labels
   * @return an iterator over all labels to consider.
   */
  protected abstract Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aConflictChecker, T aLcdView);

  /**
   * Creates an {@code Iterator} over all placements to consider for the given label.
   * <p/>
   * Must be implemented by derived labeling algorithms.
   * @param aLabel           the label to find a placement for.
   * @param aLabelInfoList   list with all label information
   * @param aConflictChecker object to check for potential intersections
   * @param aLcdView         view for which to compute labels
   * @return an iterator over all placements to consider for the given label.
   */
  protected abstract Iterator<TLcdLabelPlacement> createPlacementIterator(TLcdCollectedLabelInfo aLabel, TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aConflictChecker, T aLcdView);

  /**
   * Creates an object that decides whether or not a placement is valid.
   * <p/>
   * Must be implemented by derived labeling algorithms.
   * @param aLabelInfoList   list with all label information
   * @param aConflictChecker object to check for potential intersections
   * @param aLcdView         view for which to compute labels
   * @return an object that decides whether or not a placement is valid.
   */
  protected abstract ILcdLabelPlacementEvaluator createPlacementEvaluator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aConflictChecker, T aLcdView);


  /**
   * Iterates over all collected label information and finds acceptable label placements.
   *
   * @param aLabelInfoList   list with all label information
   * @param aConflictChecker object to check for potential intersections
   * @param aLcdView         view for which to compute labels
   * @return a list with the relevant label placements.
   */
  public final List<TLcdLabelPlacement> placeLabels(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aConflictChecker, T aLcdView) {

    // Sort labels
    sortLabels(aLabelInfoList);

    // Create label iterator
    Iterator<TLcdCollectedLabelInfo> label_iterator = createLabelIterator(aLabelInfoList, aConflictChecker, aLcdView);

    // Create placement evaluator
    ILcdLabelPlacementEvaluator label_placement_evaluator = createPlacementEvaluator(aLabelInfoList, aConflictChecker, aLcdView);

    // If support for offsets and sticky labels is wanted, wrappers are created for iteration over labels and over placements
    if (supportStickyAndOffsetLabels) {
      // Both wrappers must be enabled together. ChildLabelIterator only releases a child once
      // OffsetRecordingEvaluator has recorded its parent as placed or unplaced in the labeled
      // object's properties.
      label_iterator = new ChildLabelIterator(label_iterator);
      label_placement_evaluator = new OffsetRecordingEvaluator(label_placement_evaluator);
    }

    // The resulting placements are stored in this list
    List<TLcdLabelPlacement> placements = new ArrayList<TLcdLabelPlacement>();

    while (label_iterator.hasNext()) {
      TLcdCollectedLabelInfo label = label_iterator.next();

      // The best placement for this label is filled in here
      TLcdLabelPlacement chosen_placement = null;
      // If no more proper position can be found, a less proper position might be filled in here
      TLcdLabelPlacement fallback_placement = null;

      // Obtain an Iterator over the possible placements for this label
      Iterator<TLcdLabelPlacement> label_placement_iterator = createPlacementIterator(label, aLabelInfoList, aConflictChecker, aLcdView);

      // If support for offsets and sticky labels is wanted, append wrappers to the placement iterator
      if (supportStickyAndOffsetLabels) {
        // Order matters. The sticky iterator clears the parent bounds and makes coordinates
        // anchor-relative, and the outer parent iterator then restores both against the parent's
        // current placement.
        label_placement_iterator = new ParentPlacementIterator(new StickyPlacementIterator(label, label_placement_iterator));
      }

      while (label_placement_iterator.hasNext()) {
        TLcdLabelPlacement label_placement = label_placement_iterator.next();
        // Each label is checked against everything added to the conflict checker so far, so the
        // processing order set by the sort and the child iterator decides which label wins a
        // conflict.
        ILcdLabelConflictChecker.Conflict conflict = aConflictChecker.getConflict(label_placement);
        ILcdLabelPlacementEvaluator.PlacementResult result = label_placement_evaluator.evaluatePlacement(label_placement, conflict, placements);
        if (result == ILcdLabelPlacementEvaluator.PlacementResult.SUCCESS) {
          // The placement was successful, stop searching
          chosen_placement = label_placement;
          break;
        } else if (result == ILcdLabelPlacementEvaluator.PlacementResult.FALLBACK) {
          // Record a suboptimal choice as fallback
          if (fallback_placement == null) {
            // Only the first fallback is kept, so the earliest acceptable placement from the
            // iterator wins.
            fallback_placement = label_placement;
          }
        } else if (result == ILcdLabelPlacementEvaluator.PlacementResult.TRY_NEW_PLACEMENT) {
          // Continue searching
        } else if (result == ILcdLabelPlacementEvaluator.PlacementResult.FAILED) {
          // No placement found, the label should be discarded.
          chosen_placement = null;
          // FAILED also discards any fallback found earlier, so the label is left unplaced.
          fallback_placement = null;
          break;
        }
      }
      if (chosen_placement == null && fallback_placement != null) {
        chosen_placement = fallback_placement;
      }
      if (chosen_placement != null) {
        placements.add(chosen_placement);
        // The placement is registered with the conflict checker so that later labels are tested
        // against it.
        aConflictChecker.addLabelPlacement(chosen_placement);
        // Called after the placement is added, so the evaluator sees the list with it included.
        // With offset support enabled, this also records the placement for child labels.
        label_placement_evaluator.placementApplied(chosen_placement, placements);
      } else {
        // With offset support enabled, this records the label as unplaced, which causes its child
        // labels to be dropped.
        label_placement_evaluator.noPlacementApplied(label, placements);
      }

    }

    // The logger is looked up by runtime class, so trace output is attributed to the concrete
    // subclass.
    ILcdLogger logger = TLcdLoggerFactory.getLogger(getClass());
    if (logger.isTraceEnabled()) {
      logger.trace("Placed " + placements.size() + " labels out of " + aLabelInfoList.getLabels().size() + ".");
    }

    return placements;
  }

  /**
   * Sorts the labels in order of priority before the label placements start.
   * The sorting is performed according to
   * <ol>
   *   <li>Interactive labels precede non-interactive labels</li>
   *   <li>selected labels precede unselected labels</li>
   *   <li>labels with an explicit priority precede labels without priority</li>
   *   <li>labels with lower priority precede labels with higher priority.</li>
   *   <li>labels of objects with a higher layer index precede those with a lower layer index</li>
   * </ol>
   *
   * @param aLabelInfoList list with all label information
   */
  private static void sortLabels(TLcdCollectedLabelInfoList aLabelInfoList) {
    // Sorting happens before the label iterator is created, so the iterator sees the prioritized
    // order.
    aLabelInfoList.sortLabels(new LabelInfoComparator());
  }

  @Override
  public Object clone() {
    // Delegates to copyAlgorithm. An override of copyAlgorithm that calls clone() would therefore
    // recurse without end.
    return copyAlgorithm();
  }

  private static class LabelInfoComparator implements Comparator {

    public int compareLabels(TLcdCollectedLabelInfo label1, TLcdCollectedLabelInfo label2) {
      // 1. Interactive labels precede non-interactive labels
      if (label1.isInteractiveLabel() != null || label2.isInteractiveLabel() != null) {
        // A null interactive flag ranks the same as false. This step is skipped when both flags
        // are null.
        int interactive1 = label1.isInteractiveLabel() == null ? 1 : (label1.isInteractiveLabel().booleanValue() ? 0 : 1);
        int interactive2 = label2.isInteractiveLabel() == null ? 1 : (label2.isInteractiveLabel().booleanValue() ? 0 : 1);
        int diff = interactive1 - interactive2;
        if (diff != 0) {
          return diff;
        }
      }

      // 2. selected labels precede unselected labels
      if (label1.getLabeledObject().isObjectSelected() != null || label2.getLabeledObject().isObjectSelected() != null) {
        int selected1 = label1.getLabeledObject().isObjectSelected() == null ? 1 : (label1.getLabeledObject().isObjectSelected().booleanValue() ? 0 : 1);
        int selected2 = label2.getLabeledObject().isObjectSelected() == null ? 1 : (label2.getLabeledObject().isObjectSelected().booleanValue() ? 0 : 1);
        int diff = selected1 - selected2;
        if (diff != 0) {
          return diff;
        }
      }

      // 3. labels with an explicit priority precede labels without priority
      if (label1.getPriority() != null || label2.getPriority() != null) {
        if (label1.getPriority() == null) {
          // A label without a priority sorts after one with a priority.
          return +1;
        } else if (label2.getPriority() == null) {
          return -1;
        }
        int priority1 = label1.getPriority();
        int priority2 = label2.getPriority();
        // Compares instead of subtracting so that extreme priority values cannot overflow.
        int diff = (priority1 == priority2) ? 0 : (priority1 < priority2 ? -1 : 1);
        // 4. labels with lower priority precede labels with higher priority.
        if (diff != 0) {
          return diff;
        }
      }

      // 5. labels of objects with a higher layer index precede the others
      Integer layer_pos1 = label1.getLabeledObject().getLayerIndex();
      Integer layer_pos2 = label2.getLabeledObject().getLayerIndex();
      // A missing layer index counts as -1, so such labels sort after labels of any layer with
      // index 0 or more.
      int layer_index1 = (layer_pos1 != null ? layer_pos1 : -1);
      int layer_index2 = (layer_pos2 != null ? layer_pos2 : -1);
      // Reversed subtraction puts higher layers first. For layers 3 and 1 the result is 1 - 3 =
      // -2, so the layer 3 label comes first.
      int diff = layer_index2 - layer_index1;
      if (diff != 0) {
        return diff;
      }

      // Preserve as much as possible an equal order
      diff = label1.getLabelIdentifier().getLabelIndex() - label2.getLabelIdentifier().getLabelIndex();
      if (diff != 0) {
        return diff;
      }
      diff = label1.getLabelIdentifier().getSubLabelIndex() - label2.getLabelIdentifier().getSubLabelIndex();
      return diff;
    }

    public int compare(Object x0, Object x1) {
      return compareLabels((TLcdCollectedLabelInfo) x0, (TLcdCollectedLabelInfo) x1);
    }
  }

  /**
   * When the previous placement of a label is sticky or manually placed, only that previous placement is returned;
   * otherwise the placements of the delegate are returned.
   */
  private static class StickyPlacementIterator implements Iterator {

    private Iterator<TLcdLabelPlacement> delegate;
    private TLcdLabelPlacement pendingPlacement = null;
    private TLcdCollectedLabelInfo label;
    private boolean hasStickyPrevious = false;
    private int returnedPreviousCount = 0;

    public StickyPlacementIterator(TLcdCollectedLabelInfo aLabel, Iterator<TLcdLabelPlacement> aDelegate) {
      delegate = aDelegate;
      label = aLabel;
      TLcdLabelPlacement previous_label_placement = aLabel.getPreviousLabelPlacement();
      if (previous_label_placement != null) {
        TLcdLabelLocation previous_label_location = previous_label_placement.getLabelLocation();
        // A previous placement counts as fixed when it is sticky or has edit mode bit 1 set. The
        // label is then offered only that one placement, and the delegate is never consulted.
        if (previous_label_location != null && (previous_label_location.isSticky() || (previous_label_location.getLabelEditMode() & 1) != 0)) {
          hasStickyPrevious = true;
        }
      }
    }

    public boolean hasNext() {
      // hasNext computes and caches the next placement, and repeated calls return the cached one.
      // next() returns null unless hasNext() returned true first.
      pendingPlacement = findNextPlacement();
      return pendingPlacement != null;
    }

    public TLcdLabelPlacement takePendingPlacement() {
      TLcdLabelPlacement next_placement = pendingPlacement;
      pendingPlacement = null;
      return next_placement;
    }

    public void remove() {
      throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
    }

    private TLcdLabelPlacement findNextPlacement() {
      if (pendingPlacement != null) {
        return pendingPlacement;
      } else {
        if (hasStickyPrevious) {
          // Previous placement, if sticky, is recycled as the only placement to try.
          if (returnedPreviousCount > 0) {
            // The previous placement was already returned, no more placements.
            return null;
          } else {
            // The counter makes the fixed previous placement come out exactly once.
            returnedPreviousCount++;
            TLcdLabelPlacement previous_placement = label.getPreviousLabelPlacement();
            // Cloned so that shifting the coordinates and clearing the parent bounds leave the
            // label's stored previous placement untouched.
            TLcdLabelPlacement placement = previous_placement.clone();
            // The 0x10 edit mode flag is the one isAnchorSuppressed tests. When it is set, the
            // stored coordinates are kept as they are and no anchor offset is applied here or in
            // ParentPlacementIterator.
            if ((placement.getLabelLocation().getLabelEditMode() & 0x10) == 0) {
              // Placement should keep its relative position with respect to the anchor point
              Point previous_anchor_point = new Point();
              if (placement.getLabelLocation().getAnchorPoint(previous_anchor_point)) {
                // This subtraction is undone in ParentPlacementIterator, which adds the new anchor
                // point after setting fresh parent bounds. For example, x 120 with a previous
                // anchor x of 100 becomes 20, and with a new anchor x of 150 it ends at 170.
                placement.setX(placement.getX() - previous_anchor_point.x);
                placement.setY(placement.getY() - previous_anchor_point.y);
              }
            }
            // Detached label, ignore parent bounds.
            placement.getLabelLocation().setParentBounds(null, 0);
            return placement;
          }
        } else if (delegate.hasNext()) {
          return delegate.next();
        } else {
          return null;
        }
      }
    }

    public Object next() {
      return takePendingPlacement();
    }
  }

  /**
   * Record the placement of labels in the properties of the {@link TLcdCollectedLabelInfo#getLabeledObject() labeled object} of a placed label,
   * so that an attached label can find their parent label placements.
   */
  private static class OffsetRecordingEvaluator implements ILcdLabelPlacementEvaluator {

    private ILcdLabelPlacementEvaluator delegate;

    public OffsetRecordingEvaluator(ILcdLabelPlacementEvaluator aDelegate) {
      delegate = aDelegate;
    }

    public PlacementResult evaluatePlacement(TLcdLabelPlacement aLabelPlacement, ILcdLabelConflictChecker.Conflict aConflict, List<TLcdLabelPlacement> aPlacedLabels) {
      return delegate.evaluatePlacement(aLabelPlacement, aConflict, aPlacedLabels);
    }

    public void placementApplied(TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacedLabels) {
      // The delegate is informed first, and the placement is then stored per labeled object under
      // its label identifier for child lookup.
      delegate.placementApplied(aLabelPlacement, aPlacedLabels);
      TLcdCollectedLabeledObjectInfo object_info = aLabelPlacement.getLabel().getLabeledObject();
      Map<TLcdLabelIdentifier, TLcdLabelPlacement> placements = (Map<TLcdLabelIdentifier, TLcdLabelPlacement>) object_info.getProperties().get(offsetLabelPlacementsKeyName);
      if (placements == null) {
        placements = new HashMap<TLcdLabelIdentifier, TLcdLabelPlacement>();
        object_info.getProperties().put(offsetLabelPlacementsKeyName, placements);
      }
      // If the same identifier is placed again, the later placement replaces the earlier one.
      placements.put(aLabelPlacement.getLabel().getLabelIdentifier(), aLabelPlacement);
    }

    public void noPlacementApplied(TLcdCollectedLabelInfo aLabel, List<TLcdLabelPlacement> aPlacedLabels) {
      delegate.noPlacementApplied(aLabel, aPlacedLabels);
      TLcdCollectedLabeledObjectInfo object_info = aLabel.getLabeledObject();
      Set<TLcdLabelIdentifier> no_placements = (Set<TLcdLabelIdentifier>) object_info.getProperties().get(offsetNoLabelPlacementsKeyName);
      if (no_placements == null) {
        no_placements = new HashSet<TLcdLabelIdentifier>();
        object_info.getProperties().put(offsetNoLabelPlacementsKeyName, no_placements);
      }
      no_placements.add(aLabel.getLabelIdentifier());
    }

  }

  /**
   * Looks up the parent placement of a label, and sets the {@link TLcdLabelLocation#setParentBounds(java.awt.Rectangle, double) parent bounds}
   * of the label so that their offset from the parent becomes an absolute labeling constraint.
   * Only returns an offset-labeled placement when the parent has previously been placed.
   */
  private static class ParentPlacementIterator implements Iterator {

    private Iterator<TLcdLabelPlacement> delegate;
    private TLcdLabelPlacement pendingPlacement = null;

    public ParentPlacementIterator(Iterator<TLcdLabelPlacement> aDelegate) {
      delegate = aDelegate;
    }

    public boolean hasNext() {
      // Same caching contract as StickyPlacementIterator: call hasNext() before each next().
      pendingPlacement = findNextPlacement();
      return pendingPlacement != null;
    }

    public TLcdLabelPlacement takePendingPlacement() {
      TLcdLabelPlacement next_placement = pendingPlacement;
      pendingPlacement = null;
      return next_placement;
    }

    public void remove() {
      throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
    }

    private TLcdLabelPlacement findNextPlacement() {
      if (pendingPlacement != null) {
        return pendingPlacement;
      } else {
        // Iterate until we find another proper label
        while (true) {
          if (delegate.hasNext()) {
            TLcdLabelPlacement placement = delegate.next();
            if (placement.getLabel().getParentLabelIdentifier() == null) {
              // If there is no parent, the current label is suitable.
              return placement;
            } else {
              // This ends the iteration for the label, not just skips this placement. It is
              // reached when the delegate yields a placement that already carries parent bounds.
              if (placement.getLabelLocation().getParentBoundsRectangle() != null) {
                // The parent bounds were already set, stop iterating.
                return null;
              }
              // Parent placements are looked up only among the labels of the same labeled object,
              // because OffsetRecordingEvaluator stores them in that object's properties. If the
              // parent has no recorded placement, every candidate is skipped and the label ends up
              // unplaced.
              TLcdLabelPlacement master_placement = findMasterPlacement(placement, placement.getLabel().getParentLabelIdentifier());
              if (master_placement != null) {
                // If there is a parent, make sure the materialized information about the parent bounds is correct
                Point object_anchor_point = placement.getLabel().getLabeledObject().getObjectAnchorPoint();
                // Without an object anchor point the parent bounds cannot be expressed, so the
                // candidate is skipped and the loop moves on to the next delegate placement.
                if (object_anchor_point != null) {
                  TLcdLabelPlacement new_placement = placement.clone();
                  // We're materializing a change in the master placement that corresponds to a change in the object reference point
                  Rectangle parent_bounds = new Rectangle(master_placement.getX(), master_placement.getY(), master_placement.getWidth(), master_placement.getHeight());
                  double parent_rotation = master_placement.getRotation();
                  if (!isAnchorSuppressed(new_placement.getLabelLocation())) {
                    // The parent bounds (as seen from the child label) have moved together with the object anchor point (as seen from the parent label)
                    parent_bounds.x -= object_anchor_point.x;
                    parent_bounds.y -= object_anchor_point.y;
                  }
                  TLcdLabelLocation new_label_location = new_placement.getLabelLocation();
                  new_label_location.setParentBounds(parent_bounds, parent_rotation);
                  new_label_location.setParentLabel(placement.getLabel().getParentLabelIdentifier());
                  Point new_anchor_point = new Point();
                  // The anchor point changes together with the parent bounds
                  if (!isAnchorSuppressed(new_label_location) && new_label_location.getAnchorPoint(new_anchor_point)) {
                    new_placement.setX(new_placement.getX() + new_anchor_point.x);
                    new_placement.setY(new_placement.getY() + new_anchor_point.y);
                  }
                  return new_placement;
                } // Otherwise, this placement is skipped.
              }
            }
          } else {
            return null;
          }
        }
      }
    }

    private boolean isAnchorSuppressed(TLcdLabelLocation aLocation) {
      return (aLocation.getLabelEditMode() & 0x10) != 0;
    }

    /**
     * Search the label placement for the master label, which was recorded in the <code>OffsetRecordingEvaluator</code>.
     *
     * @param aPlacement the child label for which to look for the parent (may be a deeply nested label).
     * @param aParent    the parent label identifier.
     * @return the {@link #offsetLabelPlacementsKeyName registered} label placement.
     */
    private TLcdLabelPlacement findMasterPlacement(TLcdLabelPlacement aPlacement, TLcdLabelIdentifier aParent) {
      TLcdCollectedLabeledObjectInfo object_info = aPlacement.getLabel().getLabeledObject();
      Map<TLcdLabelIdentifier, TLcdLabelPlacement> map = (Map<TLcdLabelIdentifier, TLcdLabelPlacement>) object_info.getProperties().get(offsetLabelPlacementsKeyName);
      if (map == null) {
        return null;
      }
      return map.get(aParent);
    }

    public Object next() {
      return takePendingPlacement();
    }
  }

  /**
   * Makes sure that we iterate the parent labels before the attached ones.
   */
  private static class ChildLabelIterator implements Iterator {

    private Iterator<TLcdCollectedLabelInfo> delegate;
    private TLcdCollectedLabelInfo pendingLabel = null;
    private Map<TLcdLabelIdentifier, List<TLcdCollectedLabelInfo>> queuedLabelsByParent = new HashMap<TLcdLabelIdentifier, List<TLcdCollectedLabelInfo>>();
    private List<TLcdCollectedLabelInfo> readyLabels = new ArrayList<TLcdCollectedLabelInfo>();

    public ChildLabelIterator(Iterator<TLcdCollectedLabelInfo> aDelegate) {
      delegate = aDelegate;
    }

    public boolean hasNext() {
      // Same caching contract: next() returns null unless hasNext() returned true first.
      pendingLabel = findNextLabel();
      return pendingLabel != null;
    }

    public TLcdCollectedLabelInfo takePendingLabel() {
      TLcdCollectedLabelInfo next_label = pendingLabel;
      pendingLabel = null;
      return next_label;
    }

    public void remove() {
      throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
    }

    private TLcdCollectedLabelInfo findNextLabel() {
      if (pendingLabel != null) {
        return pendingLabel;
      } else if (readyLabels.size() > 0) {
        // Released children take precedence over new labels from the delegate, in the order they
        // were queued.
        return releaseChildren(readyLabels.remove(0));
      } else {
        if (delegate.hasNext()) {
          TLcdCollectedLabelInfo next_label = delegate.next();

          // Only return label if it's ready
          TLcdLabelIdentifier parent = next_label.getParentLabelIdentifier();
          if (parent == null) {
            // Parent-less labels are always ready
            return releaseChildren(next_label);
          } else {
            TLcdCollectedLabeledObjectInfo object_info = next_label.getLabeledObject();
            Set<TLcdLabelIdentifier> no_placed_labels = (Set<TLcdLabelIdentifier>) object_info.getProperties().get(offsetNoLabelPlacementsKeyName);
            // A parent that found no placement makes its children unplaceable. The child is
            // dropped here without being evaluated, and it is not added to the no-placement set
            // either.
            if (no_placed_labels != null && no_placed_labels.contains(parent)) {
              // No label placements were found for the parent, the current label will also not have any.
              return findNextLabel();
            } else {
              Map<TLcdLabelIdentifier, TLcdLabelPlacement> placed_labels = (Map<TLcdLabelIdentifier, TLcdLabelPlacement>) object_info.getProperties().get(offsetLabelPlacementsKeyName);
              if (placed_labels != null && placed_labels.containsKey(parent)) {
                // Placement(s) were found for the parent, so the current label is ready for consideration
                return releaseChildren(next_label);
              } else {
                // The current label must wait until its parent has found a position
                List<TLcdCollectedLabelInfo> queued_labels = queuedLabelsByParent.get(parent);
                if (queued_labels == null) {
                  queued_labels = new ArrayList<TLcdCollectedLabelInfo>();
                  queuedLabelsByParent.put(parent, queued_labels);
                }
                // A label whose parent is never returned by the delegate stays in this queue and
                // is never returned.
                queued_labels.add(next_label);
                return findNextLabel();
              }
            }
          }
        } else {
          return null;
        }
      }

    }

    private TLcdCollectedLabelInfo releaseChildren(TLcdCollectedLabelInfo aLabel) {
      // Prepare label as a parent for other labels
      List<TLcdCollectedLabelInfo> labels_todo = queuedLabelsByParent.get(aLabel.getLabelIdentifier());
      if (labels_todo != null) {
        readyLabels.addAll(labels_todo);
      }
      return aLabel;
    }

    public Object next() {
      return takePendingLabel();
    }
  }

}
