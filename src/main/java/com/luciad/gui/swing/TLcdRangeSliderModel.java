package com.luciad.gui.swing;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is used by the {@link TLcdRangeSlider} class to store values.
 * The model contains following properties:
 * <ol>
 * <li>The lower bound of the range which can be selected by this slider.
 * <li>The upper bound of the range which can be selected by this slider.
 * <li>The lower bound of the range as it is displayed by the slider.
 * <li>The upper bound of the range as it is displayed by the slider.
 * </ol>
 * The bounds of the range which is displayed by the slider must fit into the
 * bounds of the range as defined by the model.
 * <p>
 * Furthermore a precision can be set which, when enabled, is applied to the
 * values set in the model.
 * </p>
 *
 * @see TLcdRangeSlider
 */
public class TLcdRangeSliderModel {

  // -------------------------------------------------------
  //
  //                 Installation instance vars
  //
  // -------------------------------------------------------
  private boolean fUsePrecision = false;
  /**
   * Number of decimal digits kept when precision is used; it can be negative. Example: 2 gives a
   * scale of 100, so 3.14159 becomes 3.14.
   */
  private int fPrecision = 0;
  private double fPrecisionScale = 1.0;

  /**
   * Actual minimum (low value) bounding limit including negative sign
   */
  private double fMinimum;
  /**
   * Actual maximum (high value) bounding limit including negative sign
   */
  private double fMaximum;
  /**
   * Leftmost (or bottom) low rectangle position value corresponding to the position of the slider
   */
  private double fRangeMinimum;
  /**
   * Rightmost (or top) high rectangle position value corresponding to the position of the slider
   */
  private double fRangeMaximum;

  // -------------------------------------------------------
  //
  //                 Runtime instance vars
  //
  // -------------------------------------------------------
  /**
   * Value has changed listeners
   */
  private Vector fChangeListeners = null;
  /**
   * Notes when the user is actually dragging the slider.
   */
  private boolean fValueIsAdjusting = false;
  /**
   * Notifies all listeners of changes.
   */
  private ChangeEvent fChangeEvent = new ChangeEvent(this);

  // -------------------------------------------------------
  //
  //                 Initialisation
  //
  // -------------------------------------------------------

  /**
   * Constructs the model with a minimum and maximum bounding limit.
   * The range bounds are equal to the min and max bounds respectively.
   *
   * @param aMin the lower bounding limit
   * @param aMax the upper bounding limit
   */
  public TLcdRangeSliderModel(double aMin, double aMax) {
    // Unlike setProperties, neither constructor clamps or rounds its arguments, so a model can
    // start with min > max or a range outside the bounds.
    fChangeListeners = new Vector();
    fMinimum = aMin;
    fMaximum = aMax;
    fRangeMinimum = aMin;
    fRangeMaximum = aMax;
  }

  /**
   * Constructs the model with a set of bounding limits and a range.
   *
   * @param aMin      the lower bounding limit.
   * @param aMax      the upper bounding limit.
   * @param aRangeMin the lower range limit
   * @param aRangeMax the upper range limit
   */
  public TLcdRangeSliderModel(double aMin, double aMax, double aRangeMin, double aRangeMax) {
    fChangeListeners = new Vector();
    fMinimum = aMin;
    fMaximum = aMax;
    fRangeMinimum = aRangeMin;
    fRangeMaximum = aRangeMax;
  }

  /**
   * Adds a <code>ChangeListener</code> to the slider.
   *
   * @param aChangeListener the <code>ChangeListener</code> to add to the component
   * @see #removeChangeListener
   */
  public void addChangeListener(ChangeListener aChangeListener) {
    fChangeListeners.addElement(aChangeListener);
  }

  /**
   * Removes a <code>ChangeListener</code> from the slider.
   *
   * @param aChangeListener the <code>ChangeListener</code> to remove from the component
   * @see #addChangeListener
   */
  public void removeChangeListener(ChangeListener aChangeListener) {
    fChangeListeners.removeElement(aChangeListener);
  }

