/*
 * Listens for selection changes on a layer and passes them, along with paint, refresh, cache and
 * invalidation requests, to a SelectionUpdateTask that applies them to a TileQuadTree. Registering
 * a view merges the current selection as additions, and unregistering merges it as removals and
 * then clears the task's cache. The update task reads the view and selection fields when it
 * schedules a run, so work runs on that view's task executor only while a view is registered.
 * register and unregister change the view under this object's lock and throw IllegalStateException
 * on a double register or a mismatched unregister.
 */
package com.luciad.internal.view.culling;

import com.luciad.util.SelectionChange;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.style.StyleTarget;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.internal.view.render.capture.ViewScaleUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SelectionTracker implements ILcdSelectionListener {
  private final static Logger LOG = LoggerFactory.getLogger(SelectionTracker.class);

  private final SelectionUpdateTask updateTask;
  final ILspLayer selection;
  ILspView view;

  public SelectionTracker(ILspLayer aSelection, TileQuadTree aQuadTree) {
    selection = aSelection;
    updateTask = new SelectionUpdateTask(this, aQuadTree);
  }

  public void registerView(ILspView aView) {
    synchronized (this) {
      if (view != null) {
        throw new IllegalStateException("Already registered to view " + aView);
      }
      view = aView;
      // The whole current selection is queued as additions, so the quadtree catches up with
      // objects selected before registration.
      updateTask.mergeDelta(Collections.list(selection.selectedObjects()), new ArrayList<Object>());
    }
  }

  public void unregisterView(ILspView aView) {
    synchronized (this) {
      // Identity comparison: only the exact view that was registered may unregister.
      if (view != aView) {
        throw new IllegalStateException("Not registered to view " + aView);
      }
      updateTask.mergeDelta(new ArrayList<Object>(), Collections.list(selection.selectedObjects()));
      updateTask.clearCache();
      view = null;
    }
  }

  public List<PaintGroup> getSelectedObjects(TLspPaintState aLabelStyle) {
    return updateTask.getSelectedObjects(aLabelStyle);
  }

  public void onPaint(TLspContext aLayerViewRef) {
    // Root-view contexts are ignored; only other contexts can trigger a key check.
    if (ViewScaleUtils.isRootView(aLayerViewRef)) {
      return;
    }
    updateTask.onKeyChanged(aLayerViewRef);
  }

  public void refresh() {
    updateTask.onKeyCleared();
  }

  public TLspPaintProgress getUpdateStatus() {
    // COMPLETE only when the task has no pending flags and no run is scheduled.
    return updateTask.isDone() ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @Override
  public void selectionChanged(SelectionChange aChange) {
    // Selection events go through the same merge, so additions and removals cancel against pending
    // ones.
    updateTask.mergeDelta(Collections.list(aChange.getAddedObjects()), Collections.list(aChange.getRemovedObjects()));
  }

  public void clearCache() {
    updateTask.clearCache();
  }

  public void invalidate() {
    updateTask.invalidate();
  }

  public void onObjectsUpdated(Collection<StyleTarget> aSelection, ALspStyleTargetProvider aStyleTargetProvider) {
    updateTask.requestUpdate(aSelection, aStyleTargetProvider);
  }

}
