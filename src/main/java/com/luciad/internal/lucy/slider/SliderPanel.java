/*
 * Shows a numeric value on a Swing slider whose integer ticks run from zero up to the number of
 * steps between min and max. Setting the value moves the slider and fires a "value" property
 * change. Releasing the mouse maps the tick back to a number of min's type and sets it the same
 * way.
 */
package com.luciad.internal.lucy.slider;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;

public class SliderPanel extends JPanel {

    private Number value;
    private Number min;
    private Number max;
    private JSlider slider;

    public SliderPanel(Number min, Number max, Number value, Number step) {
        super(new BorderLayout());
        slider = new JSlider();

        double dMin = min.doubleValue();
        double dValue = value.doubleValue();
        double dMax = max.doubleValue();
        double dStep = step.doubleValue();

        // Values may ascend with a positive step or descend with a negative one; for example, min
        // 10, max 0, step -2 is accepted.
        if (!((dMin <= dValue && dValue <= dMax && dStep > 0) ||
                (dMin >= dValue && dValue >= dMax && dStep < 0))) {
            throw new IllegalArgumentException("Assertion failed: ( min <= value && value <= max && step > 0 ) || "
                    + "( min >= value && value >= max && step < 0 )");
        }
        this.value = value;
        this.min = min;
        this.max = max;
        // The cast truncates: 0 to 10 with step 0.5 gives 20 ticks, and step 3 gives 3. With min
        // 10, max 0, step -2 this gives (0-10)/-2 = 5.
        int iRange = (int) ((dMax - dMin) / dStep);
        slider.setMinimum(0);
        slider.setMaximum(iRange);
        setValue(value);
        add(slider, BorderLayout.CENTER);
        slider.addMouseListener(new SliderMouseListener(this));
    }

    public JSlider getSlider() {
        return slider;
    }

    private void updateSliderFromValue() {
        Number currentValue = getValue();
        double dRange = max.doubleValue() - min.doubleValue();
        int iRange = slider.getMaximum();
        // Example: min 0, max 10, 20 ticks, value 5 gives (5-0)/10*20 = tick 10.
        slider.setValue((int) Math.round((currentValue.doubleValue() - min.doubleValue()) / dRange * iRange));
    }

    final void updateValueFromSlider() {
        double dRange = max.doubleValue() - min.doubleValue();
        double sliderRange = slider.getMaximum();
        // This is the inverse of the mapping above: tick 10 of 20 with min 0 and max 10 gives
        // 10/20*10+0 = 5.0.
        double dVal = slider.getValue() / sliderRange * dRange + min.doubleValue();
        setValue(toNumberType(dVal));
    }

    /**
     * The type follows min, not value: with an Integer min, 4.6 becomes 5.
     */
    private Number toNumberType(double dVal) {
        //This maintains the original type of the min, max and value.
        if (min instanceof Double) {
            return dVal;
        } else if (min instanceof Float) {
            return (float) dVal;
        } else if (min instanceof Integer) {
            return (int) Math.round(dVal);
        } else if (min instanceof Long) {
            return Math.round(dVal);
        } else if (min instanceof Short) {
            // The double is rounded to a long, narrowed to int, and then to short.
            return (short) (int) Math.round(dVal);
        }
        //Any other Number type is not supported.
        throw new IllegalArgumentException("Unknown number instance [" + min + "]");
    }

    public Number getValue() {
        return value;
    }

    public void setValue(Number value) {
        Number oldValue = this.value;
        this.value = value;
        // The slider is moved before the event fires, so listeners already see it in sync.
        // Component.firePropertyChange sends no event when the old and new values are equal and
        // non-null.
        updateSliderFromValue();
        firePropertyChange("value", oldValue, this.value);
    }
}
