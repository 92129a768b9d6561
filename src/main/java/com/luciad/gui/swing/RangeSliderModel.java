package com.luciad.gui.swing;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>RangeSliderModel</code> contains a minimum value, a maximum value, and two
 * intermediate values.<br/>
 *
 * Typically:<br/>
 * <pre>
 * minimum &lt;= lowerValue &lt;= upperValue &lt;= maximum
 * </pre>
 *
 */
public class RangeSliderModel {

  /**
   * If this flag is <code>false</code> then values are not rounded and
   * <code>decimals</code> will be ignored.<br/>
   * If this flag is <code>true</code> then values will be rounded to
   * <code>decimals</code> digits after the comma.
   */
  private boolean floatingPoint = false;

  /**
   * Specifies the number of digits after the comma. Combined with the
   * <code>floatingPoint</code> flag.<br/>
   * This variable only has an effect if <code>floatingPoint</code> is set.
   * It is used to calculate the scale variable.
   */
  private int decimals = 0;

  /**
   * Store the scale of the range slider.
   */
  private double scale = 1.0;

  /**
   * Minimum slider value.
   */
  private double minimum;

  /**
   * Maximum slider value.
   */
  private double maximum;

  /**
   * Lower value that can be changed by user.
   */
  private double lowerValue;

  /**
   * Upper value that can be changed by user.
   */
  private double upperValue;

  /**
   * Container for listeners.
   */
  private Vector listeners = null;

  /**
   * Flag used to specify whether the slider values are currently
   * being adjusted.
   */
  private boolean valueIsAdjusting = false;

  /**
   * ChangeEvent for notification and listeners.
   */
  private ChangeEvent fChangeEvent = new ChangeEvent(this);

  /**
   * Creates new slider model with the lower and upper values set to
   * the <code>minimum</code> and <code>maximum</code>.
   *
   * @param aMinimum a minimum value
   * @param aMaximum a maximum range value
   */
  public RangeSliderModel(double aMinimum, double aMaximum) {
    listeners = new Vector();
    minimum = aMinimum;
    maximum = aMaximum;
    lowerValue = aMinimum;
    upperValue = aMaximum;
  }

  /**
   * Creates new slider model.
   *
   * @param aMinimum a minimum value
   * @param aMaximum a maximum range value
   * @param aLowerValue a lower range value
   * @param aUpperValue a upper range value
   */
  public RangeSliderModel(double aMinimum, double aMaximum, double aLowerValue, double aUpperValue) {
    // Values are stored as given, without clamping or rounding, so this constructor does not
    // impose the minimum <= lower <= upper <= maximum order.
    listeners = new Vector();
    minimum = aMinimum;
    maximum = aMaximum;
    lowerValue = aLowerValue;
    upperValue = aUpperValue;
  }

  /**
   * Adds a change listener that will be notified when a lower or upper
   * range value changes so that the components using this model,
   * for instance <code>RangeSlider</code>, can be repainted.
   *
   * @param l a listener
   */
  public void addChangeListener(ChangeListener l) {
    // Duplicates are kept and each one is notified. removeChangeListener takes out one occurrence
    // at a time.
    listeners.addElement(l);
  }

  /**
   * @see RangeSliderModel#addChangeListener(ChangeListener)
   */
  public void removeChangeListener(ChangeListener l) {
    listeners.removeElement(l);
  }

  /**
   * Sets the <code>valueIsAdjusting</code> property. <code>RangeSlider</code> will
   * set this property to true when the slider operations are being bundled:
   * mouse down, drag, mouse up.
   *
   * @param aValueIsAdjusting true when the slider values are being adjusted.
   */
  public void setValueIsAdjusting(boolean aValueIsAdjusting) {
    // Only the change to false notifies listeners, so a whole drag ends with a single event.
    if (valueIsAdjusting != aValueIsAdjusting) {
      valueIsAdjusting = aValueIsAdjusting;
      // only at end of dragging the state is really changed
      if (!valueIsAdjusting) {
        fireStateChanged();
      }
    }
  }

