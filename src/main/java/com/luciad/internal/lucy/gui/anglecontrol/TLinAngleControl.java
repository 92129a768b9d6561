package com.luciad.internal.lucy.gui.anglecontrol;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p/> Custom control to change an angle. There is a variety of instances of this generic
 * component, and calling {@link JComponent#updateUI()} will reinitialize the UI of the control
 * according to the type field chosen upon construction.
 */
public class TLinAngleControl extends JComponent {

  /**
   * Changes within 1e-6 degrees are treated as no change and fire no event.
   */
  private static final double EPSILON = 1e-6;

  public enum Type {
    PITCH, YAW, ROLL, INVERSE_PITCH, INVERSE_YAW, INVERSE_ROLL
  }

  private double minimumAngle;
  private double maximumAngle;
  private double fAngle;
  private boolean adjusting;
  private final Type type;

  private final ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
  private final ChangeEvent fChangeEvent = new ChangeEvent(this);

  public TLinAngleControl(Type aType, double aMinimumAngle, double aMaximumAngle) {
    if (aType == null) throw new IllegalArgumentException();
    // Equal minimum and maximum are accepted.
    if (aMinimumAngle > aMaximumAngle) {
      throw new IllegalArgumentException("Minimum angle must be smaller than maximum angle");
    }

    type = aType;
    minimumAngle = aMinimumAngle;
    maximumAngle = aMaximumAngle;
    // Must run after type is assigned because updateUI dispatches on it.
    updateUI();
  }

  @Override
  public void updateUI() {
    if (type == Type.PITCH) {
      setUI(new PitchControlUI());
    } else if (type == Type.YAW) {
      setUI(new YawControlUI());
    } else if (type == Type.ROLL) {
      setUI(new RollControlUI());
    } else if (type == Type.INVERSE_PITCH) {
      setUI(new InversePitchControlUI());
    } else if (type == Type.INVERSE_YAW) {
      setUI(new InverseYawControlUI());
    } else if (type == Type.INVERSE_ROLL) {
      setUI(new InverseRollControlUI());
    }
  }

  /**
   * Gets the current angle in degrees.
   *
   * @return The current angle in degrees.
   */
  public double getAngle() {
    return fAngle;
  }

  /**
   * Sets the angle in degrees. The angle is clamped between the minimum and maximum angle.
   *
   * @param aAngle The angle to set in degrees.
   */
  public void setAngle(double aAngle) {
    // Compares against the raw argument, not the clamped result. Repeatedly setting 120 with a
    // maximum of 90 keeps the angle at 90 but fires an event each time.
    if (!approximatelyEqual(fAngle, aAngle)) {
      fAngle = Math.max(Math.min(aAngle, maximumAngle), minimumAngle);
      fireChangeEvent();
    }
  }

  /**
   * Gets the minimum angle in degrees that the user can set on this control.
   *
   * @return Minimum angle in degrees.
   */
  public double getMinimumAngle() {
    return minimumAngle;
  }

  /**
   * Sets the minimum angle in degrees that the user can set on this control.
   *
   * @param aMinimumAngle The minimum angle in degrees.
   */
  public void setMinimumAngle(double aMinimumAngle) {
    if (!approximatelyEqual(minimumAngle, aMinimumAngle)) {
      // The current angle is not re-clamped here. It only moves into the new range on the next
      // setAngle.
      minimumAngle = aMinimumAngle;
      fireChangeEvent();
    }
  }

  /**
   * Gets the maximum angle in degrees that the user can set on this control.
   *
   * @return Maximum angle in degrees.
   */
  public double getMaximumAngle() {
    return maximumAngle;
  }

  /**
   * Sets the maximum angle in degrees that the user can set on this control.
   *
   * @param aMaximumAngle The maximum angle in degrees.
   */
  public void setMaximumAngle(double aMaximumAngle) {
    if (!approximatelyEqual(maximumAngle, aMaximumAngle)) {
      maximumAngle = aMaximumAngle;
      fireChangeEvent();
    }
  }

  public void addChangeListener(ChangeListener aListener) {
    changeListeners.add(aListener);
  }

  public void removeChangeListener(ChangeListener aListener) {
    changeListeners.remove(aListener);
  }

  /**
   * Checks if the user is adjusting the angle.
   *
   * @return true if the user is adjusting the angle using the mouse. false otherwise.
   */
  public boolean isAdjusting() {
    return adjusting;
  }

  /**
   * Sets the flag that indicates if the user is adjusting the angle or not. The flag is set to true
   * when the user clicks on the control with the mouse while the control is enabled and the flag is
   * reset when the user releases the mouse. A {@link ChangeEvent} will be fired when the flag
   * changes.
   *
   * @param aAdjusting true if the user is adjusting the angle using the mouse. false otherwise.
   */
  public void setAdjusting(boolean aAdjusting) {
    if (adjusting != aAdjusting) {
      adjusting = aAdjusting;
      fireChangeEvent();
    }
  }

  /**
   * Returns the range limited equivalent of the specified angle.
   *
   * @param aAngle The original angle in degrees.
   * @return The same angle clamped between the minimum and maximum angle.
   */
  protected double clampAngle(double aAngle) {
    // The maximum is applied first, so if minimum exceeds maximum the result is the minimum.
    aAngle = Math.min(aAngle, maximumAngle);
    aAngle = Math.max(aAngle, minimumAngle);
    return aAngle;
  }

  protected void fireChangeEvent() {
    // Iterates over a copy so listeners may remove or re-add themselves during notification, as
    // the panel does. All events share one ChangeEvent instance.
    ArrayList<ChangeListener> listeners = (ArrayList<ChangeListener>) changeListeners.clone();
    Iterator<ChangeListener> it = listeners.iterator();
    while (it.hasNext()) {
      ChangeListener listener = it.next();
      listener.stateChanged(fChangeEvent);
    }
  }

  static boolean approximatelyEqual(double aValue1, double aValue2) {
    // The bound is inclusive. A NaN on either side always compares unequal.
    return aValue1 >= aValue2 - EPSILON && aValue1 <= aValue2 + EPSILON ||
            aValue2 >= aValue1 - EPSILON && aValue2 <= aValue1 + EPSILON;
  }
}
