/*
 * Records the label edits made on an editable-labels layer so they can be replayed on another
 * layer. A property listener and two label listeners queue label-location and painted-state
 * changes per view under a shared lock, and also note changes to label editability and any
 * replacement of the locations object. getChanges drains all of that, together with the wrapped
 * tracker's changes, into one LayerChanges object. collectChanges builds a full snapshot of every
 * registered view without draining anything. applyChanges writes such an object into the layer
 * with listening switched off, and copies each change from a source view to the target view set
 * through setViewTranslation.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.ILcdLabelLocationListener;
import com.luciad.view.ILcdLabelPaintedListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.TLcdLabelLocationEvent;
import com.luciad.view.TLcdLabelLocations;
import com.luciad.view.TLcdLabelPaintedEvent;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class EditableLabelsLayerTracker implements ILcdGXYLayerChangeTracker {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(EditableLabelsLayerTracker.class.getName());

  // Layer and the views whose labels are tracked
  private final ILcdGXYEditableLabelsLayer labelsLayer;
  /**
   * Views registered through addView. They are held weakly so a tracker does not keep a view
   * alive, and cleared entries are pruned lazily. Only these views are snapshotted by
   * collectChanges.
   */
  private final Vector<WeakReference<ILcdGXYView>> views = new Vector<WeakReference<ILcdGXYView>>();

  /**
   * Parallel vectors: the view at index i of fromViews maps to the view at the same index of
   * toViews, so both must only change together, as in setViewTranslation.
   */
  private final Vector<WeakReference<ILcdGXYView>> fromViews = new Vector<WeakReference<ILcdGXYView>>();
  private final Vector<WeakReference<ILcdGXYView>> toViews = new Vector<WeakReference<ILcdGXYView>>();

  /**
   * Tracker for the rest of the layer state. Its changes are nested into every batch from
   * getChanges and are applied first in applyChanges.
   */
  private final ILcdGXYLayerChangeTracker layerStateTracker;

  /**
   * Cleared for the duration of applyChanges so that all listeners skip the events caused by
   * applying a batch, which would otherwise be queued again and sent back.
   */
  private boolean listening = true;

  // Layer
  private Boolean labelsEditable;

  // Labels
  private Boolean locationsChanged;

  /**
   * Per-view queues filled by the label listeners and drained by getChanges. Each entry holds a
   * business object, a label and sublabel index, an optional location copy and a painted flag.
   */
  private HashMap<ILcdView, Vector<CommandQueue>> locationChanges = new HashMap<ILcdView, Vector<CommandQueue>>();
  /**
   * Painted-state queues, whose entries always carry a null location.
   */
  private HashMap<ILcdView, Vector<CommandQueue>> paintedChanges = new HashMap<ILcdView, Vector<CommandQueue>>();

  /**
   * Guards both queues and the view vectors during updates, and makes getChanges and applyChanges
   * exclusive of each other.
   */
  private final Object lock = new Object();

  EditableLabelsLayerTracker(String aName, ILcdGXYEditableLabelsLayer aLayer, ILcdGXYLayerChangeTracker aLayerStateTracker) {
    layerStateTracker = aLayerStateTracker;

    labelsLayer = aLayer;
    // Runs for every property change but tracks only the two named properties, and ignores both
    // while applyChanges is writing.
    labelsLayer.addPropertyChangeListener(
        evt -> {
          if (!listening) {
            return;
          }
          if ("labelsEditable".equals(evt.getPropertyName())) {
            labelsEditable = (Boolean) evt.getNewValue();
          } else if ("labelLocations".equals(evt.getPropertyName())) {
            // A replaced locations object gets its own pair of listeners; the listeners on the
            // previous object stay registered.
            labelsLayer.getLabelLocations().addLabelLocationListener(new LabelLocationTracker(aName));
            labelsLayer.getLabelLocations().addLabelPaintedListener(new LabelPaintedTracker(aName));
            // Remember that the label locations object was replaced
            locationsChanged = true;
          }
        });
    // Listeners for the locations object present at construction, so the layer must return
    // non-null label locations here.
    labelsLayer.getLabelLocations().addLabelLocationListener(new LabelLocationTracker(aName));
    labelsLayer.getLabelLocations().addLabelPaintedListener(new LabelPaintedTracker(aName));

  }

  @Override
  public ILcdGXYLayerChanges getChanges() {
    LayerChanges result;
    synchronized (lock) {
      //noinspection unchecked
      HashMap<ILcdView, Vector<CommandQueue>> clonedLocationChanges = (HashMap<ILcdView, Vector<CommandQueue>>) locationChanges.clone();
      locationChanges.clear();

      // null means editability did not change since the last call. The field is reset so each
      // change is reported once.
      Boolean editable = labelsEditable;
      labelsEditable = null;

      TLcdLabelLocation changedLocation = null;
      if (locationsChanged != null) {
        // A replacement of the locations object is transported as a label location created by the
        // current locations object. applyChanges builds a new TLcdLabelLocations from it.
        changedLocation = labelsLayer.getLabelLocations().createLabelLocation();
      }
      locationsChanged = null;

      //noinspection unchecked
      HashMap<ILcdView, Vector<CommandQueue>> clonedPaintedChanges = (HashMap<ILcdView, Vector<CommandQueue>>) paintedChanges.clone();
      paintedChanges.clear();

      // Drained under the same lock so the wrapped changes and the label changes form one batch.
      ILcdGXYLayerChanges changes = layerStateTracker.getChanges();

      // null signals no change at all. For example, with no wrapped changes, two empty queues,
      // editability untouched and locations not replaced, the caller gets null rather than an
      // empty batch.
      result = (((changes == null) && clonedLocationChanges.isEmpty() && clonedPaintedChanges.isEmpty()) && (editable == null) && (changedLocation == null)) ?
               null :
               new LayerChanges(changes, clonedLocationChanges, clonedPaintedChanges, editable, changedLocation);
    }
    return result;
  }

  /**
   * Builds the complete state of every live registered view instead of a delta: every label
   * location with its painted flag, plus a list of all currently painted labels. Nothing is
   * drained or reset, and the wrapped tracker is not consulted, so the result carries no nested
   * layer changes.
   */
  public ILcdGXYLayerChanges collectChanges() {
    // Capture layer state
    Boolean editable = labelsEditable;

    // Create a new label location when the label locations were replaced
    TLcdLabelLocation changedLocation = null;
    if (locationsChanged != null) {
      changedLocation = labelsLayer.getLabelLocations().createLabelLocation();
    }

    // Capture label changes
    final HashMap<ILcdView, Vector<CommandQueue>> viewPainteds = new HashMap<ILcdView, Vector<CommandQueue>>();
    final HashMap<ILcdView, Vector<CommandQueue>> viewLocationChanges = new HashMap<ILcdView, Vector<CommandQueue>>();
    //noinspection unchecked
    Vector<WeakReference<ILcdGXYView>> viewsClone = (Vector<WeakReference<ILcdGXYView>>) views.clone();
    for (WeakReference<ILcdGXYView> weakReference : viewsClone) {
      ILcdGXYView view = weakReference.get();
      if (view == null) {
        continue;
      }

      final Vector<CommandQueue> locationChangesForView = new Vector<CommandQueue>();
      viewLocationChanges.put(view, locationChangesForView);
      labelsLayer.getLabelLocations().applyOnAllLabelLocations(view, new ALcdLabelLocations.LabelLocationFunction() {
        @Override
        public boolean applyOnLabelLocation(Object aBusinessObject, int aLabelIndex, int aSubLabelIndex, ILcdView aLabelView, TLcdLabelLocation aLocationSFCT) {
          try {
            boolean isPainted = labelsLayer.getLabelLocations().isPainted(aBusinessObject, aLabelIndex, aSubLabelIndex, aLabelView);
            // Each entry stores its own clone of the location. A location that cannot be cloned
            // aborts the snapshot with a RuntimeException.
            locationChangesForView.add(
                new CommandQueue(aBusinessObject, aLabelIndex, aSubLabelIndex, (TLcdLabelLocation) aLocationSFCT.clone(), isPainted)
            );
          } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Cannot track changes of layer; locations are not cloneable.", e);
          }
          return true;
        }
      });

      final Vector<CommandQueue> painteds = new Vector<CommandQueue>();
      viewPainteds.put(view, painteds);

      // This second pass records only painted labels, with a null location and painted set to
      // true, in the same form that LabelPaintedTracker queues.
      labelsLayer.getLabelLocations().applyOnPaintedLabelLocations(view, new ALcdLabelLocations.LabelLocationFunction() {
        @Override
        public boolean applyOnLabelLocation(Object aBusinessObject, int aLabelIndex, int aSubLabelIndex, ILcdView aLabelView, TLcdLabelLocation aLocationSFCT) {
          painteds.add(new CommandQueue(aBusinessObject, aLabelIndex, aSubLabelIndex, null, true));
          return true;
        }
      });
    }

    return new LayerChanges(null, viewLocationChanges, viewPainteds, editable, changedLocation);
  }

  /**
   * Maps a source view to a target view so that changes applied for the source are also written to
   * the target. Calling again with the same source replaces its target: A to B, then A to C,
   * leaves the single pair A to C.
   */
  public void setViewTranslation(ILcdGXYView aFromView, ILcdGXYView aToView) {
    synchronized (lock) {
      if (indexOfView(fromViews, aFromView) < 0) {
        fromViews.add(new WeakReference<ILcdGXYView>(aFromView));
        toViews.add(new WeakReference<ILcdGXYView>(aToView));
      } else {
        toViews.set(indexOfView(fromViews, aFromView), new WeakReference<ILcdGXYView>(aToView));
      }
    }
  }

  /**
   * Compares by identity, so the same view is never registered twice.
   */
  public void addView(ILcdGXYView aView) {
    synchronized (lock) {
      if (!containsView(views, aView)) {
        views.add(new WeakReference<ILcdGXYView>(aView));
      }
    }
  }

  /**
   * Removes every entry for the view by identity and drops cleared references along the way.
   */
  public void removeView(ILcdGXYView aView) {
    synchronized (lock) {
      for (Iterator<WeakReference<ILcdGXYView>> iterator = views.iterator(); iterator.hasNext(); ) {
        WeakReference<ILcdGXYView> reference = iterator.next();
        ILcdGXYView candidate = reference.get();
        if (candidate == null) {
          iterator.remove();
          continue;
        }
        if (candidate == aView) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Returns the live views in registration order and removes cleared references from the vector.
   */
  public List<ILcdGXYView> getViews() {
    List<ILcdGXYView> result = new ArrayList<ILcdGXYView>();
    for (Iterator<WeakReference<ILcdGXYView>> iterator = views.iterator(); iterator.hasNext(); ) {
      WeakReference<ILcdGXYView> reference = iterator.next();
      ILcdGXYView view = reference.get();
      if (view == null) {
        iterator.remove();
        continue;
      }
      result.add(view);
    }
    return result;
  }

  /**
   * Scans by identity, stops at the first match, and removes cleared references from the given
   * vector as it goes.
   */
  private static boolean containsView(Vector<WeakReference<ILcdGXYView>> aVector, ILcdGXYView aView) {
    for (Iterator<WeakReference<ILcdGXYView>> iterator = aVector.iterator(); iterator.hasNext(); ) {
      WeakReference<ILcdGXYView> reference = iterator.next();
      ILcdGXYView candidate = reference.get();
      if (candidate == null) {
        iterator.remove();
        continue;
      }
      if (candidate == aView) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the index of the first entry referring to the same instance, or -1. Unlike
   * containsView it never removes entries, so indexes into the parallel fromViews and toViews stay
   * aligned.
   */
  private static int indexOfView(Vector<WeakReference<ILcdGXYView>> aVector, ILcdGXYView aView) {
    for (int i = 0; i < aVector.size(); i++) {
      WeakReference<ILcdGXYView> reference = aVector.get(i);
      ILcdGXYView candidate = reference.get();
      if (candidate == aView) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void applyChanges(ILcdGXYLayerChanges aChanges) {
    if (aChanges == null) {
      return;
    }
    synchronized (lock) {
      // Temporarily disable listening
      listening = false;

      LayerChanges state = (LayerChanges) aChanges;

      // Apply the changes of the wrapped layer state
      if (state.getLayerChanges() != null) {
        layerStateTracker.applyChanges(state.getLayerChanges());
      }

      // Apply editable state
      if (state.getLabelsEditable() != null) {
        labelsLayer.setLabelsEditable(state.getLabelsEditable());
      }

      // Replace the label locations of the wrapper layer
      if (state.getLocationsChanged() != null) {
        // Only the asynchronous wrapper can have its locations object replaced. For any other
        // layer type the replacement carried in the batch is not applied.
        if (labelsLayer instanceof TLcdGXYAsynchronousEditableLabelsLayerWrapper) {
          TLcdGXYAsynchronousEditableLabelsLayerWrapper layer = (TLcdGXYAsynchronousEditableLabelsLayerWrapper) labelsLayer;
          layer.setLabelLocations(new TLcdLabelLocations(labelsLayer, state.getLocationsChanged()));
        }
      }

      propagateLocationChanges(state.getLocationChanges(), fromViews, toViews);
      propagatePainteds(state.getPaintedChanges(), fromViews, toViews);

      // Enable listening
      listening = true;
    }
  }

  /**
   * For each source view, sets every queued painted flag on that view and, when the view has a
   * translation target, on the target too. It then fires the collected painted events per source
   * view and finally for every live target view, including targets whose source had no changes.
   */
  private void propagatePainteds(HashMap<ILcdView, Vector<CommandQueue>> aPainteds, Vector<WeakReference<ILcdGXYView>> fromViews, Vector<WeakReference<ILcdGXYView>> toViews) {
    ALcdLabelLocations locations = labelsLayer.getLabelLocations();
    for (Map.Entry<ILcdView, Vector<CommandQueue>> entry : aPainteds.entrySet()) {
      ILcdGXYView view = (ILcdGXYView) entry.getKey();
      Vector<CommandQueue> viewPainteds = entry.getValue();
      // The target is resolved once per source view. A null target means either the view has no
      // translation or its target was garbage collected.
      ILcdView toView = indexOfView(fromViews, view) >= 0 ? toViews.get(indexOfView(fromViews, view)).get() : null;

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Propagating " + viewPainteds.size() + " label painted states to layer/locations " + labelsLayer.getLabel() + "/" + locations + " with source view " + view);
      }

      for (CommandQueue change : viewPainteds) {
        locations.setPainted(change.getObject(), change.getLabelIndex(), change.getSubLabelIndex(), view, change.isPainted(), 1);
        if (indexOfView(fromViews, view) >= 0) {
          if (toView != null) {
            locations.setPainted(change.getObject(), change.getLabelIndex(), change.getSubLabelIndex(), toView, change.isPainted(), 1);
          } else {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Translation target view has been garbage collected.");
            }
          }
        }
      }
      // Events are fired once per view after all flags are set, not once per label.
      locations.fireCollectedLabelPaintedChanges(view);
    }

    for (WeakReference<ILcdGXYView> reference : toViews) {
      ILcdGXYView toView = reference.get();
      if (toView == null) {
        continue;
      }
      locations.fireCollectedLabelPaintedChanges(toView);
    }
  }

  /**
   * Same pattern as propagatePainteds, for label locations: each stored location is put for the
   * source view and for its translation target, then collected changes are fired per source view
   * and per live target view.
   */
  private void propagateLocationChanges(HashMap<ILcdView, Vector<CommandQueue>> aLocationChanges, Vector<WeakReference<ILcdGXYView>> fromViews, Vector<WeakReference<ILcdGXYView>> toViews) {
    ALcdLabelLocations locations = labelsLayer.getLabelLocations();
    for (Map.Entry<ILcdView, Vector<CommandQueue>> entry : aLocationChanges.entrySet()) {
      ILcdGXYView view = (ILcdGXYView) entry.getKey();
      Vector<CommandQueue> labelsState = entry.getValue();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Propagating " + labelsState.size() + " label location changes to layer/locations " + labelsLayer.getLabel() + "/" + locations + " with source view " + view);
      }
      for (CommandQueue change : labelsState) {
        locations.putLabelLocation(change.getObject(), change.getLabelIndex(), change.getSubLabelIndex(), view, change.getLocation(), 1);
        if (indexOfView(fromViews, view) >= 0) {
          // Unlike propagatePainteds, the target is looked up again for each change.
          ILcdView toView = toViews.get(indexOfView(fromViews, view)).get();
          if (toView != null) {
            locations.putLabelLocation(change.getObject(), change.getLabelIndex(), change.getSubLabelIndex(), toView, change.getLocation(), 1);
          } else {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Translation target view has been garbage collected.");
            }
          }
        }
      }
      locations.fireCollectedChanges(view);
    }

    for (WeakReference<ILcdGXYView> reference : toViews) {
      ILcdGXYView toView = reference.get();
      if (toView == null) {
        continue;
      }
      locations.fireCollectedChanges(toView);
    }
  }

  /**
   * For each changed label, queues a clone of its current location and its painted flag under the
   * view the event reports.
   */
  private class LabelLocationTracker implements ILcdLabelLocationListener {

    private String name;

    public LabelLocationTracker(String aName) {
      name = aName;
    }

    @Override
    public void labelLocationChanged(TLcdLabelLocationEvent aEvent) {
      if (!listening) {
        return;
      }
      // Single-element array so the anonymous callback can increment the count used for tracing.
      final int[] labelCount = new int[]{0};
      aEvent.processChangedLabels(new TLcdLabelLocationEvent.LabelFunction() {
        @Override
        public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
          // The location is read from the layer's current locations object, so the stored value is
          // the state at notification time.
          TLcdLabelLocation locationSFCT = labelsLayer.getLabelLocations().createLabelLocation();
          labelsLayer.getLabelLocations().getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aView, locationSFCT);
          boolean isPainted = labelsLayer.getLabelLocations().isPainted(aObject, aLabelIndex, aSubLabelIndex, aView);
          try {
            // Only the queue update holds the lock; the location and painted flag are read before
            // it is taken.
            synchronized (lock) {
              Vector<CommandQueue> locationChangesForView = locationChanges.computeIfAbsent(aView, k -> new Vector<CommandQueue>());
              locationChangesForView.add(new CommandQueue(aObject, aLabelIndex, aSubLabelIndex, (TLcdLabelLocation) locationSFCT.clone(), isPainted));
            }
          } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Cannot track changes of layer; locations are not cloneable.", e);
          }
          labelCount[0]++;
          return true;
        }
      });
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Tracked " + labelCount[0] + " label changes  for " + name);
      }
    }
  }

  /**
   * Queues painted-state changes. Labels reported as unpainted are queued directly. Labels
   * reported as painted are not queued here; instead, a second pass queues every label currently
   * painted in each affected view.
   */
  private class LabelPaintedTracker implements ILcdLabelPaintedListener {

    private String name;

    public LabelPaintedTracker(String aName) {
      name = aName;
    }

    @Override
    public void labelPaintedChanged(TLcdLabelPaintedEvent aEvent) {
      if (!listening) {
        return;
      }

      final List<ILcdView> labelViews = new ArrayList<ILcdView>();
      final int[] labelCount = new int[]{0};

      aEvent.processChangedPaintedLabels(new TLcdLabelPaintedEvent.LabelPaintedFunction() {
        @Override
        public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aIsPainted) {
          // Every view named in the event is collected, including views whose labels became
          // painted, so the second pass covers them.
          if (!labelViews.contains(aView)) {
            labelViews.add(aView);
          }

          if (aIsPainted) {
            return true;
          }

          synchronized (lock) {
            Vector<CommandQueue> paintedChangesForView = paintedChanges.computeIfAbsent(aView, k -> new Vector<CommandQueue>());
            paintedChangesForView.add(new CommandQueue(aObject, aLabelIndex, aSubLabelIndex, null, aIsPainted));
          }
          labelCount[0]++;
          return true;
        }
      });

      // For example, an event that paints one label in view V queues all labels painted in V at
      // that moment, each with painted true.
      for (ILcdView view : labelViews) {
        aEvent.getLabelLocations().applyOnPaintedLabelLocations(view, new ALcdLabelLocations.LabelLocationFunction() {
          @Override
          public boolean applyOnLabelLocation(Object aBusinessObject, int aLabelIndex, int aSubLabelIndex, ILcdView aLabelView, TLcdLabelLocation aLocationSFCT) {
            synchronized (lock) {
              Vector<CommandQueue> paintedChangesForView = paintedChanges.computeIfAbsent(aLabelView, k -> new Vector<CommandQueue>());
              paintedChangesForView.add(new CommandQueue(aBusinessObject, aLabelIndex, aSubLabelIndex, null, true));
            }
            labelCount[0]++;
            return true;
          }
        });
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Tracked " + labelCount[0] + " label painted changes  for " + name);
      }
    }
  }

  /**
   * Holds one batch, with every field set once in the constructor. A null means unchanged for the
   * wrapped changes, editability and locations replacement; the two maps may be empty but are
   * never null when built by this class.
   */
  private static class LayerChanges implements ILcdGXYLayerChanges {

    private final ILcdGXYLayerChanges layerChanges;
    private final HashMap<ILcdView, Vector<CommandQueue>> locationChanges;
    private final HashMap<ILcdView, Vector<CommandQueue>> paintedChanges;
    private final Boolean labelsEditable;
    private final TLcdLabelLocation locationsChanged;

    public LayerChanges(ILcdGXYLayerChanges aLayerChanges, HashMap<ILcdView, Vector<CommandQueue>> aLocationChanges, HashMap<ILcdView, Vector<CommandQueue>> aPainteds,
                        Boolean aLabelsEditable, TLcdLabelLocation aLocationsChanged) {
      paintedChanges = aPainteds;
      layerChanges = aLayerChanges;
      locationChanges = aLocationChanges;
      labelsEditable = aLabelsEditable;
      locationsChanged = aLocationsChanged;
    }

    protected ILcdGXYLayerChanges getLayerChanges() {
      return layerChanges;
    }

    protected HashMap<ILcdView, Vector<CommandQueue>> getLocationChanges() {
      return locationChanges;
    }

    public Boolean getLabelsEditable() {
      return labelsEditable;
    }

    /**
     * Non-null means the locations object was replaced; the value seeds the new
     * TLcdLabelLocations.
     */
    public TLcdLabelLocation getLocationsChanged() {
      return locationsChanged;
    }

    public HashMap<ILcdView, Vector<CommandQueue>> getPaintedChanges() {
      return paintedChanges;
    }
  }

}
