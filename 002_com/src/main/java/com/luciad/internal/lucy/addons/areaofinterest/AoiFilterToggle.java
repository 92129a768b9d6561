package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.h;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Toggle that allows you to filter all selections except the selection corresponding to the active AOI. Setting the toggle to false indicates that the selection filtering is not active.
 * </p>
 * The toggle will set the filter on the correct selection handler to update the actual filter that will be applied to the actual selection when needed.
 */
class AoiFilterToggle extends com.luciad.lucy.gui.ALcyActiveSettable implements ILcdChangeListener {

  private boolean active = false;
  private final TLcyAreaOfInterestLayer map;
  private final ILcdGXYView selectionHandler;
  final h filter;

  public boolean isActive() {
    // Active means every object in the model passes the filter; on an empty model a count of 0
    // also counts as active.
    return filter.fLm()== getModelSize();
  }
  
  public AoiFilterToggle(TLcyAreaOfInterestLayer lucyLayer, ILcdGXYView selectionHandler, h filter) {
    this.map = lucyLayer;
    this.map.getModel().addModelListener(new AoiModelListener(this));
    this.selectionHandler = selectionHandler;
    this.filter = filter;
    this.filter.addChangeListener(this);
  }

  /**
   * Change the state of this toggle.
   * @param newActive true if filter is ON, false if not
   */
  public void setActive(boolean newActive) {
    boolean previous = isActive();
    // The field is set before the guard so that, with no map, only the local state changes and no
    // event is fired.
    active = newActive;
    if (map == null) {
      return;
    }
    // Set the filter from the layer to the handler if not already there
    if(!selectionHandler.b(map)){
      selectionHandler.b(map, true);
    }

    if(newActive) {
      // Set the filter to deselect everything
      filter.rP(true);
      // Apply the filter
      selectionHandler.a(map, true, this, "Filter for AOI layer changed");
    }
    else {
      // Set the filter to select all
      filter.rP(false);
      // Select the active one
      filter.B(map.fJI(), true);
      // Apply the filter
      selectionHandler.a(map, true, this, "Filter for AOI layer changed");
    }
    if (newActive != previous) {
      // Compares against the filter-derived state from before, not the old field, so the event
      // follows the filter.
      firePropertyChange("active", previous, active);
    }
  }

  /**
   * Method that is called whenever the filter changes.
   * @param e change event
   */
  public void stateChanged(TLcdChangeEvent e) {
    boolean previous = active;
    // Recomputed from the filter rather than trusted, so filter changes made elsewhere keep this
    // toggle in step.
    active = filter.fLm() == getModelSize();
    if (active != previous) {
      firePropertyChange("active", previous, active);
    }
  }

  @SuppressWarnings({"unchecked"})
  private int getModelSize() {
    com.luciad.model.ILcdIntegerIndexedModel model = (com.luciad.model.ILcdIntegerIndexedModel) map.getModel();
    // Model size is read under the model lock to get a consistent count.
    try (Lock lock = TLcdLockUtil.readLock(model)) {
      return model.size();
    }
  }
}