  /**
   * @return true while the slider values are being adjusted. This flag
   * can be useful when there is a lot of computation needed to react on
   * the changes. This api follows the <code>JSlider</code> example, and it
   * can be used disable slower listeners at the appropriate time.
   * @see #setValueIsAdjusting
   */
  public boolean getValueIsAdjusting() {
    return valueIsAdjusting;
  }

  /**
   * Returns the minimum value.
   *
   * @see RangeSliderModel#setMinimum
   */
  public double getMinimum() {
    return minimum;
  }

  /**
   * If <code>aMinimum</code> is greater than
   * <i>maximum</i>, then <i>maximum</i>, <i>upperValue</i>,
   * and <i>lowerValue</i> will be reset to <i>aMinimum</i>.
   * If <i>lowerValue</i> is less than <i>aMinimum</i> it will
   * be reset to <i>aMinimum</i>, and <i>upperValue</i> will be
   * set to the maximum of <i>aMinimum</i> and <i>upperValue</i>.
   * <p>
   * The result is rounded according to the number of decimals.
   * <p>
   * This method fires a {@link ChangeEvent}.
   *
   * @param aMinimum the minimum value
   * @see #getMinimum
   * @see #fireStateChanged
   */
  public synchronized void setMinimum(double aMinimum) {
    // Only the new minimum is rounded. Values pulled up to it take its value. For example, setting
    // minimum 5 with lower 2, upper 4 and maximum 3 sets all four to 5.
    double adjMinimum = roundValue(aMinimum);
    // No event fires when the rounded value equals the current minimum.
    if (adjMinimum != minimum) {
      minimum = adjMinimum;
      if (minimum > upperValue) {
        upperValue = minimum;
      }
      if (minimum > lowerValue) {
        lowerValue = minimum;
      }
      if (minimum > maximum) {
        maximum = minimum;
      }

      fireStateChanged();
    }
  }

  /**
   * Returns the maximum value.
   *
   * @see RangeSliderModel#setMaximum
   */
  public double getMaximum() {
    return maximum;
  }

  /**
   * Sets the model's data.
   *
   * @see #setMinimum
   * @see #setMaximum
   * @see #setLowerValue
   * @see #setUpperValue
   */
  public synchronized void setValues(double aMinimum, double aMaximum, double aLowerValue, double aUpperValue, boolean aIsAdjusting) {
    double newMinimum = aMinimum;
    double newMaximum = aMaximum;
    double newLowerValue = aLowerValue;
    double newUpperValue = aUpperValue;
    // Clamping order: the minimum is capped at the maximum, each value is clamped into range, and
    // then upper is raised to lower. For example, (0,10,8,3) becomes (0,10,8,8).
    if (newMinimum > newMaximum) {
      newMinimum = newMaximum;
    }
    if (newLowerValue < newMinimum) {
      newLowerValue = newMinimum;
    } else if (newLowerValue > newMaximum) {
      newLowerValue = newMaximum;
    }
    if (newUpperValue > newMaximum) {
      newUpperValue = newMaximum;
    } else if (newUpperValue < newMinimum) {
      newUpperValue = newMinimum;
    }
    if (newUpperValue < newLowerValue) {
      newUpperValue = newLowerValue;
    }

    double adjMinimum = roundValue(newMinimum);
    double adjMaximum = roundValue(newMaximum);
    double adjLowerValue = roundValue(newLowerValue);
    double adjUpperValue = roundValue(newUpperValue);

    // A change of the adjusting flag alone also counts as a change and fires an event.
    boolean changed = ((adjMinimum != minimum) || (adjMaximum != maximum) ||
                       (adjLowerValue != lowerValue) || (adjUpperValue != upperValue) ||
                       (valueIsAdjusting != aIsAdjusting));

    if (changed) {

      minimum = adjMinimum;
      maximum = adjMaximum;
      lowerValue = adjLowerValue;
      upperValue = adjUpperValue;
      // Unlike setValueIsAdjusting, this method fires even when adjusting is set to true.
      valueIsAdjusting = aIsAdjusting;

      fireStateChanged();
    }
  }

