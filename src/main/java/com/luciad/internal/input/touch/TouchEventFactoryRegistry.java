package com.luciad.internal.input.touch;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * Groups factories that create instances of {@code TLcdTouchEvent}.
 */
public class TouchEventFactoryRegistry {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TouchEventFactoryRegistry.class.getName());

  /**
   * One generator per device and user pair, created lazily on the first event for that pair and
   * never removed, so click counting state persists across touches from the same source.
   */
  private final HashMap<DeviceUserKey, TouchEventGenerator> factories = new HashMap<DeviceUserKey, TouchEventGenerator>();
  private int clickCountDeltaX;
  private int clickCountDeltaY;
  private int touchCountPeriod;

  public TouchEventFactoryRegistry( int aClickCountDeltaX, int aClickCountDeltaY, int aTouchCountPeriod ) {
    clickCountDeltaX = aClickCountDeltaX;
    clickCountDeltaY = aClickCountDeltaY;
    touchCountPeriod = aTouchCountPeriod;
  }

  /**
   * Creates a touch event with the given parameters.
   * @param aTouchPoint   The touch point.
   * @param aComponent    The component.
   * @param aTimeStamp    The time stamp.
   * @param aTouchDeviceIdentifier The device identifier.
   * @param aTouchDeviceUserIdentifier     The user identifier.
   * @return A touch event with the given parameters.
   */
  public TLcdTouchEvent createTouchEvent(
      TLcdTouchPoint aTouchPoint, Component aComponent,
      long aTimeStamp, long aTouchDeviceIdentifier, String aTouchDeviceUserIdentifier ) {

    // The user identifier must be non-null, because the key calls hashCode and equals on it.
    DeviceUserKey key = new DeviceUserKey( aTouchDeviceIdentifier, aTouchDeviceUserIdentifier );
    TouchEventGenerator factory = factories.get( key );
    if ( factory == null ) {
      log( "Creating a factory for device ID [" + aTouchDeviceIdentifier + "] and user ID [" + aTouchDeviceUserIdentifier + "]" );
      factory = new TouchEventGenerator(aTouchDeviceIdentifier, aTouchDeviceUserIdentifier);
      // A new generator copies the current thresholds. The setters push later changes to
      // generators that already exist, so every generator ends up with the same values whichever
      // path created it.
      factory.setTouchCountDeltaX( getClickCountDeltaX() );
      factory.setTouchCountDeltaY( getClickCountDeltaY() );
      factory.setClickCountPeriod( getTouchCountPeriod() );
      factories.put( key, factory );
    }

    return factory.createEvent( aTouchPoint, aComponent, aTimeStamp );
  }

  /**
   * Returns the maximum delta x between two consecutive gestures for a touch point that can be considered as belonging to a past gesture.
   *
   * @return the maximumGestureWidthDelta maximum delta x between two consecutive gestures for a touch point that can be considered as belonging to a past gesture
   */
  public int getClickCountDeltaX() {
    return clickCountDeltaX;
  }

  /**
   * Sets the maximum delta between two consecutive gestures for a touch point that can be considered as belonging to a past gesture.
   *
   * @param aClickCountDeltaX the maximum delta between two consecutive gestures for a touch point that can be considered as belonging to a past gesture
   *
   * @see #getClickCountDeltaX()
   */
  public void setClickCountDeltaX( int aClickCountDeltaX ) {
    clickCountDeltaX = aClickCountDeltaX;
    // Propagate to every existing generator; without this, generators created earlier would keep
    // the old threshold.
    Collection<TouchEventGenerator> factories = this.factories.values();
    for ( TouchEventGenerator factory : factories ) {
      factory.setTouchCountDeltaX( aClickCountDeltaX );
    }
  }

  /**
   * Returns the maximum delta y between two consecutive gestures for a touch point that can be considered as belonging to a past gesture.
   *
   * @return the maximumGestureHeightDelta maximum delta y between two consecutive gestures for a touch point that can be considered as belonging to a past gesture
   */
  public int getClickCountDeltaY() {
    return clickCountDeltaY;
  }

  /**
   * Sets the maximum delta between two consecutive gestures for a touch point that can be considered as belonging to a past gesture.
   *
   * @param aClickCountDeltaY the maximum delta between two consecutive gestures for a touch point that can be considered as belonging to a past gesture
   *
   * @see #getClickCountDeltaY()
   */
  public void setClickCountDeltaY( int aClickCountDeltaY ) {
    clickCountDeltaY = aClickCountDeltaY;
    Collection<TouchEventGenerator> factories = this.factories.values();
    for ( TouchEventGenerator factory : factories ) {
      factory.setTouchCountDeltaY( aClickCountDeltaY );
    }
  }

  /**
   * Returns the maximum time between two button up or button down touch events to be considered as a multi click event.
   *
   * @return The maximum time between two button up or button down touch events to be considered as a multi click event
   */
  public int getTouchCountPeriod() {
    return touchCountPeriod;
  }

  /**
   * Sets the maximum delta between two button up or button down touch events to be considered as a multi click event.
   * @param aTouchCountPeriod the maximum delta between two button up or button down touch events to be considered as a multi click event
   *
   * @see #getTouchCountPeriod()
   */
  public void setTouchCountPeriod( int aTouchCountPeriod ) {
    touchCountPeriod = aTouchCountPeriod;
    Collection<TouchEventGenerator> factories = this.factories.values();
    for ( TouchEventGenerator factory : factories ) {
      factory.setClickCountPeriod( aTouchCountPeriod );
    }
  }

  /**
   * Returns the registered factories.
   * @return The registered factories.
   */
  Collection<TouchEventGenerator> getFactories() {
    // Read-only view over the map values, so it reflects generators added after the call.
    return Collections.unmodifiableCollection(factories.values());
  }

  private void log( String aMessage ) {
    if ( LOGGER.isTraceEnabled() ) {
      LOGGER.trace( aMessage );
    }
  }

  private static class DeviceUserKey {
    private final long deviceId;
    private final String userId;

    private DeviceUserKey(long aTouchDeviceIdentifier, String aUserIdentifier ) {
      deviceId = aTouchDeviceIdentifier;
      userId = aUserIdentifier;
    }

    @Override
    public boolean equals( Object aObject ) {
      if ( this == aObject ) {
        return true;
      }
      // Exact class comparison, so only DeviceUserKey instances can be equal.
      if ( aObject == null || getClass() != aObject.getClass() ) {
        return false;
      }

      DeviceUserKey that = (DeviceUserKey) aObject;

      return deviceId == that.deviceId && userId.equals( that.userId );
    }

    @Override
    public int hashCode() {
      // Combines in a long and keeps the low 32 bits. For example, deviceId 2 and a userId hash of
      // 5 give 31 * 2 + 5 = 67. Equal keys share deviceId and an equal userId, so they hash alike.
      long result = deviceId;
      result = 31 * result + userId.hashCode();
      return new Long( result ).intValue();
    }
  }
}
