/*
 * Panel around one JSlider bound to a PropertyRangeModel, with two bold halo labels at its ends
 * and a tooltip hidden again by a one-second timer. The constructor picks layout and drag handler
 * from the orientation: vertical uses a single column and DragHandlerBase, horizontal puts the
 * slider above both labels and uses SliderDragHandler. The handler is registered for the slider's
 * mouse, mouse-motion and change events. Label text is set from outside, by RangeFilterPanel and
 * its listeners.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.internal.samples.common.HaloLabel;
import com.luciad.internal.samples.common.dimension.filter.FilterModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.function.Function;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.Timer;

class RangeSliderPanel extends JPanel {
  final JSlider slider;
  private final HaloLabel lowerLabel;
  private final HaloLabel upperLabel;
  /**
   * Replaceable through setTooltip; TooltipHideListener reads this field when the timer fires.
   */
  JToolTip tooltip;
  Timer tooltipTimer;
  final FilterModel source;
  final PropertyRangeModel rangeModel;
  ILcdStringTranslator translator;
  private static final int DEFAULT_SIZE = 50;
  /**
   * Formats values for display; RangeFilterPanel passes its formatValue.
   */
  final Function<Object, String> labelFunction;

  RangeSliderPanel(int orientation,
                   PropertyRangeModel rangeModel,
                   FilterModel source,
                   Function<Object, String> labelFunction) {
    this.labelFunction = labelFunction;
    setOpaque(false);
    setLayout(new GridBagLayout());

    this.slider = new FixedWidthSlider(this, rangeModel);
    this.rangeModel = rangeModel;
    this.slider.setOpaque(false);

    this.slider.setPaintTicks(true);
    // Metal look-and-feel client property; false stops the track being filled up to the thumb.
    this.slider.putClientProperty("JSlider.isFilled", Boolean.FALSE);
    this.lowerLabel = new HaloLabel();
    Font font = new Font("SansSerif", Font.BOLD, 11);
    lowerLabel.setFont(font);
    this.upperLabel = new HaloLabel();
    this.upperLabel.setFont(font);
    this.tooltip = new JToolTip();
    // Starts hidden; the timer only ever hides it.
    this.tooltip.setVisible(false);
    createTooltipTimer();
    // Set here because FixedWidthSlider is built from the model alone.
    slider.setOrientation(orientation);
    this.source = source;
    translator = TLcdCompositeStringTranslator.createDefault();
    DragHandlerBase mouseAdapter;
    switch(orientation) {
      case SwingConstants.HORIZONTAL:
        layoutHorizontal();
        mouseAdapter = new SliderDragHandler(this);
        break;
      case SwingConstants.VERTICAL:
        layoutWithInsets(null);
        mouseAdapter = new DragHandlerBase(this);
        break;
      default:
        // Any value other than SwingConstants.HORIZONTAL or VERTICAL is rejected.
        throw new IllegalArgumentException(orientation + " is not an orientation value");
    }
    slider.addMouseMotionListener(mouseAdapter);
    slider.addMouseListener(mouseAdapter);
    slider.addChangeListener(mouseAdapter);
  }

  private void layoutWithInsets(Insets insets) {
    // Clearing first makes repeated calls from setInsets replace the three cells instead of
    // appending more.
    removeAll();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.weightx = 1;
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    if (insets != null) {
      // The same insets apply to both labels and the slider.
      constraints.insets = insets;
    }
    add(lowerLabel, constraints);
    // Only the slider row gets vertical weight, so it takes all extra height; lowerLabel ends up
    // above the slider and upperLabel below it.
    constraints.weighty = 1;
    constraints.anchor = GridBagConstraints.WEST;
    add(slider, constraints);
    constraints.weighty = 0;
    constraints.anchor = GridBagConstraints.WEST;
    add(upperLabel, constraints);
  }

  private void layoutHorizontal() {
    removeAll();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The slider spans both columns of row 0; below it upperLabel sits at the left and lowerLabel
    // at the right.
    constraints.gridwidth = 2;
    add(slider, constraints);
    constraints.gridy = 1;
    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    add(upperLabel, constraints);
    constraints.gridx = 1;
    constraints.anchor = GridBagConstraints.EAST;
    add(lowerLabel, constraints);
  }


  private void createTooltipTimer() {
    tooltipTimer = new Timer(1000, new TooltipHideListener(this));
    // One-shot: each start or restart hides the tooltip once, 1000 ms later.
    tooltipTimer.setRepeats(false);
  }

  public JSlider getSlider() {
    return slider;
  }

  public HaloLabel getLowerLabel() {
    return lowerLabel;
  }

  public HaloLabel getUpperLabel() {
    return upperLabel;
  }

  public JToolTip getTooltip() {
    return tooltip;
  }

  public void setTooltip(JToolTip tooltip) {
    this.tooltip = tooltip;
  }

  public void setStringTranslator(ILcdStringTranslator translator) {
    this.translator = translator;
  }

  public void setInsets(Insets edgeInsets) {
    layoutWithInsets(edgeInsets);
    // invalidate marks the panel for a new layout pass without performing one itself.
    invalidate();
  }
}
