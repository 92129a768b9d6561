package com.luciad.input;

import com.luciad.input.touch.TLcdTouchDevice;
import com.luciad.internal.input.touch.DoubleTapFactory;
import com.luciad.internal.input.touch.windows7.TLcdWindowsTouchEventDispatcher;
import com.luciad.internal.input.touch.windows7.WindowsTouchListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.AWTEvent;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Sends each AWT event first to its source component and then to the registered listeners.
 */
public class TLcdAWTEventDispatcher implements ILcdAWTEventListener, ILcdAWTEventSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdAWTEventDispatcher.class.getName());
  /**
   * Created eagerly when the class loads, so loading it also registers the touch listener with the
   * Windows touch event dispatcher.
   */
  private static final TLcdAWTEventDispatcher instance = new TLcdAWTEventDispatcher();

  private TLcdAWTEventDispatchSupport dispatchSupport = new TLcdAWTEventDispatchSupport();

  /**
   * Return the singleton instance.
   *
   * @return The singleton instance.
   */
  public static TLcdAWTEventDispatcher getInstance(){
    return instance;
  }

  /**
   * Creates the instance. The double tap settings of the touch device are used for the touch events, and
   * a touch listener that dispatches to this instance is registered with the Windows touch event dispatcher.
   */
  private TLcdAWTEventDispatcher() {
    TLcdTouchDevice touchProperties = TLcdTouchDevice.getInstance();
    // The single distance threshold is used for both the X and the Y threshold.
    final DoubleTapFactory factory = new DoubleTapFactory(touchProperties.getDoubleTapDistanceThreshold(),touchProperties.getDoubleTapDistanceThreshold() , touchProperties.getDoubleTapTimeOut());
    touchProperties.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
        // Both axes keep the same threshold after a change. A new value that is not an Integer
        // throws ClassCastException here.
        if("doubleClickDistanceThreshold".equals(aPropertyChangeEvent.getPropertyName())){
          int threshold =  (Integer)aPropertyChangeEvent.getNewValue();
          factory.setDistanceThresholdX(threshold);
          factory.setDistanceThresholdY(threshold);
        } else if("doubleClickTimeOut".equals(aPropertyChangeEvent.getPropertyName())){
          int delay =  (Integer)aPropertyChangeEvent.getNewValue();
          factory.setTimeOut(delay);
        }
      }
    });

    WindowsTouchListener listener = new WindowsTouchListener(this,factory);
    TLcdWindowsTouchEventDispatcher.addTouchListener(listener);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    // first dispatch the event to the source component of the event
    Object source = aEvent.getSource();
    // Listeners are still notified when the source is not a Component; only the direct dispatch is
    // skipped.
    if (source instanceof Component) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Dispatching to [" + source + "] the event [" + aEvent + "]");
      }
      ((Component) source).dispatchEvent(aEvent);
    } else {
      LOGGER.warn("Trying to dispatch an event [" + aEvent + "] of which the source is not a Component");
    }
    // fire the AWT event, such that listeners will be informed of this event
    dispatchSupport.fireAWTEvent(aEvent);
  }

  @Override
  public void addAWTEventListener(ILcdAWTEventListener aEventListener) {
    dispatchSupport.addAWTEventListener(aEventListener);
  }

  @Override
  public void removeAWTEventListener(ILcdAWTEventListener aEventListener) {
    dispatchSupport.removeAWTEventListener(aEventListener);
  }

}