  /**
   * Sets the state of the value adjusting flag. <code>valueIsAdjusting</code>
   * specifies whether this class holds the actual value. When the minimum or
   * maximum values have been changed and the operation is not over, the value of
   * this property is <code>true</code>. For example, it is true while the user is
   * dragging the view. When the dragging operation
   * has finished, this property is set to <code>false</code> and all
   * <code>ChangeListener</code>s are notified of the modification.
   *
   * @param aValueIsAdjusting true when the value is being adjusted.
   */
  public void setValueIsAdjusting(boolean aValueIsAdjusting) {
    if (fValueIsAdjusting != aValueIsAdjusting) {
      fValueIsAdjusting = aValueIsAdjusting;
      // Listeners are notified only when adjusting ends, not when it starts.
      if (!fValueIsAdjusting) {
        // Notify all listeners of changes
        fireStateChanged();
      }
    }
  }

  /**
   * Returns whether or not this class holds the actual value.
   *
   * @return true when the value is being adjusted, false otherwise
   * @see #setValueIsAdjusting
   */
  public boolean getValueIsAdjusting() {
    return fValueIsAdjusting;
  }

  /**
   * Gets the minimum bounding limit.
   *
   * @return the minimum value
   */
  public double getMinimum() {
    return fMinimum;
  }

  /**
   * Sets the minimum.
   */
  public synchronized void setMinimum(double aMinimum) {
    // The new minimum is rounded before the comparison, so a value that rounds to the current
    // minimum changes nothing and fires no event.
    double newMinimum = applyPrecision(aMinimum);
    if (newMinimum != fMinimum) {
      fMinimum = newMinimum;
      // The range maximum, the range minimum and the maximum are raised to the new minimum, so min
      // <= rangeMin <= rangeMax <= max still holds. Example: bounds [0,10], range [2,5],
      // setMinimum(7) gives range [7,7] and bounds [7,10].
      if (fMinimum > fRangeMaximum) {
        fRangeMaximum = fMinimum;
      }
      if (fMinimum > fRangeMinimum) {
        fRangeMinimum = fMinimum;
      }
      if (fMinimum > fMaximum) {
        fMaximum = fMinimum;
      }
      fireStateChanged();
    }
  }

  /**
   * Gets the upper bounding limit.
   *
   * @return the maximum value
   */
  public double getMaximum() {
    return fMaximum;
  }

  /**
   * Sets all of the <code>TLcdRangeSliderModel</code>'s properties using valid values.
   *
   * @param aMinimum         a double giving the minimum value
   * @param aMaximum         a double giving the maximum value
   * @param aRangeMinimum    a double giving the range minimum value
   * @param aRangeMaximum    a double giving the range maximum value
   * @param aValueIsAdjusting a boolean, true if a series of changes are in
   *                         in transition
   * @see #getMinimum
   * @see #setMinimum
   * @see #getMaximum
   * @see #setMaximum
   * @see #getRangeMinimum
   * @see #setRangeMinimum
   * @see #getRangeMaximum
   * @see #setRangeMaximum
   * @see #getValueIsAdjusting
   * @see #setValueIsAdjusting
   */
  public synchronized void setProperties(double aMinimum, double aMaximum, double aRangeMinimum,
                                         double aRangeMaximum,
                                         boolean aValueIsAdjusting) {

    // Clamping happens before rounding, so the rounded range values can fall just outside the
    // rounded bounds.
    if (aMinimum > aMaximum) {
      aMinimum = aMaximum;
    }
    aRangeMinimum = (aRangeMinimum < aMinimum) ? aMinimum : ((aRangeMinimum > aMaximum) ? aMaximum : aRangeMinimum);
    aRangeMaximum = (aRangeMaximum > aMaximum) ? aMaximum : ((aRangeMaximum < aMinimum) ? aMinimum : aRangeMaximum);
    if (aRangeMaximum < aRangeMinimum) {
      aRangeMaximum = aRangeMinimum;
    }

    aMinimum = applyPrecision(aMinimum);
    aMaximum = applyPrecision(aMaximum);
    aRangeMinimum = applyPrecision(aRangeMinimum);
    aRangeMaximum = applyPrecision(aRangeMaximum);

    // A change of the adjusting flag alone also counts as a change and fires an event.
    boolean is_changed = aMinimum != fMinimum ||
                         aMaximum != fMaximum ||
                         aRangeMinimum != fRangeMinimum ||
                         aRangeMaximum != fRangeMaximum ||
                         fValueIsAdjusting != aValueIsAdjusting;


    if (is_changed) {
      fMinimum = aMinimum;
      fMaximum = aMaximum;
      fRangeMinimum = aRangeMinimum;
      fRangeMaximum = aRangeMaximum;
      fValueIsAdjusting = aValueIsAdjusting;
      fireStateChanged();
    }

  }

