/*
 * Lays out, paints and wires keyboard and mouse input for a Swing slider with two thumbs that
 * select a lower and upper value. installUI reads colors and insets from UIManager, attaches the
 * listener objects and key bindings, then runs updateLayout. updateLayout derives a chain of
 * rectangles (inset, focus, thumb size, content, channel, track, label, thumb positions,
 * highlight), each from the ones computed before it. paint draws only the pieces whose rectangle
 * meets the clip. valueToX, valueToY and pixelToValue convert between model values and pixel
 * offsets along the track, while setRangeValues, snapToTicks and getClampedValue compute and write
 * model values.
 */
package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
 * Base UI for a TLcdRangeSlider that keeps layout state in mutable rectangles shared by the
 * layout, paint and value-conversion methods. The four thumb icons are read during layout, so they
 * must be non-null before installUI runs; otherwise getThumbDimension fails on the first
 * updateLayout.
 */
public abstract class TLcdBasicRangeSliderUI extends ComponentUI {

  /**
   * Preferred sizes of plain horizontal and vertical JSliders, built once per UI instance.
   * getPreferredSize takes only the length along the slider axis from them; the cross-axis size is
   * computed from this slider's own parts.
   */
  private final Dimension horizontalPreferredSize = new JSlider(javax.swing.SwingConstants.HORIZONTAL).getPreferredSize();
  private final Dimension verticalPreferredSize = new JSlider(javax.swing.SwingConstants.VERTICAL).getPreferredSize();
  /**
   * Channel thickness in pixels across the slider axis; calculateChannelRect uses it as the
   * channel height when horizontal and as its width when vertical.
   */
  protected final int trackThickness = 8;

  /**
   * Set by installUI and cleared by uninstallUI; every layout, paint and conversion method
   * dereferences it, so they may only run while the UI is installed.
   */
  protected TLcdRangeSlider slider;

  /**
   * Each handler is created once with this UI, and installListeners and uninstallListeners pass
   * these same instances, so removal detaches exactly what was attached.
   */
  protected final FocusListener focusHandler = new FocusHandler(this);
  protected final MouseListener mouseHandler = new MouseHandler(this);
  protected final MouseMotionListener mouseMotionHandler = new MouseMotionHandler(this);
  protected final ChangeListener changeHandler = new ChangeHandler(this);
  protected final ComponentListener componentHandler = new ComponentHandler(this);
  protected final PropertyChangeListener propertyHandler = new PropertyHandler(this);

  /**
   * Layout rectangles in the slider's own coordinates, overwritten in place by updateLayout. paint
   * tests the clip against them, so they must reflect the current size, insets and values before
   * painting.
   */
  protected Rectangle trackBounds = new Rectangle();
  protected Rectangle minThumbBounds = new Rectangle();
  protected Rectangle maxThumbBounds = new Rectangle();
  protected Rectangle highlightBounds = new Rectangle();
  protected Rectangle insetBounds = new Rectangle();
  protected Rectangle focusBounds = new Rectangle();
  protected Rectangle labelBounds = new Rectangle();
  protected Rectangle channelBounds = new Rectangle();
  protected Rectangle contentBounds = new Rectangle();

  /**
   * Thumb icons per orientation; only the min icons set the thumb size, and both icons of the
   * current orientation are painted.
   */
  protected Icon horizontalMinIcon;
  protected Icon horizontalMaxIcon;

  protected Icon verticalMinIcon;
  protected Icon verticalMaxIcon;

  protected Color shadowColor;
  protected Color highlightColor;
  protected Color focusColor;

  /**
   * Thumb extent along the slider axis minus one pixel; the channel is inset by this amount at
   * each end so a thumb drawn at either extreme still fits inside the content area.
   */
  protected int thumbOffset;

  /**
   * Border insets last read from the slider; updateInsets compares them with the current insets to
   * decide whether layout must be redone.
   */
  protected Insets focusInsets = new Insets(0, 0, 0, 0);
  protected Insets insets = new Insets(0, 0, 0, 0);

  protected boolean dragging = false;
  protected boolean minThumbSelected;
  protected boolean maxThumbSelected;
  protected boolean trackDragging;

  protected int lastMouseX;
  protected int lastMouseY;

  /**
   * Order matters: installDefaults installs the border before getInsets reads it, and updateLayout
   * runs last so every rectangle is valid before the first size query or paint. getInsets fills
   * the existing insets object rather than replacing it.
   */
  public void installUI(JComponent j) {
    slider = (TLcdRangeSlider) j;
    installDefaults(slider);
    installListeners(slider);
    installKeyboardActions(slider);
    slider.getInsets(insets);
    updateLayout();
  }

  /**
   * focusInsets falls back to zero insets when the look and feel defines no Slider.focusInsets, so
   * the layout arithmetic never reads a null.
   */
  protected void installDefaults(TLcdRangeSlider slider) {
    LookAndFeel.installBorder(slider, "Slider.border");
    LookAndFeel.installColors(slider, "Slider.background", "Slider.foreground");

    highlightColor = UIManager.getColor("Slider.highlight");
    shadowColor = UIManager.getColor("Slider.shadow");
    focusColor = UIManager.getColor("Slider.focus");
    focusInsets = (Insets) UIManager.get("Slider.focusInsets");

    if (focusInsets == null) {
      focusInsets = new Insets(0, 0, 0, 0);
    }
  }

  /**
   * Acts only when j is the slider this UI was installed on. The border and colors set by
   * installDefaults are left in place.
   */
  public void uninstallUI(JComponent j) {
    if (slider == j) {
      uninstallListeners(slider);
      uninstallKeyboardActions(slider);
      slider = null;
    }
  }

