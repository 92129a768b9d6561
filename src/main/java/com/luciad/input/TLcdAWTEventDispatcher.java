/*
 * Routes AWT events to the component each event names as its source, then hands the same event to
 * every registered listener. One instance is built when the class loads. Its constructor creates
 * the listener list and builds a touch event factory from the touch device settings. It keeps the
 * factory in step with those settings through a property change listener. It then registers an
 * adapter, given this dispatcher and the factory, with the Windows touch event dispatcher.
 */
package com.luciad.input;

import com.luciad.input.touch.TLcdTouchDevice;
import com.luciad.internal.input.touch.TouchEventFactoryRegistry;
import com.luciad.internal.input.touch.windows7.TLcdWindowsTouchEventDispatcher;
import com.luciad.internal.input.touch.windows7.TouchEventAdapter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.AWTEvent;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * TLcdAWTEventDispatcher is responsible for dispatching AWT input events to
 * AWT components.
 * <p/>
 * The AWT Event dispatcher is a singleton.
 * <p/>
 * The dispatcher registers itself with the Windows touch event dispatcher to receive touch input.
 */
public class TLcdAWTEventDispatcher implements ILcdAWTEventListener, ILcdAWTEventSource {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdAWTEventDispatcher.class.getName());

  private static final TLcdAWTEventDispatcher instance = new TLcdAWTEventDispatcher();

  /**
   * Returns the TLcdAWTEventDispatcher instance.
   *
   * @return the AWT Event dispatcher
   */
  public static TLcdAWTEventDispatcher getInstance() {
    return instance;
  }

  private TLcdAWTEventDispatchSupport dispatchSupport;

  private TLcdAWTEventDispatcher() {
    // This is set before the adapter is registered below, because handleAWTEvent reads it on every
    // event.
    dispatchSupport = new TLcdAWTEventDispatchSupport();

    TLcdTouchDevice touchProperties = TLcdTouchDevice.getInstance();

    // The distance threshold is passed for both leading arguments, matching the listener below,
    // which sets that same value for the X and Y deltas.
    final TouchEventFactoryRegistry factory =
        new TouchEventFactoryRegistry(
            touchProperties.getDoubleTapDistanceThreshold(),
            touchProperties.getDoubleTapDistanceThreshold(),
            touchProperties.getDoubleTapTimeOut()
        );

    //Keep the double click thresholds of the factory in sync with the touch device settings.
    touchProperties.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
        if ("doubleClickDistanceThreshold".equals(aPropertyChangeEvent.getPropertyName())) {
          // This cast expects the property to carry an Integer value; a null or another type
          // throws here.
          int threshold = (Integer) aPropertyChangeEvent.getNewValue();
          factory.setClickCountDeltaX(threshold);
          factory.setClickCountDeltaY(threshold);
        } else if ("doubleClickTimeOut".equals(aPropertyChangeEvent.getPropertyName())) {
          int delay = (Integer) aPropertyChangeEvent.getNewValue();
          factory.setTouchCountPeriod(delay);
        }
      }
    });

    TouchEventAdapter listener = new TouchEventAdapter(this, factory);
    TLcdWindowsTouchEventDispatcher.addTouchListener(listener);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    Object source = aEvent.getSource();
    // Events whose source is not a Component are only logged, yet they still reach the listeners
    // below.
    if (source instanceof Component) {
      if (logger.isTraceEnabled()) {
        logger.trace("Dispatching to [" + source + "] the event [" + aEvent + "]");
      }
      Component component = (Component) source;
      component.dispatchEvent(aEvent);
    } else {
      logger.warn("Trying to dispatch an event [" + aEvent + "] of which the source is not a Component");
    }
    // Listeners run after the component's own dispatch, on the calling thread, in the order they
    // were added.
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