  /**
   * @return the number of decimals. If values are not rounded
   * the value of decimals will be ignored.
   */
  public int getDecimals() {
    return decimals;
  }

  /**
   * Sets the decimal value. Only effective if <code>floatingPoint</code> is set.
   *
   * @param d number of decimals
   */
  public void setDecimals(int d) {
    decimals = d;
    // For example, 2 decimals gives a scale of 100. Values already stored are not rounded again.
    scale = Math.pow(10.0, decimals);
  }

  /**
   * Rounds the value to the specified number of digits after the comma.
   *
   * @param val value that has to be rounded
   * @return <code>val</code> rounded to the specified number of decimals
   */
  private double roundValue(double val) {
    if (floatingPoint) {
      // For example, 1.2345 with scale 100 becomes 123 / 100 = 1.23.
      return Math.round(val * scale) / scale;
    } else {
      return val;
    }
  }

  /**
   * Represents whether the <code>RangeSliderModel</code> rounds its values.
   */
  public boolean isFloatingPoint() {
    return floatingPoint;
  }

  /**
   * Toggles the rounding behavior of the <code>RangeSliderModel</code>.
   */
  public void setFloatingPoint(boolean floatingPoint) {
    // Stored values keep their current precision. Rounding applies from the next setter call
    // onwards.
    this.floatingPoint = floatingPoint;
  }

  /**
   * Sets the maximum value.
   * <p>
   * The result is rounded according to the number of decimals.
   * <p>
   * This method fires a {@link ChangeEvent}.
   *
   * @param aMaximum the maximum value
   * @see #getMaximum
   * @see #fireStateChanged
   */
  public synchronized void setMaximum(double aMaximum) {
    double adjMaximum = roundValue(aMaximum);
    if (adjMaximum != maximum) {
      maximum = adjMaximum;
      // This mirrors setMinimum: values above the new maximum are pulled down to it, unrounded
      // beyond the maximum itself.
      if (maximum < upperValue) {
        upperValue = maximum;
      }
      if (maximum < lowerValue) {
        lowerValue = maximum;
      }
      if (maximum < minimum) {
        minimum = maximum;
      }
      fireStateChanged();
    }
  }

  /**
   * Returns the current lower value of this data model.
   *
   * @see #setLowerValue
   * @see #setValues
   */
  public double getLowerValue() {
    return lowerValue;
  }

  /**
   * Sets the current lower value of this data model. This method applies the following rule:
   * <code>minimum &lt;= aLowerValue &lt;= upperValue &lt;= maximum</code>. If the value does not follow
   * this rule, then it will be adjusted. In case of an adjustment nothing will happen if the lower value of
   * the model wasn't adjusted. In case of an adjustment this method fires a {@link ChangeEvent}.
   *
   * @param aLowerValue the lower value of this data model
   * @see #setValueIsAdjusting
   * @see #getLowerValue
   * @see #setValues
   * @see #fireStateChanged
   */
  public synchronized void setLowerValue(double aLowerValue) {
    setLowerValueChecked(aLowerValue, false);
  }

  /**
   * Sets the current lower value of this data model. This method applies the following rule:
   * <code>minimum &lt;= aLowerValue &lt;= upperValue &lt;= maximum</code>. If the value does not follow
   * this rule, then it will be adjusted. In case of an adjustment nothing will happen if the lower value of
   * the model wasn't adjusted. In case of an adjustment this method fires a {@link ChangeEvent}.
   *
   * @param aLowerValue the lower value of this data model
   * @param aAdjust flag which will make sure the upper value will never get lower than the lower value
   * @see #setValueIsAdjusting
   * @see #getLowerValue
   * @see #setValues
   * @see #fireStateChanged
   */
  public synchronized void setLowerValueChecked(double aLowerValue, boolean aAdjust) {
    double adjLowerValue;
    // A value at or below the minimum becomes the minimum. With aAdjust, setUpperValue runs first,
    // so upperValue is read after it has been raised. That call fires its own event, so two events
    // may follow.
    if (aLowerValue <= minimum) {
      adjLowerValue = minimum;
    } else if (aLowerValue > upperValue) {
      if (aAdjust) {
        setUpperValue(roundValue(aLowerValue));
      }
      adjLowerValue = upperValue;
    } else {
      adjLowerValue = roundValue(aLowerValue);
    }

    if (adjLowerValue != lowerValue) {
      lowerValue = adjLowerValue;
      fireStateChanged();
    }
  }

