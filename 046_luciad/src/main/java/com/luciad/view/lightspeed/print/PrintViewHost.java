package com.luciad.view.lightspeed.print;

import com.luciad.gui.swing.ScaleIndicatorIcon;
import com.luciad.internal.view.atmosphere.ViewRepaintController;
import com.luciad.view.ViewUnit;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.swing.ScaleIndicator;

import javax.swing.JLabel;

/**
 * A label that displays the scale of a {@link ILspView}.
 */
public class PrintViewHost extends ScaleIndicator {

  private final JLabel label;
  private final ViewRepaintController scaleHelper;

  public PrintViewHost(ILspView view) {
    label = new JLabel(new ScaleIndicatorIcon(this));
    // The label's repaint is given as the callback, so the icon is redrawn through the label.
    scaleHelper = new ViewRepaintController(
        view, label::repaint
    );
    // The icon is built from this indicator, so any property change of the indicator also repaints
    // the label.
    this.addPropertyChangeListener(evt -> label.repaint());
    label.addMouseListener(new LeftClickListener(this));
  }

  public JLabel getLabel() {
    return label;
  }

  /**
   * Computes the scale, which will be displayed in the scale bar.
   * @return the scale
   */
  protected double computeScaleValue() {
    // The scale is taken at the indicator's reference point.
    return scaleHelper.getScaleValue(getReferencePoint()
    );
  }

  /**
   * Returns the view unit.
   * @return the unit
   */
  protected ViewUnit getUnit() {
    return scaleHelper.getWorldReference();
  }

  /**
   * Returns the view unit.
   * @return the unit
   */
  protected Object getUnitValue() {
    // Returns the same object as getUnit().
    return getUnit();
  }
}
