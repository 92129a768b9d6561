package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.label.LabelStore;
import com.luciad.internal.view.label.RenderContext;
import com.luciad.internal.view.label.placement.LabelPlacementHandle;
import com.luciad.internal.view.label.placement.LabelPlacer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.layer.PaintLayer;
import com.luciad.view.lightspeed.render.Label;
import com.luciad.view.lightspeed.render.ParentResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {@link java.util.Iterator} implementation used by labeling on paths.
 */
public class PathLabelIterator implements Iterator {

  private Iterator<Label> fMainLabelSource;

  private Label fNextLabel = null;
  /**
   * Maps a parent label to the labels waiting for it. They move to the pending list once that
   * parent comes out of the main source; a label whose parent never arrives is never returned.
   */
  private Map<Label, List<Label>> fDependentLabels;
  /**
   * Pending labels are served in FIFO order before the main source is read again.
   */
  private List<Label> fPendingLabels;
  private final PlacementContext fLabelContext;
  private final ILspView fView;
  private final LabelStore fLabelFilter;

  /**
   * Creates a new instance of a label iterator.
   *
   * @param aMainLabelSource label source (incoming labels)
   * @param aLabelContext    placement context, used to ask extra data about the labels
   * @param aView            view for which we're iterating over the labels
   * @param aLabelFilter     previous label placements are used to filter the incoming labels
   */
  public PathLabelIterator(Iterator<Label> aMainLabelSource,
                           PlacementContext aLabelContext,
                           ILspView aView,
                           LabelStore aLabelFilter) {
    fMainLabelSource = aMainLabelSource;
    fLabelContext = aLabelContext;
    fView = aView;
    fLabelFilter = aLabelFilter;
  }

  @Override
  public boolean hasNext() {
    // Caches the found label, so repeated calls return the same one until takeNext clears it.
    // Calling next without hasNext returns null.
    fNextLabel = findNext();
    return fNextLabel != null;
  }

  /**
   * Take the retrieved label.
   *
   * @return the next label to place, null if the label was already taken
   */
  public Label takeNext() {
    Label label = fNextLabel;
    fNextLabel = null;
    return label;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  private Label findNext() {
    if (fNextLabel != null) return fNextLabel;
    if (fPendingLabels != null && fPendingLabels.size() > 0) {
      Label pending = fPendingLabels.remove(0);
      List<Label> unblockedBecauseOfPending = fDependentLabels == null ? null : fDependentLabels.get(pending);
      if (unblockedBecauseOfPending != null) {
        fPendingLabels.addAll(unblockedBecauseOfPending);
      }
      return pending;
    } else if (fMainLabelSource.hasNext()) {
      Label nextMain = fMainLabelSource.next();
      Label resolvedLabel = resolveLabel(nextMain, fLabelContext, fView);
      Map itemsByObject = fLabelFilter.getItemsByObject();
      // A label with no parent, or whose parent is already in the store, is returned at once.
      // Labels waiting on it are released.
      if (resolvedLabel == null || itemsByObject.containsKey(resolvedLabel)) {
        List<Label> unblockedBecauseOfNext = fDependentLabels == null ? null : fDependentLabels.get(nextMain);
        if (unblockedBecauseOfNext != null) {
          if (fPendingLabels == null) {
            fPendingLabels = new ArrayList<>();
          }
          fPendingLabels.addAll(unblockedBecauseOfNext);
        }
        return nextMain;
      } else {
        // If the parent is still pending in the store, the label is skipped and not deferred.
        if (fLabelFilter.getPendingObjects().contains(resolvedLabel)) {
          //items are pending, move to the next one.
          return findNext();
        }
        // Otherwise the label is deferred until its parent passes through the main source.
        List<Label> dependents = fDependentLabels == null ? null : fDependentLabels.get(resolvedLabel);
        if (dependents == null) {
          if (fDependentLabels == null) {
            fDependentLabels = new HashMap<>();
          }
          dependents = new ArrayList<>();
          fDependentLabels.put(resolvedLabel, dependents);
        }
        dependents.add(nextMain);
        // Recursion depth grows with the number of consecutive skipped or deferred labels.
        return findNext();
      }
    }
    return null;
  }

  /**
   * Returns null when the painter is not a ParentResolver, the resolved style is not a Label, or
   * resolving throws.
   */
  private Label resolveLabel(Label aLabel, PlacementContext aLabelContext, ILspView aView) {
    if (aLabel.getLayer() instanceof PaintLayer) {
      PaintLayer layer = (PaintLayer) (aLabel.getLayer());
      Object painter = layer.getPainter(aLabel.getStyle());
      if (!(painter instanceof ParentResolver)) {
        return null;
      }
      ParentResolver parentResolver = (ParentResolver) painter;
      // The handle is released in finally on every path. The context must be a RenderContext for
      // the cast below.
      LabelPlacementHandle handle = LabelPlacer.acquireContextFromFactory(aLabel, aLabelContext, aView);
      handle.setLabelState(((RenderContext) aLabelContext).getLabelState());
      try {
        Object resolvedStyle = parentResolver.resolveStyle(aLabel, aLabelContext.getLabelStyle(aLabel, aView), aLabelContext.getLayerViewRef(layer, aView));
        if (resolvedStyle instanceof Label) {
          return (Label) resolvedStyle;
        }
      } catch (TLcdNoBoundsException e) {
        return null;
      } finally {
        handle.release();
      }
    }
    return null;
  }

  @Override
  public Object next() {
    return takeNext();
  }
}
