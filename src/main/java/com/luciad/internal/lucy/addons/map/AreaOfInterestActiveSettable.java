package com.luciad.internal.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.TLcyModelObjectFilter;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * An active settable that controls the active area of interest of an area of interest layer.
 */
public class AreaOfInterestActiveSettable extends ALcyActiveSettable implements ILcyActiveSettable {

  /**
   * The layer whose active area is compared with areaOfInterest and changed by execute; both are
   * fixed for this instance's lifetime.
   */
  private final TLcyAreaOfInterestLayer areaOfInterestLayer;
  private final ILcyLucyEnv fLucyEnv;
  private final ILcdGXYView gxyView;
  private final AreaOfInterest areaOfInterest;
  private final TLcyModelObjectFilter modelObjectFilter;
  /**
   * Cached result of isActive(). updateActiveState compares against it so "active" is fired only
   * on a real change.
   */
  private boolean active;
  private boolean fitEnabled = true;
  private boolean selectEnabled = true;
  private boolean filterUpdateEnabled = true;
  private boolean scaleAtCenterOfView = true;


  /**
   * Creates an AreaOfInterestActiveSettable
   *
   * @param aAreaOfInterestLayer The TLcyAreaOfInterestLayer
   * @param aGXYView             The GXY view
   * @param aAreaOfInterest      The area of interest
   * @param aFilter              A TLcyModelObjectFilter that filters out objects outside the area of interest
   * @param aLucyEnv             The Lucy environment
   * @param aScaleAtCenterOfView Passed on when the area of interest is fit to the view
   */
  public AreaOfInterestActiveSettable(TLcyAreaOfInterestLayer aAreaOfInterestLayer, ILcdGXYView aGXYView, AreaOfInterest aAreaOfInterest, TLcyModelObjectFilter aFilter, ILcyLucyEnv aLucyEnv, boolean aScaleAtCenterOfView) {
    areaOfInterestLayer = aAreaOfInterestLayer;
    fLucyEnv = aLucyEnv;
    // propertyListener is already set here: field initializers run before the constructor body,
    // even though the field is declared further down.
    areaOfInterestLayer.addPropertyChangeListener(propertyListener);
    gxyView = aGXYView;
    areaOfInterest = aAreaOfInterest;
    modelObjectFilter = aFilter;
    scaleAtCenterOfView = aScaleAtCenterOfView;
    // If this area is already the layer's active area, the cache goes from false to true and
    // "active" is fired during construction.
    updateActiveState();
  }

  /**
   * Updates the active state when the active area of interest of the layer changes.
   */
  private PropertyChangeListener propertyListener = new PropertyChangeListener() {

    public void propertyChange(PropertyChangeEvent evt) {
      // The property name is matched without regard to case.
      if ("activeAreaOfInterest".equalsIgnoreCase(evt.getPropertyName())) {
        updateActiveState();
      }
    }
  };

  /**
   * Makes this area the layer's active area on the event dispatch thread. If the filter hides the
   * area and filter updates are enabled, the filter is narrowed to this area alone.
   */
  private void execute() {
    // The changes run later on the event dispatch thread; the select and filter settings are
    // captured now so that the value at the time of the call is used.
    final boolean select = selectEnabled;
    final boolean update_filter = filterUpdateEnabled;
    Runnable runnable = new Runnable() {

      public void run() {
        areaOfInterestLayer.setActiveAreaOfInterest(areaOfInterest);
        if (update_filter && !modelObjectFilter.accept(areaOfInterest)) {
          modelObjectFilter.changeFilterAllObjects(false);
          modelObjectFilter.changeFilter(areaOfInterest, true);
        }
        if (select) {
          // The selection is cleared and set with the same mode value, and the collected changes
          // are fired once both calls are done.
          areaOfInterestLayer.clearSelection(1);
          areaOfInterestLayer.selectObject(areaOfInterest, true, 1);
          areaOfInterestLayer.fireCollectedSelectionChanges();
        }
      }
    };
    EventQueue.invokeLater(runnable);
  }

  @Override
  public boolean isActive() {
    if (areaOfInterestLayer != null) {
      ILcd2DEditableBounds active_aoi = areaOfInterestLayer.getActiveAreaOfInterest();
      // A null active area, or one not equal to this area, counts as inactive.
      return active_aoi != null && active_aoi.equals(areaOfInterest);
    }
    return false;
  }

  @Override
  public void setActive(boolean aActive) {
    // The layer is added to the view first so the fit and the activation act on a layer that is
    // shown.
    if (!gxyView.containsLayer(areaOfInterestLayer)) {
      gxyView.addGXYLayer(areaOfInterestLayer, true);
    }

    // The fit runs on every call, including setActive(false), whenever fitting is enabled.
    if (fitEnabled) {
      areaOfInterest.fitToView(gxyView, areaOfInterestLayer.getModel(), fLucyEnv, scaleAtCenterOfView);
    }
    // execute runs only when the cached state is inactive. Calling setActive(true) again on an
    // active settable only refits.
    if (aActive && !active) {
      execute();
    }

    // This runs before the deferred execute, so it usually sees the old state. The change arrives
    // later through propertyListener.
    updateActiveState();
  }

  private void updateActiveState() {
    boolean prev_active = active;
    active = isActive();
    if (active != prev_active) {
      this.firePropertyChange("active", prev_active, active);
    }
  }

  /**
   * Returns the managed area of interest.
   *
   * @return The managed area of interest.
   */
  public AreaOfInterest getAreaOfInterest() {
    return areaOfInterest;
  }

  /**
   * Set whether the area of interest associated with this active settable should also be fit to view when this active settable
   * is selected.
   *
   * @param aFitEnabled true if this active settable will also fit the area of interest.
   */
  public void setFitEnabled(boolean aFitEnabled) {
    // Applies only to later setActive calls.
    fitEnabled = aFitEnabled;
  }

  /**
   * Set whether the area of interest linked to this active settable should also be selected when this active settable
   * is selected.
   * @param aSelectEnabled true if this active settable will select the object.
   */
  public void setSelectEnabled(boolean aSelectEnabled) {
    // Read when execute is called, not when its deferred task runs.
    selectEnabled = aSelectEnabled;
  }
  /**
   * Set whether activating this active settable may narrow the object filter to the area of
   * interest when the filter hides it.
   * @param aFilterUpdateEnabled true if this active settable may update the filter.
   */
  public void setFilterUpdateEnabled(boolean aFilterUpdateEnabled) {
    filterUpdateEnabled = aFilterUpdateEnabled;
  }

}
