package com.luciad.internal.input.touch;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import com.luciad.event.touch.TLcdTouchEvent;
import com.luciad.event.touch.TLcdTouchPoint;

/**
 * Factory that generates touch events from incoming touch points.
 * <p>
 * One {@link TouchEventGenerator} is kept for each encountered (device ID, user ID) pair.
 * </p>
 * <p>
 * If one of the states of the touch points is changed, one new touch event will be generated.
 * Each generated event contains all the touch points received from the source, including those that
 * have not changed state. Moreover, some touch point IDs may be changed to give each touch of the current
 * session a unique ID.
 * </p>
 * <p>
 * Touch points in the STATIONARY state are rejected with an exception.
 * </p>
 *
 * @see TLcdTouchEvent
 * @see TLcdTouchPoint
 */
public class TouchEventFactory {

  private static final com.luciad.util.logging.Logger LOGGER = com.luciad.util.logging.LoggerFactory.getLogger(TouchEventFactory.class.getName());

  /**
   * Contains one TouchEventGenerator for each encountered (device ID, user ID) pair.
   */
  private final HashMap<DeviceUserKey, TouchEventGenerator> touchHandlers = new HashMap<DeviceUserKey, TouchEventGenerator>();

  /**
   * Toolerance interval in pixels in x-direction that may be used when processing touches.
   */
  private int toleranceX;

  /**
   * Toolerance interval in pixels in y-direction that may be used when processing touches.
   */
  private int toleranceY;

  /**
   * Maximum tap count period interval.
   */
  private int clickCountPeriod;

  /**
   * Creates a factory with the given tolerance settings in X and Y direction and the given click count period.
   *
   * @param aToleranceX      the tolerance in pixels in X direction
   * @param aToleranceY      the tolerance in pixels in Y direction
   * @param aClickCountPeriod the click count period
   */
  public TouchEventFactory(int aToleranceX, int aToleranceY, int aClickCountPeriod) {
    toleranceX = aToleranceX;
    toleranceY = aToleranceY;
    clickCountPeriod = aClickCountPeriod;
  }

  /**
   * <p>
   * Creates an {@link TLcdTouchEvent} based on the TLcdTouchPoint that is passed.
   * This method returns <code>null</code> if no touch target is known.
   * </p>
   *
   * @param aTouchPoint a {@link TLcdTouchPoint} to create an event from.
   * @param aSource     the component for which the touch point was reported
   * @param aWhen       the time when the touch was reported
   * @param aDeviceId   the device ID that is linked to the current touch
   * @param aUserId     the user ID corresponding to the current touch
   * @return an {@link TLcdTouchEvent} based on all currently received TLcdTouchPoints.
   */
  public TLcdTouchEvent createTouchEvent(TLcdTouchPoint aTouchPoint, Component aSource, long aWhen, long aDeviceId, String aUserId) {
    // A fresh key per call. Lookup relies on DeviceUserKey equality, not identity.
    DeviceUserKey deviceUserKey = new DeviceUserKey(aDeviceId, aUserId);
    TouchEventGenerator handler = touchHandlers.get(deviceUserKey);
    if (handler == null) {
      logTrace("Creating a factory for device ID [" + aDeviceId + "] and user ID [" + aUserId + "]");
      // The generator's own defaults are overwritten with the factory's current settings.
      handler = new TouchEventGenerator(aDeviceId, aUserId);
      handler.setToleranceX(getToleranceX());
      handler.setToleranceY(getToleranceY());
      handler.setClickCountPeriod(getClickCountPeriod());
      touchHandlers.put(deviceUserKey, handler);
    }

    // Returns null when the generator has no touch target.
    return handler.createTouchEvent(aTouchPoint, aSource, aWhen);
  }

  public int getToleranceX() {
    return toleranceX;
  }

  /**
   * Sets the tolerance interval in pixels in x-direction that may be used when processing touches.
   */
  public void setToleranceX(int aToleranceX) {
    toleranceX = aToleranceX;

    // Existing generators are updated too. Generators created later read the setting at creation.
    for (TouchEventGenerator handler : touchHandlers.values()) {
      handler.setToleranceX(aToleranceX);
    }
  }

  public int getToleranceY() {
    return toleranceY;
  }

  /**
   * Sets the tolerance interval in pixels in y-direction that may be used when processing touches.
   */
  public void setToleranceY(int aToleranceY) {
    toleranceY = aToleranceY;

    for (TouchEventGenerator handler : touchHandlers.values()) {
      handler.setToleranceY(aToleranceY);
    }
  }

  public int getClickCountPeriod() {
    return clickCountPeriod;
  }

  /**
   * Sets the maximum tap count period interval.
   */
  public void setClickCountPeriod(int aClickCountPeriod) {
    clickCountPeriod = aClickCountPeriod;

    for (TouchEventGenerator handler : touchHandlers.values()) {
      handler.setClickCountPeriod(aClickCountPeriod);
    }
  }

  /**
   * Return all registered touch generators.
   *
   * @return all registered touch generators.
   */
  Collection<TouchEventGenerator> getHandlers() {
    // A read-only live view that reflects generators added afterwards.
    return Collections.unmodifiableCollection(touchHandlers.values());
  }


  private void logTrace(String aMessage) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace(aMessage);
    }
  }
}
