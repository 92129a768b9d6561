/*
 * Wraps an integer JSlider that runs from 0 to STEPS and maps its position linearly onto the
 * double range from minimum to maximum. Values set in code are clamped and pushed to the slider,
 * while slider moves are converted back without being pushed again. Changing a bound re-clamps the
 * value and can drag the other bound along, so the minimum never exceeds the maximum.
 */
package com.luciad.internal.lucy.addons.glmap.gui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * A slider over a range of doubles. The minimum, maximum and value are bound properties ("minimum", "maximum",
 * "value"); the slider moves in {@link #STEPS} equal steps between the minimum and the maximum.
 */
public class DoubleSlider extends JPanel {

  /**
   * The number of steps between the minimum and the maximum.
   */
  public static final int STEPS = 1000;

  private final JSlider fSlider = new JSlider(0, STEPS, 0);
  private double fMinimum = 0;
  private double fMaximum = 1;
  private double fValue = 0;
  /**
   * Set while the JSlider is moved from code, so its change listener does not turn the rounded
   * position back into a value and overwrite the exact one.
   */
  private boolean fUpdatingSlider;

  public DoubleSlider() {
    super(new BorderLayout());
    add(fSlider, BorderLayout.CENTER);
    fSlider.addChangeListener(e -> {
      if (!fUpdatingSlider) {
        // Converts position to value: with a range of 10 to 20 and position 250, the value is 10 +
        // 10 × 250 / 1000 = 12.5.
        setValueInternal(fMinimum + (fMaximum - fMinimum) * fSlider.getValue() / STEPS, false);
      }
    });
  }

  public double getValue() {
    return fValue;
  }

  public void setValue(double aValue) {
    setValueInternal(aValue, true);
  }

  private void setValueInternal(double aValue, boolean aUpdateSlider) {
    double old = fValue;
    // Clamped into the current range: 25 with a range of 10 to 20 becomes 20.
    fValue = Math.max(fMinimum, Math.min(fMaximum, aValue));
    if (aUpdateSlider) {
      updateSlider();
    }
    firePropertyChange("value", old, fValue);
  }

  public double getMinimum() {
    return fMinimum;
  }

  public void setMinimum(double aMinimum) {
    double old = fMinimum;
    fMinimum = aMinimum;
    // Raising the minimum past the maximum moves the maximum up to it; the nested call cannot
    // recurse back, because the bounds are then equal.
    if (fMaximum < fMinimum) {
      setMaximum(fMinimum);
    }
    setValueInternal(fValue, true);
    firePropertyChange("minimum", old, fMinimum);
  }

  public double getMaximum() {
    return fMaximum;
  }

  public void setMaximum(double aMaximum) {
    double old = fMaximum;
    fMaximum = aMaximum;
    if (fMinimum > fMaximum) {
      setMinimum(fMaximum);
    }
    setValueInternal(fValue, true);
    firePropertyChange("maximum", old, fMaximum);
  }

  public void setOrientation(int aOrientation) {
    fSlider.setOrientation(aOrientation);
  }

  /**
   * Labels for the slider: the minimum and the maximum, and when asked the middle of the range too, each with
   * the given unit.
   */
  public Hashtable<Integer, JLabel> createLabelTable(boolean aIncludeMiddle, String aUnit) {
    DecimalFormat format = new DecimalFormat("#,##0.##");
    String suffix = aUnit == null || aUnit.isEmpty() ? "" : " " + aUnit;
    Hashtable<Integer, JLabel> labels = new Hashtable<>();
    labels.put(0, new JLabel(format.format(fMinimum) + suffix));
    if (aIncludeMiddle) {
      // Labels are keyed by slider position, so the middle label sits at position STEPS / 2.
      labels.put(STEPS / 2, new JLabel(format.format((fMinimum + fMaximum) / 2) + suffix));
    }
    labels.put(STEPS, new JLabel(format.format(fMaximum) + suffix));
    return labels;
  }

  public void setLabelTable(Hashtable aLabels) {
    fSlider.setLabelTable(aLabels);
  }

  public void setPaintLabels(boolean aPaintLabels) {
    fSlider.setPaintLabels(aPaintLabels);
  }

  private void updateSlider() {
    fUpdatingSlider = true;
    try {
      double range = fMaximum - fMinimum;
      // A zero-width range puts the slider at 0 instead of dividing by zero; otherwise the
      // position is rounded to the nearest step.
      fSlider.setValue(range <= 0 ? 0 : (int) Math.round((fValue - fMinimum) / range * STEPS));
    } finally {
      fUpdatingSlider = false;
    }
  }
}