  /**
   * These colors come from UIManager in installDefaults and are null before installation or when
   * the look and feel lacks the key.
   */
  public Color getFocusColor() {
    return focusColor;
  }

  public Color getHighlightColor() {
    return highlightColor;
  }

  public Color getShadowColor() {
    return shadowColor;
  }

  /**
   * Preferred size with the length along the slider axis fixed at 30 pixels; the cross-axis size
   * is unchanged.
   */
  public Dimension getMinimumSize(JComponent c) {
    Dimension d = getPreferredSize(c);

    if (slider.getOrientation() == javax.swing.SwingConstants.VERTICAL) {
      d.height = 30;
    } else {
      d.width = 30;
    }
    return d;
  }

  /**
   * updateLayout runs first so trackBounds and labelBounds are current. Horizontal example: border
   * insets top and bottom 2 each, focus insets 2 each, icon height 10, track height 8, labels 14
   * give a height of 4 + 4 + 10 + 8 + 14 = 40, with the width taken from a plain JSlider.
   */
  public Dimension getPreferredSize(JComponent c) {
    updateLayout();
    Dimension d;
    if (slider.getOrientation() == javax.swing.SwingConstants.VERTICAL) {
      d = new Dimension(0, verticalPreferredSize.height);
      d.width = insets.left + insets.right;
      d.width += focusInsets.left + focusInsets.right;
      d.width += verticalMinIcon.getIconWidth() + trackBounds.width + labelBounds.width;
    } else {
      d = new Dimension(horizontalPreferredSize.width, 0);
      d.height = insets.top + insets.bottom;
      d.height += focusInsets.top + focusInsets.bottom;
      d.height += horizontalMinIcon.getIconHeight() + trackBounds.height + labelBounds.height;
    }
    return d;
  }

  /**
   * Called at the start of paint so a changed border triggers a relayout before any clip test. The
   * insets object is replaced by the one the slider returns.
   */
  protected void updateInsets() {
    Insets i = slider.getInsets();
    if (!i.equals(insets)) {
      insets = i;
      updateLayout();
    }
  }

  /**
   * Draws a dotted outline by plotting every second pixel along the edges of insetBounds; for
   * example, a top edge starting at x 0 with width 5 gets dots at x 0, 2 and 4.
   */
  public void paintFocus(Graphics g) {
    g.setColor(focusColor);
    for (int x = insetBounds.x; x < insetBounds.x + insetBounds.width; x += 2) {
      g.drawLine(x, insetBounds.y, x, insetBounds.y);
      g.drawLine(x, insetBounds.y + insetBounds.height - 1, x,
                 insetBounds.y + insetBounds.height - 1);
    }
    for (int y = insetBounds.y; y < insetBounds.y + insetBounds.height; y += 2) {
      g.drawLine(insetBounds.x, y, insetBounds.x, y);
      g.drawLine(insetBounds.x + insetBounds.width - 1, y,
                 insetBounds.x + insetBounds.width - 1, y);
    }
  }

