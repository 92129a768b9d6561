package com.luciad.internal.input.touch.windows7;

import java.awt.Component;

/**
 * Interface for listening to touch events.
 */
public interface TouchListener {

  /** Move touch event flag. */
  public static final int TOUCH_EVENT_MOVE = 0x0001;

  /** Touch down event flag. */
  public static final int TOUCH_EVENT_DOWN = 0x0002;

  /** Touch up event flag. */
  public static final int TOUCH_EVENT_UP = 0x0004;

  /** Touch in range event flag. */
  public static final int TOUCH_EVENT_INRANGE = 0x0008;

  /** Primary touch event flag. */
  public static final int TOUCH_EVENT_PRIMARY = 0x0010;

  /** Touch no coalesce event flag. */
  public static final int TOUCH_EVENT_NOCOALESCE = 0x0020;

  /** touch palm event flag. */
  public static final int TOUCH_EVENT_PALM = 0x0080;

  /** Time mask configuration value flag. */
  public static final int TOUCH_MASK_TIME = 0x0001;

  /** Extra information field mask configuration value flag. */
  public static final int TOUCH_MASK_EXTRAINFO = 0x0002;

  /** Size of contact area mask configuration value flag. */
  public static final int TOUCH_MASK_CONTACTAREA = 0x0004;

  /**
   * Gets called when a touch event occurs on the touch surface.
   *
   * @param aComponent    The touched component.
   * @param aX            The x coordinate of the touch, relative to the touched component.
   * @param aY            The y coordinate of the touch, relative to the touched component.
   * @param aSource       The source of the input.
   * @param dwID          An identifier for the current track.
   * @param dwFlags       The touch event flag, for example TouchListener.TOUCH_EVENT_MOVE.
   * @param dwMask        A mask to configure parameters, such as TOUCH_MASK_TIME.
   * @param dwTime        Specifies the effective time stamp for the touch event.
   * @param cxContact     The width of the estimated region being contacted, in pixels.
   * @param cyContact     The height of the estimated region being contacted, in pixels.
   */
  public void onTouchEvent( Component aComponent, double aX, double aY, long aSource, long dwID, long dwFlags, long dwMask, long dwTime, long cxContact, long cyContact );
}