  /**
   * Returns the precision to be used for the values of the model.
   *
   * @return the precision to be used.
   */
  public int getPrecision() {
    return fPrecision;
  }

  /**
   * Sets the precision to be used for the values of the model.
   *
   * @param aPrecision the precision to be used.
   */
  public void setPrecision(int aPrecision) {
    fPrecision = aPrecision;
    // The scale is updated even when precision is not used, so turning it on later applies the
    // current precision.
    fPrecisionScale = Math.pow(10, fPrecision);
  }

  private double applyPrecision(double aValue) {
    if (fUsePrecision) {
      // Rounds half up to the nearest multiple of 10^-precision. Example: precision 1 and 2.25
      // gives round(22.5) = 23, so 2.3.
      return Math.round(aValue * fPrecisionScale) / fPrecisionScale;
    } else {
      return aValue;
    }
  }

  /**
   * If true, the precision is used. By default precision is NOT used.
   *
   * @return true if precision is used, false otherwise.
   */
  public boolean getUsePrecision() {
    return fUsePrecision;
  }

  /**
   * Sets the precision flag.
   *
   * @param aUsePrecision true if the precision is applied, false otherwise.
   */
  public void setUsePrecision(boolean aUsePrecision) {
    // Turning precision on does not round values that are already stored; only values set
    // afterwards are rounded.
    fUsePrecision = aUsePrecision;
  }

  /**
   * Sets the maximum.
   */

  public synchronized void setMaximum(double aMaximum) {
    double newMaximum = applyPrecision(aMaximum);
    if (newMaximum != fMaximum) {
      fMaximum = newMaximum;
      // Mirrors setMinimum: the range bounds and the minimum are lowered to the new maximum.
      if (fMaximum < fRangeMaximum) {
        fRangeMaximum = fMaximum;
      }
      if (fMaximum < fRangeMinimum) {
        fRangeMinimum = fMaximum;
      }
      if (fMaximum < fMinimum) {
        fMinimum = fMaximum;
      }
      fireStateChanged();
    }
  }

  /**
   * Gets the lower range bounding limit.
   *
   * @return the range minimum value
   */
  public double getRangeMinimum() {
    return fRangeMinimum;
  }

  /**
   * Set the leftmost (low value) rectangle position, constrained between
   * the minimum and the range maximum, applying the precision if it is used.
   *
   * @param aRangeMinimum a new minimum
   * @see #setRangeMinimum(double, boolean)
   */
  public synchronized void setRangeMinimum(double aRangeMinimum) {
    setRangeMinimum(aRangeMinimum, false);
  }

