/*
 * Edits a Number through a JSlider whose integer positions 0..N map linearly onto the range
 * minimum..maximum in steps of the given size. Setting a value moves the slider and fires a
 * "value" property change. Releasing the mouse on the slider maps its position back to a number of
 * the minimum's type.
 */
package com.luciad.internal.lucy.beans;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSlider;

public class NumberSliderPanel extends JPanel {
  private Number value;
  private Number minimum;
  private Number maximum;
  private JSlider slider = new JSlider();

  public NumberSliderPanel(Number aMin, Number aMax, Number aValue, Number aStepSize) {
    super(new BorderLayout());

    double min = aMin.doubleValue();
    double value = aValue.doubleValue();
    double max = aMax.doubleValue();
    double step = aStepSize.doubleValue();

    // Accepts either an ascending range with a positive step or a descending range with a negative
    // step, with the value inside it. For example, min 10, max 0 and step -0.5 is allowed.
    if (min <= value && value <= max && step > 0 || min >= value && value >= max && step < 0) {
      this.value = aValue;
      this.minimum = aMin;
      this.maximum = aMax;
    } else {
      throw new IllegalArgumentException(
          "Assertion failed: ( min <= value && value <= max && step > 0 ) || ( min >= value && value >= max && step < 0 )" );
    }

    // For example, min 0, max 10 and step 0.5 give a model range of 10 and 20 slider positions.
    // The cast truncates any partial step.
    double model_range = max - min;
    int view_range = (int) (model_range / step);

    slider.setMinimum(0);
    slider.setMaximum(view_range);
    setValue(aValue);

    add(slider, BorderLayout.CENTER);

    slider.addMouseListener( new MouseAdapter() {
      @Override
      public void mouseReleased( MouseEvent e ) {
        updateValueFromSlider();
      }
    } );
  }

  public JSlider getSlider() {
    return slider;
  }

  private void updateSliderFromValue() {
    Number number = getValue();
    double model_range = maximum.doubleValue() - minimum.doubleValue();
    int view_range = slider.getMaximum();
    // With the example range, a value of 2.5 gives 2.5 / 10 * 20 = 5. The value is not
    // range-checked here.
    slider.setValue((int) Math.round(
        (number.doubleValue() - minimum.doubleValue()) /
        model_range *
        view_range));
  }

  private void updateValueFromSlider() {
    double model_range = maximum.doubleValue() - minimum.doubleValue();
    double view_range = slider.getMaximum();
    // Only a mouse release triggers this, so keyboard moves of the slider do not update the value.
    // With the example range, position 7 gives 7 / 20 * 10 + 0 = 3.5.
    setValue(convertToMinimumType(slider.getValue() / view_range * model_range + minimum.doubleValue()));
  }

  /**
   * The result takes the type of the minimum, so an Integer minimum turns 3.5 into Math.round(3.5)
   * = 4. Any other Number subclass is rejected.
   */
  private Number convertToMinimumType(double aValue) {
    if (minimum instanceof Double) {
      return aValue;
    } else if (minimum instanceof Float) {
      return (float) aValue;
    } else if (minimum instanceof Integer) {
      return (int) Math.round(aValue);
    } else if (minimum instanceof Long) {
      return Math.round(aValue);
    } else if (minimum instanceof Short) {
      return (short) Math.round(aValue);
    } else {
      throw new IllegalArgumentException("Unknown number instance [" + minimum + "]");
    }
  }

  public Number getValue() {
    return value;
  }

  /**
   * The previous value is captured before the slider moves so that the property change carries
   * both the old and new values.
   */
  public void setValue(Number aValue) {
    Number old_number = value;
    value = aValue;

    updateSliderFromValue();
    firePropertyChange("value", old_number, value);
  }
}