  /**
   * Returns the current upper value of this data model.
   *
   * @see #setUpperValue
   * @see #setLowerValue
   */
  public double getUpperValue() {
    return upperValue;
  }

  /**
   * Sets the current upper value of this data model. This method applies the following rule:
   * <code>minimum &lt;= lowerValue &lt;= aUpperValue &lt;= maximum</code>. If the value does not follow
   * this rule, then it will be adjusted. In case of an adjustment nothing will happen if the upper value of
   * the model wasn't adjusted. In case of an adjustment this method fires a {@link ChangeEvent}.
   *
   * @param aUpperValue the upper value of this data model
   * @see #setValueIsAdjusting
   * @see #getUpperValue
   * @see #fireStateChanged
   */
  public synchronized void setUpperValue(double aUpperValue) {
    setUpperValueChecked(aUpperValue, false);
  }

  /**
   * Sets the current upper value of this data model. This method applies the following rule:
   * <code>minimum &lt;= lowerValue &lt;= aUpperValue &lt;= maximum</code>. If the value does not follow
   * this rule, then it will be adjusted. In case of an adjustment nothing will happen if the upper value of
   * the model wasn't adjusted. In case of an adjustment this method fires a {@link ChangeEvent}.
   *
   * @param aUpperValue the upper value of this data model
   * @param aAdjust flag which will make sure the lower value will never get larger than the upper value
   * @see #setValueIsAdjusting
   * @see #getUpperValue
   * @see #fireStateChanged
   */
  public synchronized void setUpperValueChecked(double aUpperValue, boolean aAdjust) {
    double adjUpperValue;
    // A value at or above the maximum becomes the maximum. With aAdjust, setLowerValue runs first,
    // so lowerValue is read after it has been lowered. That call fires its own event, so two
    // events may follow.
    if (aUpperValue >= maximum) {
      adjUpperValue = maximum;
    } else if (aUpperValue < lowerValue) {
      if (aAdjust) {
        setLowerValue(roundValue(aUpperValue));
      }
      adjUpperValue = lowerValue;
    } else {
      adjUpperValue = roundValue(aUpperValue);
    }

    if (adjUpperValue != upperValue) {
      upperValue = adjUpperValue;
      fireStateChanged();
    }
  }

  /**
   * Runs each <code>ChangeListener's</code> <code>stateChanged</code> method.
   */
  private void fireStateChanged() {
    // Listeners are called in registration order with one shared event instance, while the caller
    // still holds this model's lock.
    for (int i = 0; i < listeners.size(); i++) {
      ((ChangeListener)listeners.elementAt(i)).stateChanged(fChangeEvent);
    }
  }

  /**
   * Sets lower and upper value and is optimized for updating both values at once.
   *
   * @param lowerValue the lower range value
   * @param upperValue the upper range value
   */
  public synchronized void setRangeValues(double lowerValue, double upperValue) {

    // Each value is clamped into [minimum, maximum] on its own, without comparing the two. At most
    // one event fires for both. The parameters shadow the fields, hence this. below.
    lowerValue = Math.min(maximum, Math.max(minimum, roundValue(lowerValue)));
    upperValue = Math.min(maximum, Math.max(minimum, roundValue(upperValue)));

    boolean hasChanged = false;

    if (lowerValue != this.lowerValue) {
      this.lowerValue = lowerValue;
      hasChanged = true;
    }

    if (upperValue != this.upperValue) {
      this.upperValue = upperValue;
      hasChanged = true;
    }

    if (hasChanged) {
      fireStateChanged();
    }
  }
}