  /**
   * Set the leftmost (low value) rectangle position, constrained between
   * the minimum and the range maximum, applying the precision if it is used.
   * The value of the other range bound will be set if requested.
   *
   * @param aRangeMinimum a new value for the lower range limit.
   * @param aAdjustMaximum true if the other range bound must be set
   *                      when the new lower bound is bigger.
   *                      false otherwise.
   */
  public synchronized void setRangeMinimum(double aRangeMinimum, boolean aAdjustMaximum) {
    double newMinimum;

    // A value at or below the bound is clamped to the bound without rounding.
    if (aRangeMinimum <= fMinimum) { // Insure minimum limit
      newMinimum = fMinimum;
    } else if (aRangeMinimum > fRangeMaximum) { // Insure minimum limit is <= maximum
      if (aAdjustMaximum) {
        // The maximum is raised first, so that the range maximum read on the next line is already
        // the new value and the minimum can follow it. Without adjusting, the minimum stops at the
        // current range maximum.
        setRangeMaximum(applyPrecision(aRangeMinimum));
      }
      newMinimum = fRangeMaximum;
    } else { // apply the precision
      newMinimum = applyPrecision(aRangeMinimum);
    }

    if (newMinimum != fRangeMinimum) {
      fRangeMinimum = newMinimum;
      fireStateChanged();
    }
  }

  /**
   * Gets the upper range bounding limit.
   *
   * @return the range maximum value
   */
  public double getRangeMaximum() {
    return fRangeMaximum;
  }

  /**
   * Set the rightmost rectangle position (high value), constrained between
   * the range minimum and the maximum, applying the precision if it is used.
   *
   * @param aRangeMaximum new value
   * @see #setRangeMaximum(double, boolean)
   */
  public synchronized void setRangeMaximum(double aRangeMaximum) {
    setRangeMaximum(aRangeMaximum, false);
  }

  /**
   * Set the rightmost rectangle position (high value), constrained between
   * the range minimum and the maximum, applying the precision if it is used.
   * The value of the other range bound will be set if requested.
   *
   * @param aRangeMaximum new value
   * @param aAdjustMinimum true if the other range bound must be set
   *                      when the new upper bound is smaller.
   *                      false otherwise.
   */
  public synchronized void setRangeMaximum(double aRangeMaximum, boolean aAdjustMinimum) {
    double newMaximum;

    if (aRangeMaximum >= fMaximum) {  // Insure maximum limit
      newMaximum = fMaximum;
    } else if (aRangeMaximum < fRangeMinimum) {  // Insure lower range max
      if (aAdjustMinimum) {
        // Mirrors setRangeMinimum: the minimum is lowered first, so the range minimum read on the
        // next line is already updated.
        setRangeMinimum(applyPrecision(aRangeMaximum));
      }
      newMaximum = fRangeMinimum;
    } else {  // apply the precision
      newMaximum = applyPrecision(aRangeMaximum);
    }

    if (newMaximum != fRangeMaximum) {
      fRangeMaximum = newMaximum;
      fireStateChanged();
    }
  }

  /**
   * Runs each <code>ChangeListener</code>'s stateChanged method.
   *
   * @see #setValueIsAdjusting
   */
  private void fireStateChanged() {
    for (int i = 0; i < fChangeListeners.size(); i++) {
      ChangeListener listener = (ChangeListener) fChangeListeners.elementAt(i);
      listener.stateChanged(fChangeEvent);
    }
  }

  /**
   * Set rectangle positions.
   * Both positions are limited to the minimum and maximum of the model.
   * This routine implements precision.
   *
   * @param min Minimum range position
   * @param max Maximum range position
   */
  public synchronized void setRange(double min, double max) {
    // Fix within limits

    double newMinimum = Math.min(fMaximum, Math.max(fMinimum, applyPrecision(min)));
    // Each value is clamped to the bounds separately, but min <= max is not enforced, so reversed
    // arguments give rangeMin > rangeMax.
    double newMaximum = Math.min(fMaximum, Math.max(fMinimum, applyPrecision(max)));

    if (newMinimum != fRangeMinimum || newMaximum != fRangeMaximum) {
      fRangeMinimum = newMinimum;
      fRangeMaximum = newMaximum;

      fireStateChanged();
    }
  }
}
