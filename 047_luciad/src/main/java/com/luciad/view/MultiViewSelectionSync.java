package com.luciad.view;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * <code>MultiViewSelectionSync</code> synchronizes selections among the layers that belong to different views.
 * This allows changes in selection on the main view to be reflected on multiple secondary views.
 *
 * The main view(s) is the one(s) in which user interaction is expected, targeting layers and objects.
 */
public class MultiViewSelectionSync implements Serializable {
  static Logger sLogger = LoggerFactory.getLogger(MultiViewSelectionSync.class.getName());

  /**
   * One shared instance, so every remove call matches the earlier add by identity.
   */
  final SelectionMirror selectionListener = new SelectionMirror(this);
  /**
   * Attaches the selection listener to layers added to a view after setViews.
   */
  private final LayerStateSelectionSync layeredListener = new LayerStateSelectionSync(this);

  /**
   * Package-private for SelectionMirror. Selection changes are copied only into these views.
   */
  ILcdLayered[] secondaryViews = new ILcdLayered[0];

  /**
   * The views on which interaction takes place, such as selection.
   */
  private ILcdLayered[] views = new ILcdLayered[0];

  /**
   * Set by SelectionMirror while it updates a layer, so events that layer fires are ignored.
   */
  ILcdLayer updatingLayer;

  /**
   * Logging
   */
  public static void setClassTraceOn(boolean on) {
    // Static, so this affects every instance.
    sLogger = LogConfig.withTraceAll(sLogger, on);
  }

  public void setTraceOn(boolean on) {
    sLogger = LogConfig.withTracedObject(sLogger, this, on);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets which layereds should be synchronized.
   */
  public void setViews(ILcdLayered[] views) {
    // Remove selection listeners
    for (ILcdLayered layered : this.views) {
      // Listeners are removed from the old views before the field changes. Layers removed
      // meanwhile are not detached by this loop.
      for (ILcdLayer layer : layered.getLayers()) {
        layer.removeSelectionListener(selectionListener);
      }
      layered.removeLayeredListener(layeredListener);
    }
    // The array is kept, not copied. Replacing its elements directly bypasses listener
    // bookkeeping; use setView instead.
    this.views = views;
    // Add selection listener
    for (ILcdLayered layered : this.views) {
      for (ILcdLayer layer : layered.getLayers()) {
        layer.addSelectionListener(selectionListener);
      }
      layered.addLayeredListener(layeredListener);
    }
  }

  /**
   * Returns which layereds are synchronized.
   */
  public ILcdLayered[] getViews() {
    return this.views;
  }

  /**
   * Sets a specific layered to be synchronized.
   */
  public void setView(int index, ILcdLayered layered) {
    // Remove selection listeners
    for (Enumeration e = this.views[index].layers(); e.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) e.nextElement();
      layer.removeSelectionListener(selectionListener);
    }
    this.views[index].removeLayeredListener(layeredListener);
    this.views[index] = layered;
    // Unlike setViews, selection listeners on the new view's layers are not added directly here;
    // only the layered listener is registered.
    this.views[index].addLayeredListenerAndNotify(layeredListener, true);
  }

  /**
   * Returns a specific layered which is synchronized
   */
  public ILcdLayered getView(int index) {
    return this.views[index];
  }

  /**
   * Sets which layereds should be part of the synchronization, without being one of the views undergoing user interaction
   */
  public void setSecondaryViews(ILcdLayered[] newLayerList) {
    // No listeners are attached; secondary views only receive changes.
    this.secondaryViews = newLayerList;
  }

  /**
   * Get the layereds that are part of the synchronization, without being one of the views undergoing user interaction
   */
  public ILcdLayered[] getSecondaryViews() {
    return secondaryViews;
  }

  /**
   * Set a secondary view on a specific index
   */
  public void setSecondaryView(int index, ILcdLayered layered) {
    // Throws ArrayIndexOutOfBoundsException outside the current array.
    this.secondaryViews[index] = layered;
  }

  /**
   * Get a secondary view from a specific index
   */
  public ILcdLayered getSecondaryView(int index) {
    return this.secondaryViews[index];
  }
}
