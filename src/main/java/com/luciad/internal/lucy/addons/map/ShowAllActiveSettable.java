package com.luciad.internal.lucy.addons.map;

import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.TLcyModelObjectFilter;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Enumeration;

/**
 * An active settable that controls whether all areas of interest are accepted by the filter,
 * or only the active area of interest. It is active when the filter accepts all objects of
 * the area of interest model.
 */
class ShowAllActiveSettable extends ALcyActiveSettable implements ILcdChangeListener {

  private final TLcyAreaOfInterestLayer layer;
  private final ILcdGXYView gxyView;
  private final TLcyModelObjectFilter filter;
  private boolean active = false;

    /**
     * Creates a ShowAllActiveSettable.
     * @param aAreaOfInterestLayer The TLcyAreaOfInterestLayer
     * @param aGXYView The GXY view
     * @param aFilter A TLcyModelObjectFilter that filters out objects outside the area of interest
     */
  public ShowAllActiveSettable(TLcyAreaOfInterestLayer aAreaOfInterestLayer, ILcdGXYView aGXYView, TLcyModelObjectFilter aFilter) {
    this.layer = aAreaOfInterestLayer;
    this.layer.getModel().addModelListener(new AreaModelListener(this));
    this.gxyView = aGXYView;
    this.filter = aFilter;
    this.filter.addChangeListener(this);
  }

  @Override
  public boolean isActive() {
    // Active when the accepted count equals the model size. The model must implement
    // ILcdIntegerIndexedModel, otherwise the cast throws.
    return this.filter.getNumberOfAcceptedObjects() == ((ILcdIntegerIndexedModel) this.layer.getModel()).size();
  }

  @Override
  public void setActive(boolean aActive) {
    // Read before the filter changes, because those changes alter what isActive() returns.
    boolean old_active = isActive();
    this.active = aActive;
    if (layer != null) {
      if (!gxyView.containsLayer(layer)) {
        gxyView.addGXYLayer(layer, true);
      }

      if (aActive) {
        this.filter.changeFilterAllObjects(true);
        this.gxyView.invalidateGXYLayer(this.layer, true, this, "Filter for AOI layer changed");
      } else {
        // When turned off, the filter accepts only the layer's current active area.
        this.filter.changeFilterAllObjects(false);
        this.filter.changeFilter(this.layer.getActiveAreaOfInterest(), true);
        this.gxyView.invalidateGXYLayer(this.layer, true, this, "Filter for AOI layer changed");
      }

      // The new value is compared with the state from before this call, not with the cached field.
      if (aActive != old_active) {
        this.firePropertyChange("active", old_active, active);
      }
    }
  }

  @Override
  public void stateChanged(TLcdChangeEvent aTLcdChangeEvent) {
    boolean old = active;
    // Recomputed from the filter on every filter change, so changes made elsewhere also update
    // "active".
    this.active = this.filter.getNumberOfAcceptedObjects() == ((ILcdIntegerIndexedModel) this.layer.getModel()).size();
    if (active != old) {
      this.firePropertyChange("active", old, active);
    }
  }

  /**
   * A class that listens to the areas of interest model. Removed objects are removed from
   * the filter's accepted objects to keep the count correct.
   */
  private static class AreaModelListener implements ILcdModelListener {

    private final ShowAllActiveSettable owner;

    public AreaModelListener(ShowAllActiveSettable aActiveSettable) {
      owner = aActiveSettable;
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // Only events whose code has bit value 2 set are handled, and within them only elements
      // whose change is 2.
      if ((aEvent.getCode() & 2) == 2) {
        // Elements are dropped from the filter only while the accepted count is at most the
        // event's element count plus one. With 3 elements, 4 accepted are processed, but 5
        // accepted skip the event.
        if (!exceedsAcceptedCount(aEvent.elementCount())) {
          Enumeration areas = aEvent.elements();
          while (areas.hasMoreElements()) {
            Object area = areas.nextElement();
            int change = aEvent.retrieveChange(area);
            if (change == 2) {
              // Remove the object from the filter.
              owner.filter.changeFilter(area, false);
            }
          }
        }
      }
    }

    /*
    Checks whether the filter accepts more objects than the number of changed elements plus one.
     */
    private boolean exceedsAcceptedCount(int numberOfAddedElements) {
      TLcyModelObjectFilter filter = owner.filter;
      return filter.getNumberOfAcceptedObjects() > 1 + numberOfAddedElements;
    }
  }
}
