package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.ILcdBounds;

import java.awt.event.ActionEvent;

/**
 * Fits the map to the bounds given to this action.
 */
public class FitBoundsAction extends BaseAction {
  private ILcyMapComponent mapComponent;
  private ILcdBounds fBounds;

  /**
   * Creates a new action to fit the map to the given bounds.
   *
   * @param aMapComponent the map component for which the action is defined.
   * @param aBounds       the bounds to which the map will be fitted.
   */
  public FitBoundsAction(ILcyMapComponent aMapComponent, ILcdBounds aBounds) {
    mapComponent = aMapComponent;
    fBounds = aBounds;

    putValue("Name", "Fit map");

    // A null component or null bounds leaves the action disabled; actionPerformed itself does not
    // check for null.
    setEnabled(aMapComponent != null && aBounds != null);
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    // FitMapAction.fit may resize zero-sized bounds in place, so fBounds can change across runs.
    FitMapAction.fit(mapComponent.getMainGXYView(), fBounds);
  }
}
