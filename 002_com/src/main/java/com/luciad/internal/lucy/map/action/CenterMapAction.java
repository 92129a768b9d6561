package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.gui.BaseAction;
import com.luciad.shape.ILcdBounds;

import java.awt.event.ActionEvent;

/**
 * Centers the map on the supplied bounds.
 */
public class CenterMapAction extends BaseAction {

  /**
   * The map to center.
   */
  private com.luciad.lucy.map.ILcyMapComponent map;

  /**
   * The bounds on which the map should be centered.
   */
  private ILcdBounds fBounds;

  public CenterMapAction(com.luciad.lucy.map.ILcyMapComponent map, ILcdBounds bounds) {
    this.map = map;
    this.fBounds = bounds;

    // "Name" is the key behind Swing's Action.NAME.
    putValue("Name", "Center map");

    // Disabled when the map or the bounds are null, so actionPerformed relies on both being
    // non-null.
    setEnabled(map != null && bounds != null);
  }

  /**
   * Centers the map on the supplied bounds.
   *
   * @param e the source <code>ActionEvent</code>
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    MapCenterUtil.centerOnBounds(map.getMainGXYView(), fBounds);
  }

}
