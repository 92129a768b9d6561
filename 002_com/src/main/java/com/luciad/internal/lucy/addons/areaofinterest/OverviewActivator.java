/*
 * Action that makes one area of interest the active one on an area-of-interest layer, and reports
 * whether it currently is. The constructor registers a listener on the layer, so each change of
 * the layer's active area calls updateActive, which compares the layer's active shape with the
 * held item and fires an "active" property change only when the result flips. setActive makes the
 * layer visible, optionally repaints the item, and on a false-to-true transition queues a
 * SelectionTask on the AWT event thread.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.lucy.util.ModelObjectFilter;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;

public class OverviewActivator extends BaseAction implements ILcyActiveSettable {

  final AreaOfInterestLayer map;
  private final ILcyLucyEnv lucyEnv;
  private final ILcdGXYView view;
  final AreaOfInterest overviewItem;

  final ModelObjectFilter selectionHandler;
  private boolean wasActive;
  private boolean updateOnActivate = true;
  private boolean selectOnActivate = true;
  private boolean forceUpdate = true;
  private PropertyChangeListener areaListener = new AreaOfInterestListener(this);

  public OverviewActivator(AreaOfInterestLayer aMap,
                           ILcdGXYView aView,
                           AreaOfInterest aOverviewItem,
                           ModelObjectFilter aSelectionHandler,
                           ILcyLucyEnv aLucyEnv, boolean aForceUpdate) {
    map = aMap;
    lucyEnv = aLucyEnv;
    map.addPropertyChangeListener(areaListener);
    view = aView;
    overviewItem = aOverviewItem;
    selectionHandler = aSelectionHandler;
    forceUpdate = aForceUpdate;
    // Seeds wasActive from the layer's current state, so later calls compare against what the
    // layer actually shows.
    updateActive();
  }

  private void execute() {
    // The flag is read when the task is queued, so a later setSelectOnActivate call does not
    // change a task already queued.
    boolean _selectOnActivate = selectOnActivate;
    EventQueue.invokeLater(new SelectionTask(this, _selectOnActivate));
  }

  @Override
  public boolean isActive() {
    if (map != null) {
      ILcd2DEditableShape _shape = map.getActiveAreaOfInterest();
      // Active means equal to the layer's active shape; no active shape, or no layer, gives false.
      return _shape != null && _shape.equals(overviewItem);
    }
    return false;
  }

  @Override
  public void setActive(boolean aActive) {
    //pre-enable
    if (!view.isLayerVisible(map)) {
      view.setLayerVisible(map, true);
    }

    if (updateOnActivate) {
      overviewItem.paintInView(view, map.getModel(), lucyEnv, forceUpdate);
    }

    // Only a false-to-true request queues the selection work; setActive(false) does not clear the
    // layer's active area, it only ensures visibility, repaints and refreshes the flag.
    if (aActive && !wasActive) {
      execute();
    }

    updateActive();
  }

  final void updateActive() {
    boolean _wasActive = wasActive;
    wasActive = isActive();
    if (wasActive != _wasActive) {
      firePropertyChange("active", _wasActive, wasActive);
    }
  }

  public AreaOfInterest getOverviewItem() {
    return overviewItem;
  }

  /**
   * True if the area of interest should be repainted upon activation. Default is true.
   *
   * @param aUpdateOnActivate true if re-rendering of the map is needed.
   */
  public void setUpdateOnActivate(boolean aUpdateOnActivate) {
    updateOnActivate = aUpdateOnActivate;
  }

  /**
   * True if the area of interest should be selected upon activation. Default is true.
   *
   * @param aSelectOnActivate true if the area of interest should be selected.
   */
  public void setSelectOnActivate(boolean aSelectOnActivate) {
    selectOnActivate = aSelectOnActivate;
  }
}
