/*
 * Shows the text of a CoordinateTracker in a fixed-size Swing label. The constructor binds the
 * tracker to the view and registers an updater, so each tracker property change rewrites the label
 * text.
 */
package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A JLabel extension which displays the coordinates of the mouse cursor on a view
 */
class CoordinateLabel extends JLabel {

  /**
   * Returned as the preferred, minimum and maximum size, so layout managers keep the label at 220
   * by 25 pixels.
   */
  private static final Dimension PREFERRED_SIZE = new Dimension(220,25);

  CoordinateTracker tracker;

  public CoordinateLabel(ILcdGXYView view, CoordinateTracker tracker) {
    super();
    this.tracker = tracker;
    this.tracker.setGXYView(view);
    this.tracker.addPropertyChangeListener(new CoordinateLabelUpdater(this));
    ((Component)view).addMouseMotionListener(new CoordinateMotionListener(this));
  }

  /**
   * @return CoordinateTracker
   */
  public CoordinateTracker getTracker() {
    return tracker;
  }

  @Override
  public Dimension getPreferredSize(){return PREFERRED_SIZE;}
  @Override
  public Dimension getMinimumSize(){return PREFERRED_SIZE;}
  @Override
  public Dimension getMaximumSize(){return PREFERRED_SIZE;}

}
