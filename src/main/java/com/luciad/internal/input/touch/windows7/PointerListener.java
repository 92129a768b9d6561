package com.luciad.internal.input.touch.windows7;

import java.awt.Component;

/**
 * Listener for the low-level pointer events dispatched by the {@link TLcdWindowsTouchEventDispatcher}.
 */
public interface PointerListener {

  /**
  * A bit mask value indicating a move has occured during the event
  */
  public final static int FLAG_MOVE = 0x00000001; // POINTER_MOVE
  /**
  * A bit mask value indicating that it was the down event
  */
  public final static int FLAG_DOWN = 0x00000002; // POINTER_DOWN
  /**
  * A bit mask value indicating that it was an up event
  */
  public final static int FLAG_UP = 0x00000004; // POINTER_UP
  /**
  * A bit mask value indicating that it was an in range event
  */
  public final static int FLAG_INRANGE = 0x00000008; // POINTER_INRANGE
  /**
  * A bit mask value indicating that there was contact
  */
  public final static int FLAG_INCONTACT = 0x00000010; // POINTER_INCONTACT
  /**
  * A bit mask value that indicates that this the primary contact
  */
  public final static int FLAG_PRIMARY = 0x00000020; // POINTER_PRIMARY
  /**
  * A bit mask value indicating that the hand palm contacted the screen
  */
  public final static int FLAG_HAND_PALM = 0x00000080;

  /**
   * A bit mask used to mask out all but the movement part of the flags
   * returned by the event
   */
  public final static int MASK_MOVE = 0x00000001;

  /**
   * A bit mask used to mask out all but the down part of the flags
   * returned by the event
   */
  public final static int MASK_DOWN = 0x00000002;

  /**
   * A bit mask used to mask out all but the up part of the flags
   * returned by the event
   */
  public final static int MASK_UP = 0x00000004;

  /**
   * Method called by the TLcdWindowsTouchEventDispatcher when a pointer
   * event occurs.
   *
   * @param aComponent the {@link Component} that received the pointer event
   * @param aX the x value of the touch event pointer, relative to the component
   * @param aY the y value of the touch event pointer, relative to the component
   * @param aPointerType the type of the pointer
   * @param aPointerId the ID of the pointer that caused the event
   * @param aTouchFlags the type of touch event that has occured -- move, up, or down
   * @param aTimeStampLow the low part of the time stamp
   * @param aTimeStampHigh the high part of the time stamp
   * @param aPressure the pressure value of the touch event pointer
   * @param aOrientation the orientation of the touch event pointer
   */
  public void onPointerEvent(Component aComponent,
                             double aX,
                             double aY,
                             long aPointerType,
                             long aPointerId,
                             long aTouchFlags,
                             long aTimeStampLow,
                             long aTimeStampHigh,
                             long aPressure,
                             long aOrientation);
}
