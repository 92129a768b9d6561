/*
 * Base for panels over a LidarStyleModel. On each model change, the listener registered in the
 * constructor schedules updateFromModel on the event dispatch thread, whatever thread fired the
 * change.
 */
package com.luciad.internal.samples.lightspeed.lidar;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.ILcdChangeListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel that shows, and lets the user change, the settings of a {@link LidarStyleModel}; it is
 * brought up to date on the event dispatch thread whenever the model changes.
 */
public abstract class LidarStylePanel extends JPanel {

  private final LidarStyleModel styleModel;

  protected LidarStylePanel(LidarStyleModel aStyleModel) {
    super(new BorderLayout());
    styleModel = aStyleModel;
    // Subclasses only implement updateFromModel; the listener routes every model event to it
    // through invokeLater.
    ILcdChangeListener listener = aEvent -> TLcdAWTUtil.invokeLater(this::updateFromModel);
    aStyleModel.addChangeListener(listener);
  }

  public LidarStyleModel getStyleModel() {
    return styleModel;
  }

  /**
   * Shows the current settings of the model.
   */
  protected abstract void updateFromModel();
}
