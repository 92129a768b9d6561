package com.luciad.view.swing;

import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;
import com.luciad.util.ChangeSupport;

/**
 * <p>
 * This class is used with the ALcdBalloonManager class to describe the source of a balloon.
 * It provides additional information that can be used by the contents providers to build the view.
 * </p>
 *
 */
public abstract class BalloonTarget {
  private Object object;
  private String typeName;
  /**
   * The manager adds its state listener here while this target is shown and removes it when
   * another target is shown.
   */
  private ChangeSupport listeners = new ChangeSupport();

  /**
   * Private so every subclass must pass an object and type name; neither changes afterwards, as
   * there are no setters.
   */
  private BalloonTarget() {
  }

  protected BalloonTarget(Object object, String typeName) {
    this.object = object;
    this.typeName = typeName;
  }

  /**
   * Adds a change listener which will be notified of any change of state in the object.
   */
  public void addChangeListener(ChangeListener2 changeListener) {
    listeners.addChangeListener(changeListener);
  }

  /**
   * Removes a change listener.
   */
  public void removeChangeListener(ChangeListener2 changeListener) {
    listeners.removeChangeListener(changeListener);
  }

  /**
   * Fire change events to the registered listeners.
   */
  public void fireEvent(ChangeEvent2 event) {
    // Public so code outside the target, such as the weak model listener, can notify the balloon
    // of changes.
    listeners.fireChange(event);
  }

  /**
   * Returns the object for which a balloon is required.
   */
  public Object getObject() {
    return object;
  }

  /**
   * Returns the type name of the balloon target. Contents providers may use this information
   * as part of their selection logic.
   */
  public String getTypeName() {
    return typeName;
  }
}
