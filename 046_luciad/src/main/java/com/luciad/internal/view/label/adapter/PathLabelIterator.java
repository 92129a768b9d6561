package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.label.LabelStore;
import com.luciad.internal.view.label.RenderContext;
import com.luciad.internal.view.label.placement.LabelPlacementHandle;
import com.luciad.internal.view.label.placement.LabelPlacer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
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

  private Iterator<TLspLabelID> fMainLabelSource;

  private TLspLabelID fNextLabel = null;
  /**
   * Maps a parent label to the labels waiting for it. They move to the pending list once that
   * parent comes out of the main source; a label whose parent never arrives is never returned.
   */
  private Map<TLspLabelID, List<TLspLabelID>> fDependentLabels;
  /**
   * Pending labels are served in FIFO order before the main source is read again.
   */
  private List<TLspLabelID> fPendingLabels;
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
  public PathLabelIterator(Iterator<TLspLabelID> aMainLabelSource,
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
  public TLspLabelID takeNext() {
    TLspLabelID label = fNextLabel;
    fNextLabel = null;
    return label;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  private TLspLabelID findNext() {
    if (fNextLabel != null) return fNextLabel;
    if (fPendingLabels != null && fPendingLabels.size() > 0) {
      TLspLabelID pending = fPendingLabels.remove(0);
      List<TLspLabelID> unblockedBecauseOfPending = fDependentLabels == null ? null : fDependentLabels.get(pending);
      if (unblockedBecauseOfPending != null) {
        fPendingLabels.addAll(unblockedBecauseOfPending);
      }
      return pending;
    } else if (fMainLabelSource.hasNext()) {
      TLspLabelID nextMain = fMainLabelSource.next();
      TLspLabelID resolvedLabel = resolveLabel(nextMain, fLabelContext, fView);
      Map itemsByObject = fLabelFilter.getItemsByObject();
      // A label with no parent, or whose parent is already in the store, is returned at once.
      // Labels waiting on it are released.
      if (resolvedLabel == null || itemsByObject.containsKey(resolvedLabel)) {
        List<TLspLabelID> unblockedBecauseOfNext = fDependentLabels == null ? null : fDependentLabels.get(nextMain);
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
        List<TLspLabelID> dependents = fDependentLabels == null ? null : fDependentLabels.get(resolvedLabel);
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
   * Returns null when the painter is not a ParentResolver, the resolved style is not a TLspLabelID, or
   * resolving throws.
   */
  private TLspLabelID resolveLabel(TLspLabelID aLabel, PlacementContext aLabelContext, ILspView aView) {
    if (aLabel.getLayer() instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) (aLabel.getLayer());
      Object painter = layer.getPainter(aLabel.getPaintRepresentation());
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
        if (resolvedStyle instanceof TLspLabelID) {
          return (TLspLabelID) resolvedStyle;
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
