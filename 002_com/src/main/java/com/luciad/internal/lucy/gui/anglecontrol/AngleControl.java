package com.luciad.internal.lucy.gui.anglecontrol;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Control for changing an angle.
 */
public class AngleControl extends JComponent {
  private double minimumAngle;
  private double maximumAngle;
  private double fAngle;
  private boolean adjusting;
  /**
   * Tolerance used when comparing angles, so that changes smaller than this fire no event.
   */
  private static final double EPSILON = 1.E-6;
  private final ControlType controlType;

  private final ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
  /**
   * A single event instance is reused for every notification; its source is always this control.
   */
  private final ChangeEvent changeEvent = new ChangeEvent(this);

  /**
   * Creates a new AngleControl.
   *
   * @param controlType  The type of control
   * @param minimumAngle The minimum angle of this control.
   * @param maximumAngle The maximum angle of this control.
   */
  public AngleControl(ControlType controlType, double minimumAngle, double maximumAngle) {
    if (controlType == null) {
      throw new IllegalArgumentException();
    }
    // Equal bounds are allowed, which pins the angle to a single value.
    if (minimumAngle > maximumAngle) {
      throw new IllegalArgumentException("Minimum angle must be smaller than maximum angle");
    }

    this.controlType = controlType;
    this.minimumAngle = minimumAngle;
    this.maximumAngle = maximumAngle;

    // Must run after controlType is assigned, because the UI delegate is chosen from it.
    updateUI();
  }

  public void updateUI() {
    // There is one delegate per control type; a type not listed here leaves the current UI in
    // place.
    if (controlType == ControlType.PITCH) {
      setUI(new PitchControlUI());
    } else if (controlType == ControlType.YAW) {
      setUI(new YawControlUI());
    } else if (controlType == ControlType.ROLL) {
      setUI(new RollControlUI());
    } else if (controlType == ControlType.INVERSE_PITCH) {
      setUI(new InversePitchControlUI());
    } else if (controlType == ControlType.INVERSE_YAW) {
      setUI(new InverseYawControlUI());
    } else if (controlType == ControlType.INVERSE_ROLL) {
      setUI(new InverseRollControlUI());
    }
  }

  /**
   * Returns the value of the angle.
   *
   * @return the value of the angle.
   */
  public double getAngle() {
    return fAngle;
  }

  /**
   * Sets the value of the angle.
   *
   * @param angle the value of the angle.
   */
  public void setAngle(double angle) {
    // The equality check uses the raw argument, not the clamped value. A request outside the range
    // therefore still fires an event if it differs from the current angle, even when clamping
    // leaves the stored angle unchanged.
    if (!anglesEqual(fAngle, angle)) {
      // Example: with bounds -90 and 90, setAngle(120) stores 90.
      fAngle = Math.max(Math.min(angle, maximumAngle), minimumAngle);
      fireChangeEvent();
    }
  }

  /**
   * Returns the minimum angle of this control.
   *
   * @return the minimum angle of this control.
   */
  public double getMinimumAngle() {
    return minimumAngle;
  }

  /**
   * Sets the minimum angle for this control.
   *
   * @param minimumAngle the minimum angle for this control.
   */
  public void setMinimumAngle(double minimumAngle) {
    if (!anglesEqual(this.minimumAngle, minimumAngle)) {
      // Changing a bound does not re-clamp the current angle, and nothing checks the bound against
      // the other one.
      this.minimumAngle = minimumAngle;
      fireChangeEvent();
    }
  }

  /**
   * Returns the maximum angle of this control.
   *
   * @return the maximum angle of this control.
   */
  public double getMaximumAngle() {
    return maximumAngle;
  }

  /**
   * Sets the maximum angle for this control.
   *
   * @param maximumAngle the maximum angle for this control.
   */
  public void setMaximumAngle(double maximumAngle) {
    if (!anglesEqual(this.maximumAngle, maximumAngle)) {
      this.maximumAngle = maximumAngle;
      fireChangeEvent();
    }
  }

  /**
   * Adds a change listener which will be notified when changes to this control occur.
   *
   * @param l a change listener.
   */
  public void addChangeListener(ChangeListener l) {
    changeListeners.add(l);
  }

  /**
   * Removes a change listener.
   *
   * @param l the change listener.
   */
  public void removeChangeListener(ChangeListener l) {
    changeListeners.remove(l);
  }

  /**
   * Returns whether or not this control is currently being modified.
   *
   * @return <code>true</code> if this control is currently being modified, <code>false</code> otherwise.
   */
  public boolean isAdjusting() {
    return adjusting;
  }

  /**
   * Sets whether or not this control is currently being modified. The <code>adjusting</code> parameter is used to signal
   * the UI that this control is being modified as part of a user interaction, so it can give visual cues.
   *
   * @param adjusting whether or not this control is currently being modified.
   */
  public void setAdjusting(boolean adjusting) {
    // An event fires only on a real change, so calling this repeatedly with the same value stays
    // quiet.
    if (this.adjusting != adjusting) {
      this.adjusting = adjusting;
      fireChangeEvent();
    }
  }

  protected double clampAngle(double angle) {
    return Math.max(Math.min(angle, maximumAngle), minimumAngle);
  }

  protected void fireChangeEvent() {
    // Iterates over a copy so that a listener can remove or add itself during notification, as
    // AngleControlChangeListener does.
    for (ChangeListener changeListener : (ArrayList<ChangeListener>) changeListeners.clone()) {
      changeListener.stateChanged(changeEvent);
    }
  }

  static boolean anglesEqual(double angle1, double angle2) {
    // Equal when the two angles differ by at most EPSILON; the second clause is the symmetric form
    // of the first.
    return angle1 >= angle2 - EPSILON && angle1 <= angle2 + EPSILON ||
           angle2 >= angle1 - EPSILON && angle2 <= angle1 + EPSILON;
  }

}