  /**
   * Label table keys are cast to Double and values to Component. Each label is painted directly
   * through Component.paint, shifted to the label strip's offset across the axis; the shift is
   * undone after every label so the next one starts from the same origin.
   */
  public void paintLabels(Graphics g) {
    Rectangle bounds = labelBounds;
    Dictionary labelTable = slider.getLabelTable();

    if (labelTable != null) {
      Enumeration labels = labelTable.keys();
      while (labels.hasMoreElements()) {
        Double key = (Double) labels.nextElement();
        Component label = (Component) labelTable.get(key);
        if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
          g.translate(0, bounds.y);
          paintHorizontalLabel(g, key.doubleValue(), label);
          g.translate(0, -bounds.y);
        } else {
          g.translate(bounds.x, 0);
          paintVerticalLabel(g, key.doubleValue(), label);
          g.translate(-bounds.x, 0);
        }
      }
    }
  }

  /**
   * Centers the label on the value's x position: with channelBounds.x 20, a value mapping to 50
   * and a label 30 wide, the label's left edge is 20 + 50 - 15 = 55.
   */
  protected void paintHorizontalLabel(Graphics g, double v, Component label) {
    int labelCenter = valueToX(v);
    int labelLeft = channelBounds.x + labelCenter - label.getPreferredSize().width / 2;
    g.translate(labelLeft, 0);
    label.paint(g);
    g.translate(-labelLeft, 0);
  }

  /**
   * Vertical counterpart of paintHorizontalLabel: the label's vertical center is placed at the
   * value's y position measured from channelBounds.y.
   */
  protected void paintVerticalLabel(Graphics g, double v, Component label) {
    int labelCenter = valueToY(v);
    int labelTop = channelBounds.y + labelCenter - label.getPreferredSize().height / 2;
    g.translate(0, labelTop);
    label.paint(g);
    g.translate(0, -labelTop);
  }

  /**
   * The change listener goes on the model returned now, and uninstallListeners removes it from
   * whatever getModel returns then, so both calls must see the same model object.
   */
  protected void installListeners(TLcdRangeSlider slider) {
    slider.addComponentListener(componentHandler);
    slider.addFocusListener(focusHandler);
    slider.addMouseListener(mouseHandler);
    slider.addMouseMotionListener(mouseMotionHandler);
    slider.addPropertyChangeListener(propertyHandler);
    slider.getModel().addChangeListener(changeHandler);
  }

  protected void uninstallListeners(TLcdRangeSlider slider) {
    slider.removeComponentListener(componentHandler);
    slider.removeFocusListener(focusHandler);
    slider.removeMouseListener(mouseHandler);
    slider.removeMouseMotionListener(mouseMotionHandler);
    slider.removePropertyChangeListener(propertyHandler);
    slider.getModel().removeChangeListener(changeHandler);
  }

  /**
   * Each step reads rectangles written by earlier steps: focus from inset, content from focus and
   * thumb size, channel from content and thumbOffset, track from channel and content, labels from
   * track, thumb positions from channel and track widths through valueToX or valueToY, and
   * highlight from the thumb positions. Reordering these calls would use stale values.
   */
  protected void updateLayout() {
    calculateContentRect();
    calculateFocusRect();
    calculateThumbsSize();
    calculateIconRect();
    calculateThumbOffset();
    calculateChannelRect();
    calculateTrackRect();
    calculateLabelRect();
    calculateThumbLocations();
    calculateHighlightRect();
  }

  /**
   * When labels are painted, the strip is as large as the widest and tallest label and sits just
   * below the track (horizontal) or to its right (vertical). Otherwise it keeps the track's length
   * but has zero thickness.
   */
  protected void calculateLabelRect() {
    if (slider.getPaintLabels()) {
      labelBounds.width = getMaxLabelWidth();
      labelBounds.height = getMaxLabelHeight();
      if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
        labelBounds.x = trackBounds.x;
        labelBounds.y = trackBounds.y + trackBounds.height;
      } else {
        labelBounds.x = trackBounds.x + trackBounds.width;
        labelBounds.y = trackBounds.y;
      }
    } else if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      labelBounds.x = trackBounds.x;
      labelBounds.y = trackBounds.y + trackBounds.height;

      labelBounds.width = trackBounds.width;
      labelBounds.height = 0;
    } else {
      labelBounds.x = trackBounds.x + trackBounds.width;
      labelBounds.y = trackBounds.y;

      labelBounds.width = 0;
      labelBounds.height = trackBounds.height;
    }
  }

  /**
   * The highlight spans the gap between the thumbs' inner edges, one pixel inside the channel on
   * each side. Horizontal example: min thumb at x 10 with width 9 and max thumb at x 60 give a
   * highlight from x 19 with width 41. Vertically it runs from the bottom of the max thumb to the
   * top of the min thumb.
   */
  protected void calculateHighlightRect() {
    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      highlightBounds.x = minThumbBounds.x + minThumbBounds.width;
      highlightBounds.y = channelBounds.y + 1;
      highlightBounds.width = maxThumbBounds.x - highlightBounds.x;
      highlightBounds.height = channelBounds.height - 2;
    } else {
      highlightBounds.x = channelBounds.x + 1;
      highlightBounds.y = maxThumbBounds.y + maxThumbBounds.height;
      highlightBounds.width = channelBounds.width - 2;
      highlightBounds.height = minThumbBounds.y - highlightBounds.y;
    }
  }

  /**
   * Writes insetBounds: the slider's own bounds minus its border insets.
   */
  protected void calculateContentRect() {
    insetBounds.x = insets.left;
    insetBounds.y = insets.top;
    insetBounds.width = slider.getWidth() - (insets.left + insets.right);
    insetBounds.height = slider.getHeight() - (insets.top + insets.bottom);
  }

  /**
   * Shrinks insetBounds by the look and feel's focus insets to get the area inside the focus
   * outline.
   */
  protected void calculateFocusRect() {
    focusBounds.x = insetBounds.x + focusInsets.left;
    focusBounds.y = insetBounds.y + focusInsets.top;
    focusBounds.width = insetBounds.width - (focusInsets.left + focusInsets.right);
    focusBounds.height = insetBounds.height - (focusInsets.top + focusInsets.bottom);
  }

  /**
   * Both thumbs take the same size, that of the min icon for the current orientation.
   */
  protected void calculateThumbsSize() {
    Dimension size = getThumbDimension();
    minThumbBounds.setSize(size.width, size.height);
    maxThumbBounds.setSize(size.width, size.height);
  }

  /**
   * Writes contentBounds. Horizontally it is narrowed at each end by how far the first and last
   * labels overhang the thumbs, and it is one icon high; vertically it spans the full focus height
   * and is one icon wide.
   */
  protected void calculateIconRect() {
    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      int labelLeft = getLeftLabelOverhang();
      int labelRight = getRightLabelOverhang();
      contentBounds.x = focusBounds.x + labelLeft;
      contentBounds.y = focusBounds.y;
      contentBounds.width = focusBounds.width - labelLeft - labelRight;
      contentBounds.height = horizontalMinIcon.getIconHeight();
    } else {
      contentBounds.x = focusBounds.x;
      contentBounds.y = focusBounds.y;
      contentBounds.width = verticalMinIcon.getIconWidth();
      contentBounds.height = focusBounds.height;
    }
  }

  /**
   * Half the width of the label stored under the model minimum, less the thumb width, never below
   * 0. Example: a 40-pixel label with a 9-pixel thumb overhangs 20 - 9 = 11; a 10-pixel label
   * gives 5 - 9, clamped to 0. Without painted labels or an entry for that key the result is 0.
   */
  private int getLeftLabelOverhang() {
    int labelLeft = 0;
    if (slider.getLabelTable() != null && slider.getPaintLabels()) {
      Component minLabel = (Component) slider.getLabelTable().get(slider.getModel().getMinimum());
      labelLeft = minLabel != null ? minLabel.getPreferredSize().width : 0;
    }
    labelLeft = Math.max(0, labelLeft / 2 - getThumbDimension().width);
    return labelLeft;
  }

  /**
   * Same as getLeftLabelOverhang, using the label stored under the model maximum.
   */
  private int getRightLabelOverhang() {
    int labelRight = 0;
    if (slider.getLabelTable() != null && slider.getPaintLabels()) {
      Component maxLabel = (Component) slider.getLabelTable().get(slider.getModel().getMaximum());
      labelRight = maxLabel != null ? maxLabel.getPreferredSize().width : 0;
    }
    labelRight = Math.max(0, labelRight / 2 - getThumbDimension().width);
    return labelRight;
  }

  /**
   * Returns a new Dimension on every call, so callers can change it without affecting layout
   * state.
   */
  protected Dimension getThumbDimension() {
    Dimension size = new Dimension();
    if (slider.getOrientation() == javax.swing.SwingConstants.VERTICAL) {
      size.width = verticalMinIcon.getIconWidth();
      size.height = verticalMinIcon.getIconHeight();
    } else {
      size.width = horizontalMinIcon.getIconWidth();
      size.height = horizontalMinIcon.getIconHeight();
    }
    return size;
  }

  /**
   * Horizontally the min thumb ends at its value's pixel (x = position - width + 1) and the max
   * thumb starts at its value's pixel, so both thumbs sit outside the selected range. Example:
   * channelBounds.x 20, lower value mapping to 30, thumb width 9 put the min thumb at x 42,
   * covering 42 to 50. The thumbs sit 3 pixels above or left of the channel, which is itself 3
   * pixels inside the content area.
   */
  protected void calculateThumbLocations() {

    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {

      int minXPosition = channelBounds.x + valueToX(slider.getModel().getLowerValue());
      int maxXPosition = channelBounds.x + valueToX(slider.getModel().getUpperValue());

      minThumbBounds.x = minXPosition - minThumbBounds.width + 1;
      minThumbBounds.y = channelBounds.y - 3;

      maxThumbBounds.x = maxXPosition;
      maxThumbBounds.y = channelBounds.y - 3;

    } else {

      int minYPosition = channelBounds.y + valueToY(slider.getModel().getLowerValue());
      int maxYPosition = channelBounds.y + valueToY(slider.getModel().getUpperValue());

      minThumbBounds.x = channelBounds.x - 3;
      minThumbBounds.y = minYPosition;

      maxThumbBounds.x = channelBounds.x - 3;
      maxThumbBounds.y = maxYPosition - maxThumbBounds.height + 1;
    }
  }

  /**
   * With snapping on, uses the minor spacing when positive, otherwise the major one, and rounds
   * each value to the nearest multiple of that spacing counted from the model minimum. Example:
   * minimum 0, spacing 5, lower 12 becomes round(2.4) = 2, so 10; upper 13 becomes round(2.6) = 3,
   * so 15. The model is written only for values that changed, lower before upper.
   */
  final void snapToTicks() {
    RangeSliderModel model = slider.getModel();
    double lowerValue = model.getLowerValue();
    double upperValue = model.getUpperValue();
    double snappedLower = lowerValue;
    double snappedUpper = upperValue;
    double majorTickSpacing = 0d;
    if (slider.getSnapToTicks()) {
      if (slider.getMinorTickSpacing() > 0) {
        majorTickSpacing = slider.getMinorTickSpacing();
      } else if (slider.getMajorTickSpacing() > 0) {
        majorTickSpacing = slider.getMajorTickSpacing();
      }

      if (majorTickSpacing != 0d) {
        if ((lowerValue - model.getMinimum()) % majorTickSpacing != 0) {
          int snapped = (int) Math.round((lowerValue - model.getMinimum()) / majorTickSpacing);
          snappedLower = model.getMinimum() + snapped * majorTickSpacing;
        }

        if ((upperValue - model.getMinimum()) % majorTickSpacing != 0) {
          int snapped = (int) Math.round((upperValue - model.getMinimum()) / majorTickSpacing);
          snappedUpper = model.getMinimum() + snapped * majorTickSpacing;
        }
      }

      if (snappedLower != lowerValue) {
        model.setLowerValueChecked(snappedLower, false);
      }
      if (snappedUpper != upperValue) {
        model.setUpperValueChecked(snappedUpper, false);
      }
    }
  }

  /**
   * One pixel less than the thumb's extent along the axis; calculateChannelRect insets both
   * channel ends by this amount.
   */
  protected void calculateThumbOffset() {
    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      thumbOffset = minThumbBounds.width - 1;
    } else {
      thumbOffset = minThumbBounds.height - 1;
    }
  }

  /**
   * Example, horizontal: content x 10 and width 200 with a 9-pixel thumb give thumbOffset 8, so
   * the channel starts at x 18 with width 200 - 16 = 184, 3 pixels below the content top and
   * trackThickness tall.
   */
  protected void calculateChannelRect() {
    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      channelBounds.x = contentBounds.x + thumbOffset;
      channelBounds.y = contentBounds.y + 3;
      channelBounds.width = contentBounds.width - thumbOffset * 2;
      channelBounds.height = trackThickness;
    } else {
      channelBounds.x = contentBounds.x + 3;
      channelBounds.y = contentBounds.y + thumbOffset;
      channelBounds.width = trackThickness;
      channelBounds.height = contentBounds.height - thumbOffset * 2;
    }
  }

  /**
   * Writes the tick strip, which starts where the channel starts, is one pixel shorter than the
   * channel, and lies just past the content area. Its width or height is also the pixel span
   * valueToX, valueToY and pixelToValue use, so a channel 184 wide maps values over 183 pixels.
   * Without ticks the strip collapses to zero thickness and moves back one pixel.
   */
  protected void calculateTrackRect() {
    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      trackBounds.x = channelBounds.x;
      trackBounds.y = contentBounds.y + contentBounds.height;
      trackBounds.width = channelBounds.width - 1;
      trackBounds.height = getThumbLength();

      if (!slider.hasTicks()) {
        trackBounds.y--;
        trackBounds.height = 0;
      }
    } else {
      trackBounds.x = contentBounds.x + contentBounds.width;
      trackBounds.width = getThumbLength();
      trackBounds.y = channelBounds.y;
      trackBounds.height = channelBounds.height - 1;

      if (!slider.hasTicks()) {
        trackBounds.x--;
        trackBounds.width = 0;
      }
    }
  }

  /**
   * Thickness of the tick strip; calculateTrackRect uses it, so it also feeds the cross-axis
   * preferred size.
   */
  protected int getThumbLength() {
    return 8;
  }

  /**
   * With snapping on, returns the smaller of the minor and major tick spacings, but never less
   * than the adjustment step. Example: step 1, minor 5, major 20 give 5; with minor 0 the minimum
   * is 0 and the result is the step, 1. Without snapping it is just the adjustment step.
   */
  final double getClampedValue(TLcdRangeSlider slider) {
    if (slider.getSnapToTicks()) {
      return Math.max(slider.getAdjustmentStep(), Math.min(slider.getMinorTickSpacing(), slider.getMajorTickSpacing()));
    } else {
      return slider.getAdjustmentStep();
    }
  }

  /**
   * Tallest preferred height among all labels in the table, 0 when there is no table; every value
   * is cast to Component.
   */
  protected int getMaxLabelHeight() {
    Dictionary labels = slider.getLabelTable();
    int max = 0;

    if (labels != null) {
      Enumeration elements = labels.keys();
      while (elements.hasMoreElements()) {
        Component label = (Component) labels.get(elements.nextElement());
        max = Math.max(label.getPreferredSize().height, max);
      }
    }
    return max;
  }

  /**
   * Widest preferred width among all labels, 0 when there is no table.
   */
  protected int getMaxLabelWidth() {
    Dictionary labels = slider.getLabelTable();
    int max = 0;

    if (labels != null) {
      Enumeration elements = labels.keys();
      while (elements.hasMoreElements()) {
        Component label = (Component) labels.get(elements.nextElement());
        max = Math.max(label.getPreferredSize().width, max);
      }
    }
    return max;
  }

  /**
   * Width of the label under the largest key, or 0 when there is no such label.
   */
  protected int getLastLabelWidth() {
    Component lastLabel = getLastLabelComponent();
    int lastWidth = 0;
    if (lastLabel != null) {
      lastWidth = lastLabel.getPreferredSize().width;
    }
    return lastWidth;
  }

  /**
   * Treats every key as an Integer and returns the label stored under the largest one; returns
   * null for no table or an empty one.
   */
  protected Component getLastLabelComponent() {
    Dictionary labels = slider.getLabelTable();
    Component lastLabel = null;

    if (labels != null) {
      Enumeration elements = labels.keys();
      int max;
      if (elements.hasMoreElements()) {
        max = ((Integer) elements.nextElement()).intValue();
        while (elements.hasMoreElements()) {
          max = Math.max(((Integer) elements.nextElement()).intValue(), max);
        }

        lastLabel = (Component) labels.get(new Integer(max));
      }
    }

    return lastLabel;
  }

  /**
   * Returns an offset from the start of the track, not an absolute x; callers add channelBounds.x
   * or translate first. Values map linearly over trackBounds.width pixels and are clamped to [0,
   * width]. Example: minimum 0, maximum 100, width 183, value 50 gives round(91.5) = 92.
   */
  protected int valueToX(double value) {
    double minimum = slider.getModel().getMinimum();
    double maximum = slider.getModel().getMaximum();

    double valueShift = value - minimum;
    double scale = (double) trackBounds.width / (maximum - minimum);

    int scaled = (int) (0 + Math.round(scale * valueShift));
    scaled = Math.max(0, scaled);
    scaled = Math.min(trackBounds.width, scaled);

    return scaled;
  }

  /**
   * Maps like valueToX but measures from the bottom, clamped to [0, height]. Example: height 100,
   * minimum 0, maximum 50, value 10 gives scale 2 and 100 - 20 = 80.
   */
  protected int valueToY(double value) {
    double minimum = slider.getModel().getMinimum();
    double maximum = slider.getModel().getMaximum();

    double height = trackBounds.height;

    double valueShift = value - minimum;
    double scale = height / (maximum - minimum);

    // the y axis grows downwards, so the minimum lies at the bottom
    int scaled = (int) (trackBounds.height - Math.round(scale * valueShift));
    scaled = Math.max(0, scaled);
    scaled = Math.min(trackBounds.height, scaled);

    return scaled;
  }

  /**
   * Any exception from the reflective setup sends control to the fallback, which registers each
   * key stroke directly on the slider.
   */
  protected void installKeyboardActions(TLcdRangeSlider slider) {
    try {
      // install input and action maps through reflection
      installInputMap(slider);
      installActionMap(slider);
    } catch (Exception exc) {
      // if that fails, register the keys directly
      registerKeyboardActions(slider);
    }
  }

  /**
   * Clears the UI-level action map and WHEN_FOCUSED input map by passing null; if the reflective
   * calls throw, each key stroke is unregistered directly instead.
   */
  protected void uninstallKeyboardActions(TLcdRangeSlider slider) {
    try {
      // remove the input and action maps through reflection
      Class swingUtilities = Class.forName("javax.swing.SwingUtilities"); //NOI18N
      Class actionMapUIResource = Class.forName("javax.swing.ActionMap"); //NOI18N
      Class inputMapUIResource = Class.forName("javax.swing.InputMap"); //NOI18N

      Method replaceActionMapMethod = swingUtilities.getMethod(
          "replaceUIActionMap", //NOI18N
          new Class[]{JComponent.class, actionMapUIResource}
      );
      Method replaceInputMapMethod = swingUtilities.getMethod(
          "replaceUIInputMap", //NOI18N
          new Class[]{JComponent.class, Integer.TYPE, inputMapUIResource}
      );

      replaceActionMapMethod.invoke(swingUtilities, new Object[]{slider, null});
      replaceInputMapMethod.invoke(swingUtilities, new Object[]{slider, new Integer(JComponent.WHEN_FOCUSED), null});

    } catch (Exception exc) {
      // if that fails, unregister the keys directly
      unregisterKeyboardActions(slider);
    }
  }

  /**
   * Control plus an arrow moves the lower value, alt plus an arrow moves the upper value, adding
   * shift selects the fine step, and a plain arrow moves the whole range. Up and right increase,
   * down and left decrease. Each KeyAction holds this UI and one action code.
   */
  private void registerKeyboardActions(TLcdRangeSlider slider) {
    // Register keys to change the min value
    slider.registerKeyboardAction(new KeyAction(this, MIN_INCREASE),
                                  KeyStroke.getKeyStroke("control RIGHT"),//NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MIN_INCREASE),
                                  KeyStroke.getKeyStroke("control UP"), //NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MIN_DECREASE),
                                  KeyStroke.getKeyStroke("control LEFT"),//NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MIN_DECREASE),
                                  KeyStroke.getKeyStroke("control DOWN"),//NOI18N
                                  JComponent.WHEN_FOCUSED);

    // Register keys to change the max value
    slider.registerKeyboardAction(new KeyAction(this, MAX_INCREASE),
                                  KeyStroke.getKeyStroke("alt RIGHT"), //NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MAX_INCREASE),
                                  KeyStroke.getKeyStroke("alt UP"), //NOI18N
                                  JComponent.WHEN_FOCUSED);
    // MAX_DECREASE_ALIAS has the same value as MAX_DECREASE, so these keys behave as in the action
    // map path.
    slider.registerKeyboardAction(new KeyAction(this, MAX_DECREASE_ALIAS),
                                  KeyStroke.getKeyStroke("alt LEFT"), //NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MAX_DECREASE_ALIAS),
                                  KeyStroke.getKeyStroke("alt DOWN"), //NOI18N
                                  JComponent.WHEN_FOCUSED);

    // Register keys to fine change the min value
    slider.registerKeyboardAction(new KeyAction(this, MIN_INCREASE_FINE),
                                  KeyStroke.getKeyStroke("shift control RIGHT"),//NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MIN_INCREASE_FINE),
                                  KeyStroke.getKeyStroke("shift control UP"), //NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MIN_DECREASE_FINE),
                                  KeyStroke.getKeyStroke("shift control LEFT"),//NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MIN_DECREASE_FINE),
                                  KeyStroke.getKeyStroke("shift control DOWN"),//NOI18N
                                  JComponent.WHEN_FOCUSED);

    // Register keys to fine change the max value
    slider.registerKeyboardAction(new KeyAction(this, MAX_INCREASE_FINE),
                                  KeyStroke.getKeyStroke("shift alt RIGHT"), //NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MAX_INCREASE_FINE),
                                  KeyStroke.getKeyStroke("shift alt UP"), //NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MAX_DECREASE_FINE),
                                  KeyStroke.getKeyStroke("shift alt LEFT"), //NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MAX_DECREASE_FINE),
                                  KeyStroke.getKeyStroke("shift alt DOWN"), //NOI18N
                                  JComponent.WHEN_FOCUSED);

    // Register keys to change the range
    slider.registerKeyboardAction(new KeyAction(this, MOVE_LEFT),
                                  KeyStroke.getKeyStroke("LEFT"),//NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MOVE_LEFT),
                                  KeyStroke.getKeyStroke("DOWN"),//NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MOVE_RIGHT),
                                  KeyStroke.getKeyStroke("RIGHT"),//NOI18N
                                  JComponent.WHEN_FOCUSED);
    slider.registerKeyboardAction(new KeyAction(this, MOVE_RIGHT),
                                  KeyStroke.getKeyStroke("UP"),//NOI18N
                                  JComponent.WHEN_FOCUSED);
  }

  /**
   * Removes the same 20 key strokes that registerKeyboardActions adds.
   */
  private void unregisterKeyboardActions(TLcdRangeSlider slider) {

    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("control RIGHT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("control UP")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("control LEFT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("control DOWN")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("alt RIGHT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("alt UP")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("alt LEFT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("alt DOWN")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift control RIGHT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift control UP")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift control LEFT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift control DOWN")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift alt RIGHT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift alt UP")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift alt LEFT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("shift alt DOWN")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("LEFT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("DOWN")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("RIGHT")); //NOI18N
    slider.unregisterKeyboardAction(KeyStroke.getKeyStroke("UP")); //NOI18N
  }

  /**
   * Builds an InputMapUIResource mapping each key stroke to an action name, then installs it as
   * the WHEN_FOCUSED UI input map. Names ending in A select the fine-step actions in
   * installActionMap, and every name here must match a key put there.
   */
  private void installInputMap(TLcdRangeSlider slider) throws Exception {
    Class inputMapUIResource = Class.forName("javax.swing.plaf.InputMapUIResource"); //NOI18N
    Method put = inputMapUIResource.getMethod(
        "put", //NOI18N
        new Class[]{KeyStroke.class, Object.class}
    );
    Object inputMap = inputMapUIResource.newInstance();

    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("control DOWN"), "rangeMinDown"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("control UP"), "rangeMinUp"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("control LEFT"), "rangeMinDown"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("control RIGHT"), "rangeMinUp"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("alt DOWN"), "rangeMaxDown"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("alt UP"), "rangeMaxUp"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("alt LEFT"), "rangeMaxDown"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("alt RIGHT"), "rangeMaxUp"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("shift control DOWN"), "rangeMinDownA"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("shift control UP"), "rangeMinUpA"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("shift control LEFT"), "rangeMinDownA"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("shift control RIGHT"), "rangeMinUpA"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("shift alt DOWN"), "rangeMaxDownA"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("shift alt UP"), "rangeMaxUpA"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("shift alt LEFT"), "rangeMaxDownA"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("shift alt RIGHT"), "rangeMaxUpA"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("DOWN"), "rangeLeft"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("UP"), "rangeRight"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("LEFT"), "rangeLeft"}); //NOI18N
    put.invoke(inputMap, new Object[]{KeyStroke.getKeyStroke("RIGHT"), "rangeRight"}); //NOI18N

    Class swingUtilities = Class.forName("javax.swing.SwingUtilities"); //NOI18N
    Method replaceInputMapMethod = swingUtilities.getMethod(
        "replaceUIInputMap", //NOI18N
        new Class[]{JComponent.class, Integer.TYPE, inputMapUIResource}
    );

    replaceInputMapMethod.invoke(swingUtilities, new Object[]{slider, new Integer(JComponent.WHEN_FOCUSED), inputMap});
  }

  /**
   * Maps the ten action names used by installInputMap to KeyAction instances, one per action code,
   * and installs the result as the slider's UI action map.
   */
  private void installActionMap(TLcdRangeSlider slider) throws Exception {
    Class actionMapUIResource = Class.forName("javax.swing.plaf.ActionMapUIResource"); //NOI18N
    Method put = actionMapUIResource.getMethod(
        "put", //NOI18N
        new Class[]{Object.class, Action.class}
    );
    Object actionMap = actionMapUIResource.newInstance();

    put.invoke(actionMap, new Object[]{"rangeMinUp", new KeyAction(this, MIN_INCREASE)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeMinDown", new KeyAction(this, MIN_DECREASE)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeMaxUp", new KeyAction(this, MAX_INCREASE)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeMaxDown", new KeyAction(this, MAX_DECREASE)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeMinUpA", new KeyAction(this, MIN_INCREASE_FINE)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeMinDownA", new KeyAction(this, MIN_DECREASE_FINE)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeMaxUpA", new KeyAction(this, MAX_INCREASE_FINE)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeMaxDownA", new KeyAction(this, MAX_DECREASE_FINE)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeLeft", new KeyAction(this, MOVE_LEFT)}); //NOI18N
    put.invoke(actionMap, new Object[]{"rangeRight", new KeyAction(this, MOVE_RIGHT)}); //NOI18N

    Class swingUtilities = Class.forName("javax.swing.SwingUtilities"); //NOI18N
    Method replaceActionMapMethod = swingUtilities.getMethod(
        "replaceUIActionMap", //NOI18N
        new Class[]{JComponent.class, actionMapUIResource}
    );

    replaceActionMapMethod.invoke(swingUtilities, new Object[]{slider, actionMap});
  }

  /**
   * Pieces are painted in a fixed order (ticks, channel, labels, highlight, focus outline,
   * thumbs), so later ones are drawn over earlier ones and the thumbs end up on top. Each piece is
   * skipped when its rectangle does not meet the clip.
   */
  public void paint(Graphics g, JComponent c) {
    updateInsets();
    Rectangle clip = g.getClipBounds();
    if (slider.hasTicks() && clip.intersects(trackBounds)) {
      paintTicks(g);
    }
    if (clip.intersects(channelBounds)) {
      paintChannel(g);
    }
    if (slider.getPaintLabels() && clip.intersects(labelBounds)) {
      paintLabels(g);
    }
    if (slider.getRangeFillEnabled() && clip.intersects(highlightBounds)) {
      paintHighlight(g);
    }
    if (slider.hasFocus() && clip.intersects(insetBounds)) {
      paintFocus(g);
    }
    if (clip.intersects(minThumbBounds) || clip.intersects(maxThumbBounds)) {
      paintThumbs(g);
    }
  }

  /**
   * Shared by all instances; paintChannel uses it for the channel outline while the slider is
   * enabled.
   */
  protected static Color thumbColor = new Color(102, 102, 102);

  /**
   * drawRect covers width + 1 by height + 1 pixels, so subtracting one keeps the outline inside
   * channelBounds.
   */
  protected void paintChannel(Graphics g) {
    int leftX = channelBounds.x;
    int topY = channelBounds.y;

    if (slider.isEnabled()) {
      g.setColor(thumbColor);
    } else {
      g.setColor(UIManager.getColor("Slider.shadow")); //NOI18N
    }

    g.drawRect(leftX, topY, channelBounds.width - 1, channelBounds.height - 1);
  }

  /**
   * Clears the tick strip with the slider background, then draws black ticks with the origin moved
   * to the strip, because valueToX and valueToY return offsets from the track start. Minor ticks
   * go at minimum, minimum + spacing and so on while the value stays at or below the maximum (0 to
   * 20 with spacing 5 gives 0, 5, 10, 15, 20); major ticks are then drawn over them from the
   * minimum again.
   */
  protected void paintTicks(Graphics g) {
    Rectangle tickBounds = trackBounds;

    // Ticks heights are calculateTrackRect()'s responsibility.
    g.setColor(slider.getBackground());
    g.fillRect(tickBounds.x, tickBounds.y, tickBounds.width, tickBounds.height);
    g.setColor(Color.black);

    double value = slider.getMinimum();
    double majorSpacing = slider.getMajorTickSpacing();
    double minorSpacing = slider.getMinorTickSpacing();
    double max = slider.getMaximum();

    int k = 0;

    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      g.translate(tickBounds.x, tickBounds.y);

      if (slider.getMinorTickSpacing() > 0) {
        while (value <= max) {
          int x1 = valueToX(value);
          drawShortHorizontalTick(g, tickBounds, x1);
          value += minorSpacing;
        }
      }

      if (majorSpacing > 0) {
        value = slider.getMinimum();
        while (value <= max) {
          int x1 = valueToX(value);
          drawLongHorizontalTick(g, tickBounds, x1);
          value += majorSpacing;
        }
      }
      g.translate(-tickBounds.x, -tickBounds.y);
    } else {
      g.translate(tickBounds.x, tickBounds.y);

      if (slider.getMinorTickSpacing() > 0) {
        while (value <= max) {
          int y1 = valueToY(value);
          drawShortVerticalTick(g, tickBounds, y1);
          value += slider.getMinorTickSpacing();
        }
      }

      if (majorSpacing > 0) {
        value = slider.getMinimum();
        while (value <= max) {
          int y1 = valueToY(value);
          drawLongVerticalTick(g, tickBounds, y1);
          value += majorSpacing;
        }
      }

      g.translate(-tickBounds.x, -tickBounds.y);
    }
  }

  /**
   * Short ticks reach to half the strip thickness minus one and long ticks to the thickness minus
   * two; with a strip 8 thick, short ticks span 0 to 3 and long ticks 0 to 6.
   */
  protected void drawShortHorizontalTick(Graphics g, Rectangle t, int x) {
    g.drawLine(x, 0, x, t.height / 2 - 1);
  }

  protected void drawLongHorizontalTick(Graphics g, Rectangle t, int x) {
    g.drawLine(x, 0, x, t.height - 2);
  }

  protected void drawShortVerticalTick(Graphics g, Rectangle t, int y) {
    g.drawLine(0, y, t.width / 2 - 1, y);
  }

  protected void drawLongVerticalTick(Graphics g, Rectangle t, int y) {
    g.drawLine(0, y, t.width - 2, y);
  }

  /**
   * Called only when range fill is enabled and highlightBounds meets the clip; subclasses fill the
   * area between the thumbs.
   */
  protected abstract void paintHighlight(Graphics g);

  /**
   * Each icon is painted with its top-left corner at a thumb rectangle's origin. In vertical
   * orientation verticalMinIcon is painted at maxThumbBounds and verticalMaxIcon at
   * minThumbBounds.
   */
  protected void paintThumbs(Graphics g) {
    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      horizontalMinIcon.paintIcon(slider, g, minThumbBounds.x, minThumbBounds.y);
      horizontalMaxIcon.paintIcon(slider, g, maxThumbBounds.x, maxThumbBounds.y);
    } else {
      verticalMinIcon.paintIcon(slider, g, maxThumbBounds.x, maxThumbBounds.y);
      verticalMaxIcon.paintIcon(slider, g, minThumbBounds.x, minThumbBounds.y);
    }
  }

  /**
   * Converts an offset along the track into a value without rounding or clamping. Example: minimum
   * 0, maximum 100, track width 200 give 0.5 units per pixel, so pixel 50 yields 25. Unlike
   * valueToY, no flip is applied, so pixel 0 yields the minimum in either orientation.
   */
  final double pixelToValue(int pixel) {

    double pixelMax;
    if (slider.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      pixelMax = trackBounds.width;
    } else {
      pixelMax = trackBounds.height;
    }

    double valueShift = slider.getModel().getMaximum() - slider.getModel().getMinimum();
    double unitsPerPixel = valueShift / pixelMax;

    double retValue = slider.getModel().getMinimum() + unitsPerPixel * pixel;
    return retValue;
  }

  /**
   * Clamps both values to the model range and, when clamping changed the span, keeps the current
   * span by sliding away from the edge that was hit. Example: range 0 to 100, current 20 to 40
   * (span 20); a request for -5 to 15 clamps to 0 to 15 and becomes 0 to 20, while 90 to 110
   * clamps to 90 to 100 and becomes 80 to 100. If neither value sits on an edge, the clamped
   * values are written unchanged.
   */
  final void setRangeValues(double minValue, double maxValue) {
    RangeSliderModel model = slider.getModel();
    double rangeSpan = model.getUpperValue() - model.getLowerValue();

    double boundedMinValue = Math.min(model.getMaximum(), Math.max(model.getMinimum(), minValue));
    double boundedMaxValue = Math.min(model.getMaximum(), Math.max(model.getMinimum(), maxValue));

    if (boundedMaxValue - boundedMinValue != rangeSpan) {
      if (boundedMinValue == slider.getModel().getMinimum()) {
        boundedMaxValue = boundedMinValue + rangeSpan;
      } else if (boundedMaxValue == slider.getModel().getMaximum()) {
        boundedMinValue = boundedMaxValue - rangeSpan;
      }
    }
    slider.getModel().setRangeValues(boundedMinValue, boundedMaxValue);
  }

  // Actions
  protected static final int MIN_DECREASE = 0;
  /**
   * Action codes run from 0 to 9: coarse thumb steps are 0 to 3, whole-range moves are 4 and 5,
   * and each fine step is its coarse code plus 6.
   */
  protected static final int MIN_DECREASE_FINE = MIN_DECREASE + 6;
  protected static final int MIN_INCREASE = MIN_DECREASE + 1;
  protected static final int MIN_INCREASE_FINE = MIN_DECREASE + 7;
  protected static final int MAX_DECREASE = MIN_DECREASE + 2;
  protected static final int MAX_DECREASE_FINE = MIN_DECREASE + 8;
  protected static final int MAX_INCREASE = MIN_DECREASE + 3;
  protected static final int MAX_INCREASE_FINE = MIN_DECREASE + 9;

  /**
   * Codes for moving the whole range one step down or up, bound to the plain arrow keys.
   */
  protected static final int MOVE_LEFT = MIN_DECREASE + 4;
  protected static final int MOVE_RIGHT = MIN_DECREASE + 5;

  /**
   * Same value as MAX_DECREASE, so both names select the same action.
   */
  protected static final int MAX_DECREASE_ALIAS = MAX_DECREASE;

}
