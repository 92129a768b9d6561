/*
 * Range slider model that keeps its own minimum, maximum and selected range rather than the
 * superclass's state, and can round every bound it stores to a set number of decimals. The bound
 * and range setters round through getValue, clamp against the other bounds, and notify the model's
 * own listener list with the one shared ChangeEvent only when a stored value changes. The range
 * setters keep the two range ends at least minimumDistance apart. setMinimum and setMaximum push
 * the other values aside to leave that much room. setPrecision and setUsePrecision affect only
 * later calls; values already stored are not re-rounded.
 */
package selveria.cfmu.map.vertical.layered;

import com.luciad.gui.swing.TLcdRangeSliderModel;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The same as TLcdRangeSliderModel but with the extra function setPrecision()
 */
public class TVVRangeSliderModel
    extends TLcdRangeSliderModel {

  /**
   * Smallest gap the range setters keep between rangeMinimum and rangeMaximum, and the room
   * setMinimum and setMaximum leave next to the bound they set.
   */
  private double minimumDistance;
  /**
   * While false, getValue passes values through unrounded; this is the state after construction.
   */
  private boolean usePrecision = false;
  /**
   * Only the change from true to false notifies listeners, see setValueIsAdjusting.
   */
  private boolean valueIsAdjusting;
  private int precision = 0;
  /**
   * Cached factor of 10 to the power precision used by getValue; 1 matches precision 0.
   */
  private double precision10 = 1;
  /**
   * The overridden accessors read and write these four fields instead of the superclass's state.
   */
  private double minimum;
  private double maximum;
  private double rangeMinimum;
  private double rangeMaximum;
  /**
   * The model's own listener list, separate from the superclass's; dispose sets it to null, which
   * removeChangeListener checks for.
   */
  private Vector<ChangeListener> eventListeners = null;
  /**
   * One event instance, with this model as source, reused for every notification.
   */
  private ChangeEvent changeEvent;

  public TVVRangeSliderModel(double aMinimum, double aMaximum, double aMinimumDistance) {
    super(aMinimum, aMaximum);
    valueIsAdjusting = false;
    changeEvent = new ChangeEvent(this);
    eventListeners = new Vector<ChangeListener>();
    minimumDistance = aMinimumDistance;
    // usePrecision is still false here, so the bounds are stored unrounded and the whole span
    // starts selected.
    setProperties(aMinimum, aMaximum, aMinimum, aMaximum, false);
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#addChangeListener(javax.swing.event.ChangeListener)
   */
  public void addChangeListener(ChangeListener changelistener) {
    eventListeners.addElement(changelistener);
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#removeChangeListener(javax.swing.event.ChangeListener)
   */
  public void removeChangeListener(ChangeListener changelistener) {
    if (eventListeners != null) {
      eventListeners.removeElement(changelistener);
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setValueIsAdjusting(boolean)
   */
  public void setValueIsAdjusting(boolean flag) {
    // Only a real change in the flag counts, and listeners are told only when adjusting ends;
    // switching it on fires nothing.
    if (valueIsAdjusting != flag) {
      valueIsAdjusting = flag;
      if (!valueIsAdjusting) {
        fireChangeEvent();
      }
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#getValueIsAdjusting()
   */
  public boolean getValueIsAdjusting() {
    return valueIsAdjusting;
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#getMinimum()
   */
  public double getMinimum() {
    return minimum;
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setMinimum(double)
   */
  public synchronized void setMinimum(double aMinimum) {
    double newMinimum = getValue(aMinimum);
    if (newMinimum != minimum) {
      minimum = newMinimum;
      // rangeMaximum, rangeMinimum and maximum are each raised to at least the new minimum plus
      // minimumDistance. For example, with a distance of 10 and a new minimum of 100, a
      // rangeMinimum of 95 becomes 110.
      double adjustedMinimum = getValue(newMinimum + minimumDistance);
      if (adjustedMinimum > rangeMaximum) {
        rangeMaximum = adjustedMinimum;
      }
      if (adjustedMinimum > rangeMinimum) {
        rangeMinimum = adjustedMinimum;
      }
      if (adjustedMinimum > maximum) {
        maximum = adjustedMinimum;
      }
      fireChangeEvent();
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#getMaximum()
   */
  public double getMaximum() {
    return maximum;
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setMaximum(double)
   */
  public synchronized void setMaximum(double aMaximum) {
    double newMaximum = getValue(aMaximum);
    if (newMaximum != maximum) {
      maximum = newMaximum;
      // Mirror of setMinimum: rangeMaximum, rangeMinimum and minimum are each lowered to at most
      // the new maximum minus minimumDistance.
      double adjustedMaximum = getValue(newMaximum - minimumDistance);
      if (adjustedMaximum < rangeMaximum) {
        rangeMaximum = adjustedMaximum;
      }
      if (adjustedMaximum < rangeMinimum) {
        rangeMinimum = adjustedMaximum;
      }
      if (adjustedMaximum < minimum) {
        minimum = adjustedMaximum;
      }
      fireChangeEvent();
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#getRangeMinimum()
   */
  public double getRangeMinimum() {
    return rangeMinimum;
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setRangeMinimum(double)
   */
  public synchronized void setRangeMinimum(double aRangeMinimum) {
    // The one-argument form passes false, so when setRangeMaximum(double, boolean) calls it,
    // rangeMaximum is not pushed back and the two setters cannot recurse.
    setRangeMinimum(aRangeMinimum, false);
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setRangeMinimum(double, boolean)
   */
  public synchronized void setRangeMinimum(double aRangeMinimum, boolean aAdjustMaximum) {
    // The request is clamped into [minimum, maximum] before rounding.
    double newRangeMinimum = getValue(Math.max(Math.min(aRangeMinimum, maximum), minimum));

    // With aAdjustMaximum, rangeMaximum is pushed up first; that call clamps to maximum and may
    // fire its own event. For example, with 0..100, distance 10 and rangeMaximum 50, asking for 45
    // moves rangeMaximum to 55 and keeps 45.
    if ((rangeMaximum - newRangeMinimum < minimumDistance) && aAdjustMaximum) {
      setRangeMaximum(getValue(newRangeMinimum + minimumDistance));
    }
    // If the gap is still short, because no adjustment was asked or rangeMaximum hit maximum, this
    // end gives way: in the example above with false, 45 becomes 40.
    if (rangeMaximum - newRangeMinimum < minimumDistance) {
      newRangeMinimum = getValue(rangeMaximum - minimumDistance);
    }
    if (newRangeMinimum != rangeMinimum) {
      rangeMinimum = newRangeMinimum;
      fireChangeEvent();
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#getRangeMaximum()
   */
  public double getRangeMaximum() {
    return rangeMaximum;
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setRangeMaximum(double)
   */
  public synchronized void setRangeMaximum(double aMaximum) {
    setRangeMaximum(aMaximum, false);
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setRangeMaximum(double, boolean)
   */
  public synchronized void setRangeMaximum(double aRangeMaximum, boolean aAdjustMinimum) {
    // Mirror of setRangeMinimum: the request is clamped and rounded, rangeMinimum is optionally
    // pushed down, and otherwise this end moves up to rangeMinimum plus minimumDistance.
    double newRangeMaximum = getValue(Math.max(Math.min(aRangeMaximum, maximum), minimum));

    if ((newRangeMaximum - rangeMinimum < minimumDistance) && aAdjustMinimum) {
      setRangeMinimum(getValue(newRangeMaximum - minimumDistance));
    }
    if (newRangeMaximum - rangeMinimum < minimumDistance) {
      newRangeMaximum = getValue(rangeMinimum + minimumDistance);
    }
    if (newRangeMaximum != rangeMaximum) {
      rangeMaximum = newRangeMaximum;
      fireChangeEvent();
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setProperties(double, double, double, double, boolean)
   */
  public synchronized void setProperties(double aMinimum, double aMaximum, double aRangeMinimum, double aRangeMaximum, boolean aValueIsAdjusting) {
    // Inputs are normalised before rounding. Minimum is capped at maximum, and both range ends are
    // clamped into [minimum, maximum]; with 0..100, -5 becomes 0 and 120 becomes 100. Then
    // rangeMaximum is raised to rangeMinimum. Unlike the range setters, no minimumDistance is
    // applied here.
    if (aMinimum > aMaximum) {
      aMinimum = aMaximum;
    }
    aRangeMinimum = aRangeMinimum >= aMinimum ? (aRangeMinimum <= aMaximum ? aRangeMinimum : aMaximum) : aMinimum;
    aRangeMaximum = aRangeMaximum <= aMaximum ? (aRangeMaximum >= aMinimum ? aRangeMaximum : aMinimum) : aMaximum;
    if (aRangeMaximum < aRangeMinimum) {
      aRangeMaximum = aRangeMinimum;
    }
    aMinimum = getValue(aMinimum);
    aMaximum = getValue(aMaximum);
    aRangeMinimum = getValue(aRangeMinimum);
    aRangeMaximum = getValue(aRangeMaximum);
    // All five values, the adjusting flag included, are compared, so any combination of changes
    // fires one event and no change fires none.
    boolean flag1 = aMinimum != minimum || aMaximum != maximum || aRangeMinimum != rangeMinimum || aRangeMaximum != rangeMaximum || valueIsAdjusting != aValueIsAdjusting;
    if (flag1) {
      minimum = aMinimum;
      maximum = aMaximum;
      rangeMinimum = aRangeMinimum;
      rangeMaximum = aRangeMaximum;
      valueIsAdjusting = aValueIsAdjusting;
      fireChangeEvent();
    }
  }

  /* (non-Javadoc)
   * @see com.luciad.gui.swing.TLcdRangeSliderModel#setRange(double, double)
   */
  public synchronized void setRange(double aRangeMinimum, double aRangeMaximum) {
    // Both ends are rounded first, then clamped into [minimum, maximum].
    double newMinimum = Math.min(maximum, Math.max(minimum, getValue(aRangeMinimum)));
    double newMaximum = Math.min(maximum, Math.max(minimum, getValue(aRangeMaximum)));
    // A range that is too narrow is widened evenly around its midpoint, then shifted up if it
    // falls below minimum. With 0..100 and distance 10, asking for (2, 4) gives midpoint 3, then
    // -2..8, then 0..10.
    if (newMaximum - newMinimum < minimumDistance) {
      double middle = (newMaximum + newMinimum) / 2;
      double halfDistance = minimumDistance / 2;
      newMinimum = middle - halfDistance;
      newMaximum = middle + halfDistance;
      double distanceToMinimum = minimum - newMinimum; // do we have to stay within minimum
      if (distanceToMinimum > 0) {
        newMinimum = minimum;
        newMaximum += distanceToMinimum;
      }
    }
    if (newMinimum != rangeMinimum || newMaximum != rangeMaximum) {
      rangeMinimum = newMinimum;
      rangeMaximum = newMaximum;
      fireChangeEvent();
    }
  }

  public int getPrecision() {
    return precision;
  }

  /**
   * Set the precision
   *
   * @param aPrecision the number of decimals values are rounded to
   */
  public void setPrecision(int aPrecision) {
    // A negative precision also works: -2 gives a factor of 0.01, so values round to hundreds.
    // Stored values are not re-rounded and listeners are not told.
    precision = aPrecision;
    precision10 = Math.pow(10, precision);
  }

  /**
   * In some use cases when the min and max values are ends of the range, rounding or precision is wanted.
   * However when the min and max values are RELATIVE to other scales, (e.g. range is e.g. 190KTAS - 360 KTAS,
   * or range is e.g. 150ft - 400ft), then precision is very much UNwanted.
   */
  public boolean getUsePrecision() {
    return usePrecision;
  }

  public void setUsePrecision(boolean aUsePrecision) {
    // Affects only later setter calls; values already stored keep their current rounding.
    usePrecision = aUsePrecision;
  }

  private double getValue(double aValue) {
    if (usePrecision) {
      // For example, precision 1 gives a factor of 10, so 12.34 becomes round(123.4) / 10 = 12.3.
      return Math.round(aValue * precision10) / precision10;
    }
    return aValue;
  }

  // Fire change event
  private void fireChangeEvent() {
    // Every listener receives the same changeEvent instance, in the order it was added.
    for (int i=0; i<eventListeners.size(); i++) {
      ChangeListener changelistener = eventListeners.elementAt(i);
      changelistener.stateChanged(changeEvent);
    }
  }

  /**
   * Cleanup
   */
  public void dispose() {
    changeEvent = null;
    eventListeners.clear();
    eventListeners = null;
  }
}
