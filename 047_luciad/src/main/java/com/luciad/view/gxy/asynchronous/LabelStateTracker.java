/*
 * Records label changes of one layer so they can be taken as snapshots and applied later.
 * Listeners on the layer's label locations queue location and painted changes per view into two
 * pending maps, and a property listener notes labelsEditable and labelLocations changes.
 * takeSnapshot drains all of this, together with the delegate's own snapshot, under a lock.
 * applyState writes a snapshot back to the layer and mirrors each source view's changes onto its
 * translation target, with propagating off so these writes are not queued again. Views are held
 * through weak references.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.DefaultLabelLocations;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocations;
import com.luciad.view.ILcdView;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class LabelStateTracker implements LabelStateSource {

  /**
   * Package-visible so the listener classes can trace with it; setTraceOn replaces it for every
   * instance.
   */
  static Logger sLogger = LoggerFactory.getLogger(LabelStateTracker.class.getName());

  final EditableLabelsLayer layer;

  /**
   * Views whose full label state captureState records. Weak entries let a view be garbage
   * collected, and cleared entries are pruned lazily.
   */
  private final Vector<WeakReference<ILcdGXYView>> registeredViews = new Vector<WeakReference<ILcdGXYView>>();
  /**
   * Parallel to translationTargetViews: the target at index i receives copies of the changes for
   * the source at index i. For example, with sources [A, B] and targets [A2, B2], changes recorded
   * for B are also written for B2.
   */
  private final Vector<WeakReference<ILcdGXYView>> translationSourceViews = new Vector<WeakReference<ILcdGXYView>>();
  private final Vector<WeakReference<ILcdGXYView>> translationTargetViews = new Vector<WeakReference<ILcdGXYView>>();

  private final LabelStateSource delegate;

  /**
   * Read by the listener classes; it is false only inside applyState, so label events fired by the
   * state being applied are not queued as new changes.
   */
  boolean propagating = true;
  /**
   * Null means unchanged since the last snapshot; otherwise it holds the latest value from a
   * labelsEditable property event.
   */
  private Boolean labelsEditable;
  /**
   * Non-null when the layer's labelLocations property has changed since the last snapshot.
   */
  private Boolean labelLocationsPending;

  /**
   * Per-view queues filled by the listener classes and emptied by takeSnapshot; the keys are later
   * cast to ILcdGXYView.
   */
  HashMap<ILcdView, Vector<LabelRef>> pendingLocationChanges = new HashMap<ILcdView, Vector<LabelRef>>();
  HashMap<ILcdView, Vector<LabelRef>> pendingPaintedChanges = new HashMap<ILcdView, Vector<LabelRef>>();


  private final Object lock = new Object();

  LabelStateTracker(String layerName, EditableLabelsLayer aLayer, LabelStateSource aDelegate) {
    delegate = aDelegate;
    layer = aLayer;
    // When the layer gets a new label-locations object, listeners are attached to it before the
    // propagating check, so a replacement made during applyState is tracked too. Each such
    // property event attaches a new pair of listeners.
    layer.addPropertyChangeListener(e -> {
      if ("labelLocations".equals(e.getPropertyName())) {
        layer.getLabelLocations().addLabelLocationListener(new LabelLocationListener(this, layerName));
        layer.getLabelLocations().addLabelPaintedListener(new LabelPaintedListener(this, layerName));
      }
      if (!propagating){
        return;
      }

      if ("labelsEditable".equals(e.getPropertyName())) {
        labelsEditable = (Boolean) e.getNewValue();
      } else if ("labelLocations".equals(e.getPropertyName())) {
        labelLocationsPending = true;
      }
    });

    // Listeners for the label locations present at construction; any later ones are attached by
    // the property listener above.
    layer.getLabelLocations().addLabelLocationListener(new LabelLocationListener(this, layerName));
    layer.getLabelLocations().addLabelPaintedListener(new LabelPaintedListener(this, layerName));
  }

  @Override
  public LabelState takeSnapshot() {
    LabelStateSnapshot result = null;
    synchronized (lock) {
      // HashMap.clone is shallow, so the per-view vectors pass to the snapshot; after clear, the
      // listeners' computeIfAbsent starts new vectors instead of adding to the snapshot's.
      HashMap<ILcdView, Vector<LabelRef>> locationsSnapshot = (HashMap<ILcdView, Vector<LabelRef>>) pendingLocationChanges.clone();
      pendingLocationChanges.clear();

      Boolean labelsEditableSnapshot = labelsEditable;
      labelsEditable = null;

      LabelLocation labelLocationsCopy = null;
      if (labelLocationsPending != null) {
        // createLabelLocation runs only after a labelLocations change; otherwise the snapshot
        // carries null and applyState leaves the layer's label locations alone.
        labelLocationsCopy = layer.getLabelLocations().createLabelLocation();
      }
      labelLocationsPending = null;

      HashMap<ILcdView, Vector<LabelRef>> paintedSnapshot = (HashMap<ILcdView, Vector<LabelRef>>) pendingPaintedChanges.clone();
      pendingPaintedChanges.clear();

      // The delegate is drained inside the same lock as the pending maps.
      LabelState delegateSnapshot = delegate.takeSnapshot();
      // Returns null when nothing changed: there is no delegate state, both maps are empty and
      // labelsEditable is unchanged.
      if (delegateSnapshot != null || !locationsSnapshot.isEmpty() || !paintedSnapshot.isEmpty() || labelsEditableSnapshot != null) {
        result = new LabelStateSnapshot(delegateSnapshot, locationsSnapshot, paintedSnapshot, labelsEditableSnapshot, labelLocationsCopy);
      }
    }
    return result;
  }

  /**
   * Builds a full snapshot rather than a delta: for each live registered view it records every
   * label location and every painted label as they are now, and it leaves the pending queues
   * untouched. No delegate state is included.
   */
  public LabelState captureState() {
    Boolean labelsEditableCopy = labelsEditable;

    LabelLocation labelLocations = null;
    if (labelLocationsPending != null) {
      labelLocations = layer.getLabelLocations().createLabelLocation();
    }

    HashMap<ILcdView, Vector<LabelRef>> labelPainted = new HashMap<ILcdView, Vector<LabelRef>>();
    HashMap<ILcdView, Vector<LabelRef>> labelLocationChanges = new HashMap<ILcdView, Vector<LabelRef>>();
    Vector<WeakReference<ILcdGXYView>> copiedViews = (Vector<WeakReference<ILcdGXYView>>) registeredViews.clone();
    for (WeakReference<ILcdGXYView> copiedView : copiedViews) {
      ILcdGXYView view = copiedView.get();
      if (view != null) {
        Vector<LabelRef> changedLocations = new Vector<LabelRef>();
        labelLocationChanges.put(view, changedLocations);
        layer.getLabelLocations().applyOnAllLabelLocations(view, new LabelLocationRecorder(this, changedLocations));

        Vector<LabelRef> changedPainted = new Vector<LabelRef>();
        labelPainted.put(view, changedPainted);
        layer.getLabelLocations().applyOnPaintedLabelLocations(view, new LabelPaintedRecorder(this, changedPainted));
      }
    }

    return new LabelStateSnapshot(null, labelLocationChanges, labelPainted, labelsEditableCopy, labelLocations);
  }

  /**
   * Adds a translation for the locations collected for a particular view to another view.
   */
  public void addTranslation(ILcdGXYView sourceView, ILcdGXYView targetView) {
    synchronized (lock) {
      // containsView drops collected entries; doing that on only the source list would
      // misalign it with the target list, so indexOfView is used here.
      if (indexOfView(translationSourceViews, sourceView) < 0) {
        translationSourceViews.add(new WeakReference<ILcdGXYView>(sourceView));
        translationTargetViews.add(new WeakReference<ILcdGXYView>(targetView));
      } else {
        // Re-adding a known source replaces its target; for example, calling with (B, C) when B is
        // at index 1 sets targetViews[1] to C.
        translationTargetViews.set(indexOfView(translationSourceViews, sourceView), new WeakReference<ILcdGXYView>(targetView));
      }
    }
  }

  /**
   * Registering the same view twice has no effect; the check also prunes collected entries.
   */
  public void addView(ILcdGXYView view) {
    synchronized (lock) {
      if (!containsView(registeredViews, view)) {
        registeredViews.add(new WeakReference<ILcdGXYView>(view));
      }
    }
  }

  public void removeView(ILcdGXYView view) {
    synchronized (lock) {
      for (Iterator<WeakReference<ILcdGXYView>> iterator = registeredViews.iterator(); iterator.hasNext();) {
        WeakReference<ILcdGXYView> weakReference = iterator.next();
        ILcdGXYView existingView = weakReference.get();
        if (existingView == null) {
          iterator.remove();
        } else if (existingView == view) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Returns the live registered views in registration order and drops collected entries from the
   * list.
   */
  public List<ILcdGXYView> getViews() {
    List<ILcdGXYView> result = new ArrayList<ILcdGXYView>();
    for (Iterator<WeakReference<ILcdGXYView>> iterator = registeredViews.iterator(); iterator.hasNext();) {
      WeakReference<ILcdGXYView> weakReference = iterator.next();
      ILcdGXYView view = weakReference.get();
      if (view != null) {
        result.add(view);
      } else {
        iterator.remove();
      }
    }
    return result;
  }

  /**
   * Compares by identity and removes cleared references while it searches, so the collection it is
   * given can change.
   */
  private static boolean containsView(Vector<WeakReference<ILcdGXYView>> collection,
                                      ILcdGXYView view) {
    for (Iterator<WeakReference<ILcdGXYView>> iterator = collection.iterator(); iterator.hasNext();) {
      WeakReference<ILcdGXYView> weakReference = iterator.next();
      ILcdGXYView v = weakReference.get();
      if (v == null) {
        iterator.remove();
      } else if (v == view) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns -1 when absent. It does not prune, so source and target lists stay aligned.
   */
  private static int indexOfView(Vector<WeakReference<ILcdGXYView>> collection,
                                 ILcdGXYView view) {
    for (int i = 0; i < collection.size(); i++) {
      ILcdGXYView v = collection.get(i).get();
      if (v == view) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void applyState(LabelState aSnapshot) {
    // A null snapshot, which takeSnapshot returns when nothing changed, is ignored.
    if (aSnapshot == null) {
      return;
    }

    synchronized (lock) {
      // Turned off first, so the label events fired by the writes below are ignored by the
      // listener classes; it is turned back on at the end.
      propagating = false;
      // The cast requires a snapshot made by this class; any other LabelState throws
      // ClassCastException.
      LabelStateSnapshot snapshot = (LabelStateSnapshot) aSnapshot;
      if (snapshot.getDelegateState() != null) {
        delegate.applyState(snapshot.getDelegateState());
      }

      if (snapshot.getLabelsEditable() != null) {
        layer.setLabelsEditable(snapshot.getLabelsEditable());
      }

      // Label locations are replaced only when the layer is a LabelLocationLayer. This happens
      // before the change lists are applied, because those read layer.getLabelLocations() and so
      // land on the new object.
      if (snapshot.getSnapshotLabelLocations() != null) {
        if (layer instanceof LabelLocationLayer) {
          ((LabelLocationLayer) layer).setLabelLocations(new DefaultLabelLocations(layer, snapshot.getSnapshotLabelLocations()));
        }
      }

      //apply pending label location and painted changes, also to the translation target views.
      propagateLocations(snapshot.getLocationChanges(), translationSourceViews, translationTargetViews);
      propagatePainted(snapshot.getPaintedChanges(), translationSourceViews, translationTargetViews);
      propagating = true;
    }
  }

  /**
   * For each view in the map, sets each label's painted state for that view and, if the view is a
   * translation source, for its target as well, then fires the collected painted changes for the
   * source. Afterwards every live target fires too, whether or not it received changes.
   */
  private void propagatePainted(HashMap<ILcdView, Vector<LabelRef>> paintedMap,
                                Vector<WeakReference<ILcdGXYView>> sourceViews, Vector<WeakReference<ILcdGXYView>> targetViews) {
    LabelLocations labelLocations = layer.getLabelLocations();
    for (Map.Entry<ILcdView, Vector<LabelRef>> viewVectorEntry : paintedMap.entrySet()) {
      // Keys must be ILcdGXYView; the target index is looked up once per view.
      ILcdGXYView sourceView = (ILcdGXYView) viewVectorEntry.getKey();
      Vector<LabelRef> paintedList = viewVectorEntry.getValue();
      ILcdGXYView targetView = null;

      int index = indexOfView(sourceViews, sourceView);
      if (index >= 0) {
        // A collected target leaves targetView null: the writes for the source still happen, and
        // only the writes for the target are skipped.
        targetView = targetViews.get(index).get();
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Propagating " + paintedList.size() + " label painted states to layer/locations " + layer.getLabel() + "/" + labelLocations + " with source view " + sourceView);
      }
      for (LabelRef labelRef : paintedList) {
        labelLocations.setPainted(labelRef.getObject(), labelRef.getLabelIndex(), labelRef.getSubLabelIndex(), sourceView, labelRef.isFlipped(), 1);
        if (index >= 0) {
          if (targetView != null) {
            labelLocations.setPainted(labelRef.getObject(), labelRef.getLabelIndex(), labelRef.getSubLabelIndex(), targetView, labelRef.isFlipped(), 1);
          } else if (sLogger.isTraceEnabled()) {
            sLogger.trace("Translation target view has been garbage collected.");
          }
        }
      }

      labelLocations.fireCollectedLabelPaintedChanges(sourceView);
    }

    for (WeakReference<ILcdGXYView> viewWeakReference : targetViews) {
      ILcdGXYView view = viewWeakReference.get();
      if (view != null) {
        labelLocations.fireCollectedLabelPaintedChanges(view);
      }
    }
  }

  /**
   * Works like propagatePainted, but for positions: each LabelRef's position is put for the source
   * view and, when a live translation target exists, for the target. Events fire once per source
   * view and then for every live target.
   */
  private void propagateLocations(HashMap<ILcdView, Vector<LabelRef>> locationChanges,
                                  Vector<WeakReference<ILcdGXYView>> sourceViews,
                                  Vector<WeakReference<ILcdGXYView>> targetViews) {
    LabelLocations labelLocations = layer.getLabelLocations();
    for (Map.Entry<ILcdView, Vector<LabelRef>> viewVectorEntry : locationChanges.entrySet()) {
      ILcdGXYView sourceView = (ILcdGXYView) viewVectorEntry.getKey();
      Vector<LabelRef> labelRefs = viewVectorEntry.getValue();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Propagating " + labelRefs.size() + " label location changes to layer/locations " + layer.getLabel() + "/" + labelLocations + " with source view " + sourceView);
      }
      for (LabelRef labelRef : labelRefs) {
        labelLocations.putLabelLocation(labelRef.getObject(),
                                        labelRef.getLabelIndex(),
                                        labelRef.getSubLabelIndex(),
                                        sourceView,
                                        labelRef.getPosition(),
                                        1);

        // Here the index is looked up for every label; with sources [A, B], a change for B finds
        // index 1 and is copied to targetViews[1].
        int index = indexOfView(sourceViews, sourceView);
        if (index >= 0) {
          ILcdGXYView targetView = targetViews.get(index).get();
          if (targetView != null) {
            labelLocations.putLabelLocation(labelRef.getObject(),
                                            labelRef.getLabelIndex(),
                                            labelRef.getSubLabelIndex(),
                                            targetView,
                                            labelRef.getPosition(),
                                            1);
          } else if (sLogger.isTraceEnabled()) {
            sLogger.trace("Translation target view has been garbage collected.");
          }
        }
      }

      labelLocations.fireCollectedChanges(sourceView);
    }

    for (WeakReference<ILcdGXYView> viewWeakReference : targetViews) {
      ILcdGXYView view = viewWeakReference.get();
      if (view != null) {
        labelLocations.fireCollectedChanges(view);
      }
    }

  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setTraceOn(boolean trace) {
    sLogger = LogConfig.withTracedObject(sLogger, this, trace);
  }
}
