/*
 * Shows a scale bar inside a JLabel by wrapping itself as the label's icon. It measures the scale
 * at the view's map or projection center, and a left click cycles the representation.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.gui.swing.IconAdapter;
import com.luciad.internal.samples.common.MapScaleCalculator;
import com.luciad.view.BoundsSource;
import com.luciad.view.ZoomAnchor;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.ScaleBar;

import javax.swing.JLabel;

public class ScaleLabel extends ScaleBar {

  private final ILcdGXYView view;
  private final JLabel label;

  public ScaleLabel(ILcdGXYView aView) { // NOSONAR - constructor with side-effects
    this.view = aView;
    label = new JLabel(new IconAdapter(this));
    // The label draws the bar as its icon, so any property change of the bar repaints it.
    addPropertyChangeListener(theEvent -> label.repaint());
    label.addMouseListener(new LeftClickListener(this));
  }

  public JLabel getLabel() {
    return label;
  }

  @Override
  protected double getDisplayedScale() {
    return MapScaleCalculator.computeScale(view.getCenterByType(isScaleAtCenterOfMap() ? ZoomAnchor.MAP_CENTER : ZoomAnchor.PROJECTION_CENTER), -1, null);
  }

  protected BoundsSource getContext() {
    return view.getReference();
  }

  @Override
  protected Object getScaleContext() {
    return getContext();
  }
}
