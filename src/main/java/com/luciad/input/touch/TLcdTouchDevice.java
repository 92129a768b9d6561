package com.luciad.input.touch;

import com.luciad.internal.input.touch.windows7.TLcdWindowsTouchEventDispatcher;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Singleton class that we can use to configure and acquire information regarding touch support.
 */
public class TLcdTouchDevice {

  private PropertyChangeSupport fPropertyChangeSupport;
  /**
   * Neither default is range-checked. The setters store any int they are given, including zero or
   * negative values.
   */
  private int doubleTapDistanceThreshold = 15;
  private int doubleTapTimeOut = 250;
  private static TLcdTouchDevice instance;

  /**
   * The status of the touch device.
   */
  public enum Status {
    /**
     * The touch driver is installed, we found one or more touch devices
     * and all required touch settings are enabled so that windows will deliver touch events to the application.
     */
    READY,
    /**
     * The touch driver is installed and we found one or more touch devices, but not all the touch settings are correct so that
     * windows will not deliver touch events to the application.
     */
    NOT_READY,
    /**
     * The touch driver is installed but we did not find any touch devices.
     */
    DEVICE_MISSING,
    /**
     * The touch driver is not installed.
     */
    DRIVER_MISSING,
    /**
     * The current operating system is not supported.
     */
    UNSUPPORTED,
    /**
     * An unknown error occurred, we do not know the status of the touch device.
     */
    UNKNOWN_ERROR
  }

  /**
   * Returns an instance of this TLcdTouchDevice.
   *
   * @return the TLcdTouchDevice instance
   */
  public static TLcdTouchDevice getInstance() {
    // The instance is created on the first call, and every later call returns that same object.
    if (instance == null) {
      instance = new TLcdTouchDevice();
    }
    return instance;
  }

  /**
   * The constructor is private, so getInstance is the only way to create an instance. This object
   * is the source of every property change event.
   */
  private TLcdTouchDevice() {
    fPropertyChangeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Registers a PropertyChangeListener with this TLcdTouchDevice instance.
   *
   * @param aListener the PropertyChangeListener instance.
   */
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes a PropertyChangeListener from this TLcdTouchDevice instance.
   *
   * @param aListener the PropertyChangeListener instance.
   */
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  /**
   * Returns the threshold, in pixels, for the double tap distance.
   *
   * When a second touch point is received within {@link #getDoubleTapTimeOut()} milliseconds and nearby the previous touch point's location (by default within {@link #getDoubleTapDistanceThreshold()} pixels), the second touch event is viewed as part of a double tap gesture.
   *
   * <p/>
   * The default value is 15 pixels.
   * <p/>
   *
   * @return the threshold in pixels
   */
  public int getDoubleTapDistanceThreshold() {
    return doubleTapDistanceThreshold;
  }

  /**
   * Set a new distance threshold, in pixels, for the double tap distance.
   *
   * @param aDoubleTapDistanceThreshold a new threshold, in pixels, for the double tap distance.
   */
  public void setDoubleTapDistanceThreshold(int aDoubleTapDistanceThreshold) {
    // The old value is read before it is overwritten, so that listeners get both values.
    // PropertyChangeSupport sends no event when the old and new values are equal.
    int oldDoubleTapDistanceThreshold = this.doubleTapDistanceThreshold;
    this.doubleTapDistanceThreshold = aDoubleTapDistanceThreshold;
    fPropertyChangeSupport.firePropertyChange("doubleTapDistanceThreshold", oldDoubleTapDistanceThreshold, this.doubleTapDistanceThreshold);
  }

  /**
   * Returns the time out, in milliseconds, for the double tap gesture.
   *
   * When a second touch point is received within {@link #getDoubleTapTimeOut()} milliseconds and nearby the previous touch point's location (by default within {@link #getDoubleTapDistanceThreshold()} pixels), the second touch event is viewed as part of a double tap gesture.
   *
   * <p/>
   * The default value is 250 milliseconds.
   * <p/>
   *
   * @return the time out in milliseconds
   */
  public int getDoubleTapTimeOut() {
    return doubleTapTimeOut;
  }

  /**
   * Set a new time out, in milliseconds, for the double tap gesture.
   *
   * @param aDoubleTapTimeOut a new threshold, in milliseconds, for the double tap gesture.
   */
  public void setDoubleTapTimeOut(int aDoubleTapTimeOut) {
    // This follows the same order as setDoubleTapDistanceThreshold: read the old value, store the
    // new one, then fire the event.
    int oldDoubleTapTimeOut= this.doubleTapTimeOut;
    this.doubleTapTimeOut = aDoubleTapTimeOut;
    fPropertyChangeSupport.firePropertyChange("doubleTapTimeOut", oldDoubleTapTimeOut, this.doubleTapTimeOut);
  }

  /**
   * Returns information about the current touch device status.
   *
   * @return information about the current touch device status.
   */
  public Status getTouchDeviceStatus() {
    // Nothing is cached here, so each call asks the dispatcher again.
    return TLcdWindowsTouchEventDispatcher.getTouchDeviceStatus();
  }
}
