package com.luciad.internal.input.touch.windows7;

import java.awt.Component;

/**
 * Interface for the gesture listener. The {@link #onGestureEvent(Component, long, long, int, int, long, long, long)}
 * method is called by the {@link TLcdWindowsTouchEventDispatcher} when the native touch
 * driver sends gesture events.
 * <p>
 * A {@code GestureListener} must be registered using the {@code addGestureListener()} method of
 * the {@link TLcdWindowsTouchEventDispatcher}.
 * </p>
 */
public interface GestureListener {

  /**
  * Indicates that a gesture has started.
  */
  public static final int GESTURE_BEGIN = 0x00000001;
  /**
  * Indicates that a gesture has ended.
  */
  public static final int GESTURE_END = 0x00000002;
  /**
  * Indicates that a zoom has occured.
  */
  public static final int GESTURE_ZOOM = 0x00000003;
  /**
  * Indicates that a pan has occured.
  */
  public static final int GESTURE_PAN = 0x00000004;
  /**
  * Indicates that a rotation has occured.
  */
  public static final int GESTURE_ROTATE = 0x00000005;
  /**
  * Indicates that a two finger tap has occured.
  */
  public static final int GESTURE_TWO_FINGER_TAP = 0x00000006;
  /**
  * Indicates that a press and tap has occured.
  */
  public static final int GESTURE_PRESS_AND_TAP = 0x00000007;

  /**
   * Method which listens for gesture events from the touch panel
   *
   * @param aComponent the {@link Component} that received the gesture event
   * @param aVersion the version value reported by the driver
   * @param aEventFlags the type of gesture event that occured (begin, end, zoom, etc)
   * @param aX the x location of the gesture
   * @param aY the y location of the gesture
   * @param aControlId the ID of the control that caused the event
   * @param aArg1 the first gesture argument
   * @param aArg2 the second gesture argument
   */
  public void onGestureEvent(Component aComponent,
                             long aVersion,
                             long aEventFlags,
                             int aX,
                             int aY,
                             long aControlId,
                             long aArg1,
                             long aArg2);
}
