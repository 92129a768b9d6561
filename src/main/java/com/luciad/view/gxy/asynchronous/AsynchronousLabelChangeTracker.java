package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.util.logging.TLinFilteredLogger;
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A tracker that keeps label changes and views on a layer. It collects label location changes and
 * label painted changes, and keeps track of added and removed views. The collected changes are
 * handed out by getChanges and applied by applyChanges.
 */
class AsynchronousLabelChangeTracker implements
                                     ILcdGXYLayerChangeTracker {

  /**
   * Callback pair for work that has to be bracketed around a batch of changes.
   */
  interface TrackerCallback {
    void beforeChanges();

    void afterChanges();
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AsynchronousLabelChangeTracker.class.getName());
  private final ILcdGXYEditableLabelsLayer editableLabelsLayer;
  private final Vector<WeakReference<ILcdGXYView>> views = new Vector<WeakReference<ILcdGXYView>>();
  private final Vector<WeakReference<ILcdGXYView>> fromViews = new Vector<WeakReference<ILcdGXYView>>();
  private final Vector<WeakReference<ILcdGXYView>> toViews = new Vector<WeakReference<ILcdGXYView>>();
  private final ILcdGXYLayerChangeTracker layerStateTracker;
  /**
   * Starts true so that changes are tracked from construction on. applyChanges turns it off while
   * it writes into the layer, so the listeners do not record the tracker's own writes as new
   * changes.
   */
  private boolean applyingChanges = true;
  /**
   * Null means "no change since the last getChanges". Otherwise it holds the last labelsEditable
   * value seen.
   */
  private Boolean labelsEditable;
  /**
   * Only null versus non-null matters here: non-null means the layer's label locations object was
   * replaced since the last getChanges.
   */
  private Boolean locationsChanged;
  /**
   * Label location changes per view.
   */
  private HashMap<ILcdView, Vector<LabelEntry>> locationChanges = new HashMap<ILcdView, Vector<LabelEntry>>();
  /**
   * Label painted changes per view.
   */
  private HashMap<ILcdView, Vector<LabelEntry>> paintedChanges = new HashMap<ILcdView, Vector<LabelEntry>>();
  /**
   * Guards the change maps and the view vectors. The listeners write into the change maps without
   * taking it.
   */
  private final Object lock = new Object();

  /**
   * <p>Creates a new instance for the given layer.</p>
   *
   * @param aString            A source name for logging purposes.
   * @param aLayer             The layer for which changes are tracked.
   * @param aLayerStateTracker The state tracker for the layer.
   */
  AsynchronousLabelChangeTracker(String aString,
                                 ILcdGXYEditableLabelsLayer aLayer,
                                 ILcdGXYLayerChangeTracker aLayerStateTracker) {
    layerStateTracker = aLayerStateTracker;
    editableLabelsLayer = aLayer;
    editableLabelsLayer.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Property changes fired by applyChanges itself are ignored, so that applying a state does
        // not re-queue it.
        if (!applyingChanges) {
          return;
        }

        if ("labelsEditable".equals(evt.getPropertyName())) {
          labelsEditable = (Boolean) evt.getNewValue();
        } else if ("labelLocations".equals(evt.getPropertyName())) {
          // A new label locations object has none of the tracker's listeners, so they are attached
          // again. Otherwise later edits on the new object would go untracked.
          editableLabelsLayer.getLabelLocations().addLabelLocationListener(new LocationChangeListener(aString));
          editableLabelsLayer.getLabelLocations().addLabelPaintedListener(new PaintedChangeListener(aString));
          locationsChanged = true;
        }
      }
    });

    // Listens on the label locations present at construction. Replacements are handled by the
    // property listener above.
    editableLabelsLayer.getLabelLocations().addLabelLocationListener(new LocationChangeListener(aString));
    editableLabelsLayer.getLabelLocations().addLabelPaintedListener(new PaintedChangeListener(aString));
  }

  /**
   * Hands out everything collected since the previous call and resets the tracker. Each change is
   * therefore returned exactly once.
   */
  public ILcdGXYLayerChanges getChanges() {
    synchronized (lock) {
      // The shallow clone keeps the per-view vectors, and clear then detaches them from the
      // tracker. New events after this point go into fresh vectors, never into the returned ones.
      HashMap<ILcdView, Vector<LabelEntry>> clonedLocationChanges = (HashMap<ILcdView, Vector<LabelEntry>>) locationChanges.clone();
      locationChanges.clear();
      Boolean labelsEditable = this.labelsEditable;
      this.labelsEditable = null;
      TLcdLabelLocation locationsChanged = null;
      if (this.locationsChanged != null) {
        // Replacing the locations is passed on as a copy of the current whole state, taken now,
        // rather than as the flag itself.
        locationsChanged = editableLabelsLayer.getLabelLocations().createLabelLocation();
      }
      this.locationsChanged = null;
      HashMap<ILcdView, Vector<LabelEntry>> clonedPaintedChanges = (HashMap<ILcdView, Vector<LabelEntry>>) paintedChanges.clone();
      paintedChanges.clear();
      // Also drains the wrapped layer-state tracker, so both parts of the change set cover the
      // same interval.
      return new TrackedLayerChanges(
          layerStateTracker.getChanges(),
          clonedLocationChanges,
          clonedPaintedChanges,
          labelsEditable,
          locationsChanged
      );
    }
  }

  /**
   * Creates and returns a snapshot of the state of the layer against which it is tracking the
   * changes.
   *
   * @return the snapshot of state of the layer
   */
  public ILcdGXYLayerChanges snapshotChanges() {
    // Unlike getChanges, this resets nothing and takes no lock. It records the full current label
    // state of every live view instead of the accumulated deltas.
    final Boolean labels_editable = labelsEditable;
    TLcdLabelLocation locationsChanged = null;
    if (this.locationsChanged != null) {
      locationsChanged = editableLabelsLayer.getLabelLocations().createLabelLocation();
    }
    final HashMap<ILcdView, Vector<LabelEntry>> view_painteds = new HashMap<ILcdView, Vector<LabelEntry>>();
    HashMap<ILcdView, Vector<LabelEntry>> view_location_changes = new HashMap<ILcdView, Vector<LabelEntry>>();

    // Iterates a copy so that views added or removed meanwhile do not disturb the loop.
    Vector<WeakReference<ILcdGXYView>> get_views_clone = (Vector<WeakReference<ILcdGXYView>>) views.clone();

    for (WeakReference<ILcdGXYView> weak_reference : get_views_clone) {
      ILcdGXYView view = weak_reference.get();
      // Views that were garbage collected are skipped. They get no entry in either map.
      if (view != null) {
        final Vector<LabelEntry> location_changes = new Vector<LabelEntry>();
        view_location_changes.put(view, location_changes);
        editableLabelsLayer.getLabelLocations().applyOnAllLabelLocations(view, new ALcdLabelLocations.LabelLocationFunction() {
          public boolean applyOnLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation) {
            try {
              boolean is_painted = editableLabelsLayer.getLabelLocations().isPainted(aObject, aLabelIndex, aSubLabelIndex, aView);
              // Each location is cloned because the object passed to the callback may be reused or
              // changed later by the locations.
              location_changes.add(new LabelEntry(aObject, aLabelIndex, aSubLabelIndex, (TLcdLabelLocation) aLocation.clone(), is_painted));
              return true;
            } catch (CloneNotSupportedException e) {
              // Non-cloneable locations make tracking impossible, so this fails hard instead of
              // storing shared objects.
              throw new RuntimeException("Cannot track changes of layer; locations are not cloneable.", e);
            }
          }
        });

        final Vector<LabelEntry> painteds = new Vector<LabelEntry>();
        view_painteds.put(view, painteds);

        editableLabelsLayer.getLabelLocations().applyOnPaintedLabelLocations(view, new ALcdLabelLocations.LabelLocationFunction() {
          public boolean applyOnLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation) {
            // Entries come only from painted labels, so the painted flag is always true and no
            // location is needed.
            painteds.add(new LabelEntry(aObject, aLabelIndex, aSubLabelIndex, null, true));
            return true;
          }
        });
      }
    }
    // Null layer changes make applyChanges skip the wrapped tracker.
    return new TrackedLayerChanges(null, view_location_changes, view_painteds, labels_editable, locationsChanged);
  }


  /**
   * Adds a view to which locations will be translated.
   *
   * @param aFromView The view from which to translate.
   * @param aToView   The view to which to translate.
   */
  public void addViewTranslation(ILcdGXYView aFromView,
                                 ILcdGXYView aToView) {
    synchronized (lock) {
      // Each source view maps to at most one target. Adding an existing source replaces its target
      // at the same index, which keeps fromViews and toViews aligned.
      if (indexOfView(fromViews, aFromView) < 0) {
        fromViews.add(new WeakReference<ILcdGXYView>(aFromView));
        toViews.add(new WeakReference<ILcdGXYView>(aToView));
      } else {
        toViews.set(indexOfView(fromViews, aFromView), new WeakReference<ILcdGXYView>(aToView));
      }
    }
  }

  public void addView(ILcdGXYView aView) {
    synchronized (lock) {
      // Duplicates are ignored. The check also prunes cleared references.
      if (!containsView(views, aView)) {
        views.add(new WeakReference<ILcdGXYView>(aView));
      }
    }
  }

  public void removeView(ILcdGXYView aView) {
    synchronized (lock) {
      // Cleared references are pruned here as a side effect.
      for (Iterator<WeakReference<ILcdGXYView>> iterator = views.iterator(); iterator.hasNext(); ) {
        WeakReference<ILcdGXYView> reference = iterator.next();
        ILcdGXYView view = reference.get();
        if (view == null) {
          iterator.remove();
        } else {
          if (view == aView) {
            iterator.remove();
          }
        }
      }
    }
  }

  /**
   * Not synchronized on lock. It removes cleared references from the shared vector while
   * iterating.
   */
  public List<ILcdGXYView> getViews() {
    List<ILcdGXYView> views = new ArrayList<ILcdGXYView>();
    for (Iterator<WeakReference<ILcdGXYView>> iterator = this.views.iterator(); iterator.hasNext(); ) {
      WeakReference<ILcdGXYView> reference = iterator.next();
      ILcdGXYView view = reference.get();
      if (view == null) {
        iterator.remove();
      } else {
        views.add(view);
      }
    }
    return views;
  }

  /**
   * Compares by identity, not equals. It also removes cleared references from aVector, so it is
   * not used on fromViews, whose indices must keep matching toViews.
   */
  private static boolean containsView(Vector<WeakReference<ILcdGXYView>> aVector,
                                      ILcdGXYView aView) {
    for (Iterator<WeakReference<ILcdGXYView>> iterator = aVector.iterator(); iterator.hasNext(); ) {
      WeakReference<ILcdGXYView> reference = iterator.next();
      ILcdGXYView view = reference.get();
      if (view == null) {
        iterator.remove();
      } else {
        if (view == aView) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns -1 when absent. It does not prune, so the indices of fromViews keep matching toViews.
   */
  private static int indexOfView(Vector<WeakReference<ILcdGXYView>> aVector,
                                 ILcdGXYView aView) {
    for (int i = 0; i < aVector.size(); i++) {
      WeakReference<ILcdGXYView> reference = aVector.get(i);
      ILcdGXYView view = reference.get();
      if (view == aView) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Restores the tracked layer changes to the given changes. For views that have a translation
   * target view, the changes are also applied to that target view.
   */
  public void applyChanges(ILcdGXYLayerChanges aChanges) {
    synchronized (lock) {
      // Stops the listeners from recording the writes that follow. It is reset at the end, but not
      // if any step throws, which would leave tracking off.
      applyingChanges = false;

      // Only accepts change sets made by this class. Any other implementation throws
      // ClassCastException.
      TrackedLayerChanges state = (TrackedLayerChanges) aChanges;
      if (state.getLayerChanges() != null) {
        layerStateTracker.applyChanges(state.getLayerChanges());
      }
      if (state.getLabelsEditable() != null) {
        editableLabelsLayer.setLabelsEditable(state.getLabelsEditable());
      }
      // A new label locations object can only be installed through the asynchronous wrapper. For
      // other layers this part of the state is dropped.
      if (state.getLocationsChanged() != null &&
          editableLabelsLayer instanceof TLcdGXYAsynchronousEditableLabelsLayerWrapper) {
        TLcdGXYAsynchronousEditableLabelsLayerWrapper layer = (TLcdGXYAsynchronousEditableLabelsLayerWrapper) editableLabelsLayer;
        layer.setLabelLocations(new TLcdLabelLocations(editableLabelsLayer, state.getLocationsChanged()));
      }
      // Locations are applied before painted states, so painted flags refer to the restored
      // locations.
      applyLocationChanges(state.getLocationChanges(), fromViews, toViews);
      applyPaintedChanges(state.getPaintedChanges(), fromViews, toViews);
      applyingChanges = true;
    }
  }


  private void applyPaintedChanges(HashMap<ILcdView, Vector<LabelEntry>> aPainteds,
                                   Vector<WeakReference<ILcdGXYView>> aFromViews,
                                   Vector<WeakReference<ILcdGXYView>> aToViews) {
    ALcdLabelLocations locations = editableLabelsLayer.getLabelLocations();

    for (Map.Entry<ILcdView, Vector<LabelEntry>> entry : aPainteds.entrySet()) {
      ILcdGXYView view = (ILcdGXYView) entry.getKey();
      Vector<LabelEntry> painteds = entry.getValue();

      // Determine the corresponding view if any.
      ILcdView toView = indexOfView(aFromViews, view) >= 0 ?
                        aToViews.get(indexOfView(aFromViews, view)).get() :
                        null;

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Propagating " + painteds.size() + " label painted states to layer/locations " + editableLabelsLayer.getLabel() + "/" + locations + " with source view " + view);
      }

      for (LabelEntry change : painteds) {
        // The trailing 1 is passed the same way to every setPainted and putLabelLocation call in
        // this class.
        locations.setPainted(change.getObject(), change.getLabelIndex(), change.getSubLabelIndex(), view, change.isPainted(), 1);

        // The change is mirrored into the translation target, if one exists and is still alive.
        if (indexOfView(aFromViews, view) >= 0) {
          if (toView != null) {
            locations.setPainted(change.getObject(), change.getLabelIndex(), change.getSubLabelIndex(), toView, change.isPainted(), 1);
          } else {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Translation target view has been garbage collected.");
            }
          }
        }
      }

      // Fire collected events for the source view, but only *after* processing the translations.
      locations.fireCollectedLabelPaintedChanges(view);
    }

    // Fire all events for the collected translations, after all the source events have been fired.
    for (WeakReference<ILcdGXYView> reference : aToViews) {
      ILcdGXYView toView = reference.get();
      if (toView != null) {
        locations.fireCollectedLabelPaintedChanges(toView);
      }
    }
  }

  /**
   * Applies the given location changes to the layer's label locations.
   *
   * @param aLocationChanges The location changes that need to be applied to the layer's locations.
   * @param aFromViews       The source views for the translations.
   * @param aToViews         The target views for the translations.
   */
  private void applyLocationChanges(HashMap<ILcdView, Vector<LabelEntry>> aLocationChanges,
                                    Vector<WeakReference<ILcdGXYView>> aFromViews,
                                    Vector<WeakReference<ILcdGXYView>> aToViews) {
    ALcdLabelLocations locations = editableLabelsLayer.getLabelLocations();

    for (Map.Entry<ILcdView, Vector<LabelEntry>> entry : aLocationChanges.entrySet()) {
      ILcdGXYView view = (ILcdGXYView) entry.getKey();
      Vector<LabelEntry> labelsState = entry.getValue();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Propagating " + labelsState.size() + " label location changes to layer/locations " + editableLabelsLayer.getLabel() + "/" + locations + " with source view " + view);
      }

      // Apply the changes.
      for (LabelEntry change : labelsState) {
        // Each stored location is written to the source view first and then, if there is one, to
        // its translation target.
        locations.putLabelLocation(change.getObject(), change.getLabelIndex(), change.getSubLabelIndex(), view, change.getLocation(), 1);

        // See whether we need to apply the change also to a corresponding view.
        if (indexOfView(aFromViews, view) >= 0) {
          ILcdView toView = aToViews.get(indexOfView(aFromViews, view)).get();
          if (toView != null) {
            locations.putLabelLocation(change.getObject(), change.getLabelIndex(), change.getSubLabelIndex(), toView, change.getLocation(), 1);
          } else {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Translation target view has been garbage collected.");
            }
          }
        }
      }

      // Fire collected events for the source view, but only *after* processing the translations.
      locations.fireCollectedChanges(view);
    }

    // Fire all events for the collected translations, after all the source events have been fired.
    for (WeakReference<ILcdGXYView> reference : aToViews) {
      ILcdGXYView toView = reference.get();
      if (toView != null) {
        locations.fireCollectedChanges(toView);
      }
    }
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Replaces the shared static logger, which affects every instance of this class.
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Immutable holder of one change set. Any null field means that part is left unchanged when
   * applied.
   */
  private static class TrackedLayerChanges implements ILcdGXYLayerChanges {
    private final ILcdGXYLayerChanges layerChanges;
    private final HashMap<ILcdView, Vector<LabelEntry>> locationChanges;
    private final HashMap<ILcdView, Vector<LabelEntry>> paintedChanges;
    private final Boolean labelsEditable;
    private final TLcdLabelLocation locationsChanged;

    public TrackedLayerChanges(ILcdGXYLayerChanges aLayerChanges,
                               HashMap<ILcdView, Vector<LabelEntry>> aLocationChanges,
                               HashMap<ILcdView, Vector<LabelEntry>> aPainteds,
                               Boolean aLabelsEditable,
                               TLcdLabelLocation aLocationsChanged) {
      paintedChanges = aPainteds;
      this.layerChanges = aLayerChanges;
      this.locationChanges = aLocationChanges;
      labelsEditable = aLabelsEditable;
      locationsChanged = aLocationsChanged;
    }

    protected ILcdGXYLayerChanges getLayerChanges() {
      return layerChanges;
    }

    protected HashMap<ILcdView, Vector<LabelEntry>> getLocationChanges() {
      return locationChanges;
    }

    public Boolean getLabelsEditable() {
      return labelsEditable;
    }

    public TLcdLabelLocation getLocationsChanged() {
      return locationsChanged;
    }


    public HashMap<ILcdView, Vector<LabelEntry>> getPaintedChanges() {
      return paintedChanges;
    }
  }


  /**
   * Helper class for collecting editions of labels.
   */
  private class LocationChangeListener implements ILcdLabelLocationListener {
    /**
     * The name of the source to use for the listener for logging purposes.
     */
    private String sourceName;

    /**
     * Creates a new location change listener for the given source.
     *
     * @param aString A source name for logging purposes.
     */
    public LocationChangeListener(String aString) {
      this.sourceName = aString;
    }

    /**
     * Records the current location and painted state of each changed label, not the event's old
     * values.
     */
    public void labelLocationChanged(TLcdLabelLocationEvent aEvent) {
      if (!applyingChanges) {
        return;
      }

      // Keep track of the number of changed labels for logging.
      final int[] labelCount = new int[]{0};

      // Process all the changed labels.
      aEvent.processChangedLabels(new TLcdLabelLocationEvent.LabelFunction() {
        public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
          // Get references to the label location and its location for this label.
          TLcdLabelLocation locationSFCT = editableLabelsLayer.getLabelLocations().createLabelLocation();
          editableLabelsLayer.getLabelLocations().getLabelLocationSFCT(aObject, aLabelIndex, aSubLabelIndex, aView, locationSFCT);
          boolean isPainted = editableLabelsLayer.getLabelLocations().isPainted(aObject, aLabelIndex, aSubLabelIndex, aView);
          // Store the changed label state.
          try {
            // Appends to the vector for this view. Repeated changes of one label are all kept and
            // replayed in order.
            synchronized (lock) {
              Vector<LabelEntry> locationChanges = AsynchronousLabelChangeTracker.this.locationChanges.get(aView);
              if (locationChanges == null) {
                locationChanges = new Vector<LabelEntry>();
                AsynchronousLabelChangeTracker.this.locationChanges.put(aView, locationChanges);
              }
              locationChanges.add(new LabelEntry(aObject, aLabelIndex, aSubLabelIndex, (TLcdLabelLocation) locationSFCT.clone(), isPainted));
            }
            labelCount[0]++;
            return true;
          } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Cannot track changes of layer; locations are not cloneable.", e);
          }
        }
      });

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Tracked " + labelCount[0] + " label changes " + " for " + sourceName);
      }
    }
  }

  /**
   * Helper class for collecting painted changes of labels.
   */
  private class PaintedChangeListener implements ILcdLabelPaintedListener {
    /**
     * The name of the source to use for the listener for logging purposes.
     */
    private String sourceName;

    /**
     * Creates a new painted change listener for the given source.
     *
     * @param aString A source name for logging purposes.
     */
    public PaintedChangeListener(String aString) {
      this.sourceName = aString;
    }

    public void labelPaintedChanged(TLcdLabelPaintedEvent aEvent) {
      if (!applyingChanges) {
        return;
      }

      // The distinct views touched by this event, to re-record their painted labels afterwards.
      final List<ILcdView> views = new ArrayList<ILcdView>();

      // Keep track of the number of changed labels for logging.
      final int[] labelCount = new int[]{0};

      // Process all the changed labels.
      aEvent.processChangedPaintedLabels(new TLcdLabelPaintedEvent.LabelPaintedFunction() {
        public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aPainted) {
          if (!views.contains(aView)) {
            views.add(aView);
          }
          // Iterate only those labels that are now not painted anymore.
          if (aPainted) {
            return true;
          }

          synchronized (lock) {
            Vector<LabelEntry> paintedChanges = AsynchronousLabelChangeTracker.this.paintedChanges.get(aView);
            if (paintedChanges == null) {
              paintedChanges = new Vector<LabelEntry>();
              AsynchronousLabelChangeTracker.this.paintedChanges.put(aView, paintedChanges);
            }
            paintedChanges.add(new LabelEntry(aObject, aLabelIndex, aSubLabelIndex, null, aPainted));
          }
          labelCount[0]++;
          return true;
        }
      });

      // Record all currently painted labels of the affected views as painted.
      for (ILcdView view : views) {
        aEvent.getLabelLocations().applyOnPaintedLabelLocations(view, new ALcdLabelLocations.LabelLocationFunction() {
          public boolean applyOnLabelLocation(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocation) {
            synchronized (lock) {
              Vector<LabelEntry> paintedChanges = AsynchronousLabelChangeTracker.this.paintedChanges.get(aView);
              if (paintedChanges == null) {
                paintedChanges = new Vector<LabelEntry>();
                AsynchronousLabelChangeTracker.this.paintedChanges.put(aView, paintedChanges);
              }
              paintedChanges.add(new LabelEntry(aObject, aLabelIndex, aSubLabelIndex, null, true));
            }
            labelCount[0]++;
            return true;
          }
        });
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Tracked " + labelCount[0] + " label painted changes " + " for " + sourceName);
      }
    }
  }
}
