package com.luciad.internal.input.touch.windows7;

import com.luciad.event.touch.TouchDeviceStatus;
import com.luciad.internal.SystemProperty;
import com.luciad.internal.input.touch.TouchEventUtil;
import com.luciad.internal.nativelib.NativeLibraries;
import com.luciad.internal.samples.common.VersionParser;
import com.luciad.internal.util.LinNativeCallback;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.Platform;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.lwjgl.system.jawt.JAWT;
import org.lwjgl.system.jawt.JAWTDrawingSurface;
import org.lwjgl.system.jawt.JAWTDrawingSurfaceInfo;
import org.lwjgl.system.jawt.JAWTFunctions;
import org.lwjgl.system.jawt.JAWTWin32DrawingSurfaceInfo;

/**
 * Dispatches the touch and gesture events of the native Windows touch driver to the registered
 * {@link com.luciad.internal.input.touch.windows7.PointerListener}s and
 * {@link com.luciad.internal.input.touch.windows7.GestureListener}s.
 * <p>
 * Touch events must be turned on for each component that should receive them. You do this with
 * the <code>enableTouchEvents()</code> method.
 * </p>
 */
public class TLcdWindowsTouchEventDispatcher {

  /**
   * Read once in the static block, so changing this property later does not change what was passed
   * to initialize.
   */
  private static final String LOGGER_NAME = "com.luciad.input";
  private static final Logger logger = LoggerFactory.getLogger(LOGGER_NAME);
  private static final SystemProperty<Boolean> requireMultiTouchOption = SystemProperty.ofBoolean("com.luciad.input.touch.windows.requireMultiTouch", false, logger);
  private static final SystemProperty<Boolean> loadNativeDriverOption = SystemProperty.ofBoolean("com.luciad.input.touch.windows.loadNativeDriver", true, logger);

  /**
   * Window handle and component of the last touch down or gesture begin, shared by touch and
   * gesture dispatch. Both 0 and -1 are used here to mean no active window.
   */
  private static long activeWindowHandle;
  /**
   * Weak, so this cache does not keep a closed window alive.
   */
  private static WeakReference<Component> activeComponent;
  private static ArrayList<PointerListener> pointerListeners;
  private static ArrayList<GestureListener> gestureListeners;
  /**
   * Keyed by contact ID. An entry lives from a down that found a visible target until that
   * contact's up, or until a destroyed window's handle matches its record.
   */
  private static HashMap<Long, TouchTarget> activeTargets;
  /**
   * True only when loading the library and initialize both succeeded. The listener lists and
   * activeTargets stay null otherwise, which is why the public methods check this first.
   */
  private static boolean initialized = false;
  private static boolean driverLoaded = false;

  static {
    try {
      // The OS version is checked first and the property second, both before loading, so
      // unsupported systems never load the library.
      if (isSupportedWindowsVersion() && loadNativeDriverOption.getValue()) {
        NativeLibraries.loadLibrary("LcdTouch");
        // Set before initialize, so getTouchDeviceStatus can still query the driver when
        // initialize throws and initialized stays false.
        driverLoaded = true;

        initialize(requireMultiTouchOption.getValue());

        // Created only after initialize returns. If it throws, they stay null.
        pointerListeners = new ArrayList<PointerListener>();
        gestureListeners = new ArrayList<GestureListener>();
        activeTargets = new HashMap<Long, TouchTarget>();

        initialized = true;
      }
    } catch (Throwable t) {
      // Catches Throwable because a missing or incompatible library raises UnsatisfiedLinkError,
      // which is an Error. Touch support then stays off, and this is logged at debug level only.
      logger.debug(t.getMessage());
    }
  }

  /**
   * Register a {@link PointerListener} to receive pointer events
   * from the touch panel.
   *
   * @param aPointerListener the PointerListener to register
   */
  public synchronized static void addPointerListener(PointerListener aPointerListener) {
    // Without initialization the lists are null, so registrations are dropped without an error.
    if (initialized) {
      pointerListeners.add(aPointerListener);
    }
  }

  /**
   * Un-registers a {@link PointerListener}.
   *
   * @param aPointerListener the PointerListener to un-register
   */
  public synchronized static void removePointerListener(PointerListener aPointerListener) {
    if (initialized) {
      pointerListeners.remove(aPointerListener);
    }
  }

  /**
   * Registers a GestureListener to receive gesture events
   * from the touch panel.
   *
   * @param aGestureListener the GestureListener to register
   */
  public synchronized static void addGestureListener(GestureListener aGestureListener) {
    if (initialized) {
      gestureListeners.add(aGestureListener);
    }
  }

  /**
   * Un-registers a {@link GestureListener}.
   *
   * @param aGestureListener the GestureListener to un-register
   */
  public synchronized static void removeGestureListener(GestureListener aGestureListener) {
    if (initialized) {
      gestureListeners.remove(aGestureListener);
    }
  }

  /**
   * Enables touch events on the native window of the {@code Component} specified.
   *
   * @param aComponent the {@code Component} for which you want to receive
   * touch events
   * @param aConsumePointerEvents passed on to the native driver when registering the window
   *
   * @throws IOException thrown in case of problems
   */
  public synchronized static void enableTouchEvents(Component aComponent, boolean aConsumePointerEvents) throws IOException {
    // A no-op when the driver is unavailable.
    if (!initialized) {
      return;
    }
    // get heavyweight, getNativeWindowHandle determines the window handle from these components
    long handle = getNativeWindowHandle(getHeavyweightComponent(aComponent));
    // 0 is the failure value of getNativeWindowHandle. The failure is logged here, not thrown.
    if (handle == 0) {
      logger.warn("Failed to enable touch events for " + aComponent);
      return;
    }
    registerForTouchEvents(
        handle,
        aConsumePointerEvents
    );
  }

  /**
   * Disables touch events on the specified {@code Component}.
   *
   * @param aComponent the {@code Component} on which you no
   * longer want to receive touch events
   *
   * @throws IOException thrown in case of problems
   */
  public synchronized static void disableTouchEvents(Component aComponent) throws IOException {
    if (!initialized) {
      return;
    }
    // get heavyweight, getNativeWindowHandle determines the window handle from these components
    long handle = getNativeWindowHandle(getHeavyweightComponent(aComponent));
    if (handle == 0) {
      logger.warn("Failed to disable touch events for " + aComponent);
      return;
    }
    unregisterForTouchEvents(handle);
  }

  /**
   * Initializes the native touch driver.
   *
   * @param aRequireMultiTouch whether multi-touch support is required
   *
   * @throws IOException thrown in case of problems
   */
  private native static void initialize(boolean aRequireMultiTouch) throws IOException;

  /**
   * Enables touch events for the specified native handle.
   *
   * @param aHandle the native window handle.
   * @param aConsumePointerEvents passed on to the native driver
   *
   * @throws IOException thrown in case of problems
   */
  private native static void registerForTouchEvents(long aHandle, boolean aConsumePointerEvents) throws IOException;

  /**
   * Disables touch events on the specified windows handle.
   *
   * @param aHandle the {@code Window} handle on which you no longer
   * want to receive touch events
   *
   * @throws IOException thrown in case of problems
   */
  private native static void unregisterForTouchEvents(long aHandle) throws IOException;

  private native static int getTouchDeviceStatusNative();

  /**
   * This is the method called by the touch DLL to notify a low-level touch event.
   * The event is dispatched later on the paint queue.
   *
   * @param aHandle the native handle of the window that received the touch event
   * @param aPointerId the pointer ID reported by the driver
   * @param aX the x screen coordinate of the touch event, in hundredths of a pixel
   * @param aY the y screen coordinate of the touch event, in hundredths of a pixel
   * @param aTouchFlags the touch flags reported by the driver
   * @param aContactID the ID of the contact to which this touch event applies
   * @param aEventFlags the type of event -- move, up, or down
   * @param aTimeStampLow the low part of the time stamp
   * @param aTimeStampHigh the high part of the time stamp
   * @param aPressure the pressure value of the touch event pointer
   * @param aOrientation the orientation of the touch event pointer
   */
  @LinNativeCallback(
      calledBy = "Windows 7 touch integration"
  )
  public static void touchEvent(long aHandle, long aPointerId, double aX, double aY, long aTouchFlags, long aContactID, long aEventFlags, long aTimeStampLow,
                                long aTimeStampHigh, long aPressure, long aOrientation) {
    // Runs on the driver's thread and touches no shared state. Every change happens in the queued
    // task, under the class lock.
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new TouchEventTask(aHandle, aPointerId, aX, aY, aTouchFlags, aContactID, aEventFlags, aTimeStampLow, aTimeStampHigh, aPressure, aOrientation));
  }

  /**
   * The method called by the touch DLL to notify when a gesture event takes place.
   * The event is dispatched later on the paint queue.
   *
   * @param aHandle the native handle of the window that received the gesture event
   * @param aVersion the version value reported by the driver
   * @param aEventFlags the type of gesture event (begin, end, zoom, etc)
   * @param aX the x screen coordinate of the gesture
   * @param aY the y screen coordinate of the gesture
   * @param aControlId the ID of the control that caused the event
   * @param aArg1 the first gesture argument
   * @param aArg2 the second gesture argument
   */
  @LinNativeCallback(
      calledBy = "Windows 7 touch integration"
  )
  public static void gestureEvent(long aHandle, long aVersion, long aEventFlags, int aX, int aY, long aControlId,
                                  long aArg1, long aArg2) {
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new GestureEventTask(aHandle, aVersion, aEventFlags, aX, aY, aControlId, aArg1, aArg2));
  }

  /**
   * Called when a window is destroyed.
   *
   * @param aHandle The handle of the window that was destroyed
   */
  @LinNativeCallback(
      calledBy = "Windows 7 touch integration"
  )
  public static void windowDestroyed(long aHandle) {
    // Queued like touch and gesture events, so destruction is also handled on the paint queue.
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new WindowDestroyedTask(aHandle));
  }

  /**
   * Handles the destruction of a window.
   * This method is called by {@link com.luciad.internal.input.touch.windows7.WindowDestroyedTask}
   * in the paint thread
   *
   * @param aHandle The handle of the window that was destroyed
   */
  public static synchronized void handleWindowDestroyed(long aHandle) {
    // Matching contact IDs are collected first and removed after the loop. Removing from
    // activeTargets while iterating its key set would throw ConcurrentModificationException.
    Vector<Long> targetsToRemove = new Vector<Long>();
    for (Long contactId : activeTargets.keySet()) {
      TouchTarget target = activeTargets.get(contactId);
      if (target.windowHandle == aHandle) {
        targetsToRemove.add(contactId);
        long timeStamp = System.currentTimeMillis();

        // Each matching contact gets a synthetic FLAG_UP at its last known position, so listeners
        // can end it. The low time stamp part is 0, which TouchEventConverter reads as no native
        // time stamp and replaces with its own clock.
        for (PointerListener pointerListener : pointerListeners) {
          try {
            pointerListener.onPointerEvent(target.component, target.x, target.y, target.pointerType, target.contactId, PointerListener.FLAG_UP, 0, timeStamp, 0, 0);
          } catch (Throwable t) {
            // protect further event dispatching by catching errors in user code
            logDispatchError(t);
          }
        }
      }
    }
    for (int i = 0; i < targetsToRemove.size(); i++) {
      activeTargets.remove(targetsToRemove.get(i));
    }
    // Clearing the cache forces the next down or gesture begin to look the window up again.
    if (activeWindowHandle == aHandle) {
      activeWindowHandle = -1;
      activeComponent = null;
    }
  }

  /**
   * This method is called from touchEvent in the paint thread
   * by one of the {@link com.luciad.internal.input.touch.windows7.TouchEventTask}
   *
   * @param aHandle the native handle of the window that received the touch event
   * @param aPointerId the pointer ID reported by the driver
   * @param aX the x screen coordinate of the touch event, in hundredths of a pixel
   * @param aY the y screen coordinate of the touch event, in hundredths of a pixel
   * @param aTouchFlags the touch flags reported by the driver
   * @param aContactID the ID of the contact to which this touch event applies
   * @param aEventFlags the type of event -- move, up, or down
   * @param aTimeStampLow the low part of the time stamp
   * @param aTimeStampHigh the high part of the time stamp
   * @param aPressure the pressure value of the touch event pointer
   * @param aOrientation the orientation of the touch event pointer
   */
  static synchronized void dispatchTouchEvent(long aHandle, long aPointerId, double aX, double aY, long aTouchFlags, long aContactID, long aEventFlags,
                                              long aTimeStampLow, long aTimeStampHigh, long aPressure, long aOrientation) {
    try {
      // Integer division truncates: a reported 150 becomes 1, and 99 becomes 0.
      long pressure = aPressure / 100;
      long orientation = aOrientation / 100;

      // Only a down picks the target component. Later events of that contact go to the target
      // stored here, even after the finger leaves it.
      if ((aEventFlags & PointerListener.FLAG_DOWN) != 0) {
        // get the component
        Component component = null;
        if (activeWindowHandle == aHandle && activeComponent != null) {
          // avoid invoking native code
          component = activeComponent.get();
        }
        if (component == null) {
          component = findComponentByHandle(aHandle);
        }
        // A down from an unknown window is dropped. With no stored target, its moves and up are
        // then ignored too.
        if (component == null) {
          logger.error("Touch event received for unknown component. Handle: " + aHandle);
          return;
        }
        activeWindowHandle = aHandle;
        activeComponent = new WeakReference<Component>(component);

        // Convert to logical screen coordinates
        Point2D.Double deviceCoord = toComponentPoint(aX, aY, component);

        // convertPointFromScreen takes only integer Points, so the fraction is split off and added
        // back afterwards. Example: 123456 hundredths at scale 1.5 gives 823.04, so x is 823 with
        // residual 0.04. The cast truncates toward zero, so -3.7 gives -3 with residual -0.7, and
        // the sum stays exact.
        Point coord = new Point((int) deviceCoord.x, (int) deviceCoord.y);
        double residualX = deviceCoord.x - coord.x;
        double residualY = deviceCoord.y - coord.y;

        SwingUtilities.convertPointFromScreen(coord, component);

        // Find the component from the point
        Component target = TouchEventUtil.findVisibleComponentAt(component, coord.x, coord.y);
        // With no visible component at the point, nothing is stored and no listener is called.
        if (target != null) {
          // Store the target component and point in TouchTarget.
          // This way, subsequent touch events can be forwarded
          // directly to the component
          coord = SwingUtilities.convertPoint(component, coord, target);
          TouchTarget targetRec = new TouchTarget(aPointerId, target, coord.x + residualX, coord.y + residualY, aTouchFlags, aContactID);
          activeTargets.put(aContactID, targetRec);

          // Listeners run while the class lock is held, so a blocking listener stalls all dispatch
          // and all listener registration.
          for (PointerListener pointerListener : pointerListeners) {
            try {
              // The driver's touch flags are passed as the listener's pointer type, and the
              // driver's event flags as its touch flags.
              pointerListener.onPointerEvent(target, coord.x + residualX, coord.y + residualY, aTouchFlags, aContactID, aEventFlags,
                                             aTimeStampLow, aTimeStampHigh, pressure, orientation);
            } catch (Throwable t) {
              // protect further event dispatching by catching errors in user code
              logDispatchError(t);
            }
          }
        }
      } else {
        // The scale comes from the active component, but the point is made relative to the stored
        // target component.
        Component component = activeComponent.get();
        TouchTarget targetRec = activeTargets.get(aContactID);

        // Events are dropped for a contact with no stored record, or once the active component was
        // collected or cleared.
        if (component != null && targetRec != null) {
          // Convert to logical screen coordinates
          Point2D.Double deviceCoord = toComponentPoint(aX, aY, component);

          Point coord = new Point((int) deviceCoord.x, (int) deviceCoord.y);
          double residualX = deviceCoord.x - coord.x;
          double residualY = deviceCoord.y - coord.y;

          // Converted straight into target coordinates, unlike the down path, which goes through
          // the heavyweight component first.
          SwingUtilities.convertPointFromScreen(coord, targetRec.component);
          // Update the target record
          targetRec.x = coord.x + residualX;
          targetRec.y = coord.y + residualY;

          // Send event to previously found target component along with target rec's relative coords
          for (PointerListener pointerListener : pointerListeners) {
            try {
              pointerListener.onPointerEvent(targetRec.component, targetRec.x, targetRec.y, aTouchFlags, aContactID, aEventFlags,
                                             aTimeStampLow, aTimeStampHigh, pressure, orientation);
            } catch (Throwable t) {
              // protect further event dispatching by catching errors in user code
              logDispatchError(t);
            }
          }

          // An up ends the contact. Later events with the same contact ID are ignored until a new
          // down.
          if ((aEventFlags & PointerListener.FLAG_UP) != 0) {
            // remove the target from the map if the event was an "up" event
            activeTargets.remove(aContactID);
          }
        }
      }
    } catch (Throwable t) {
      // protect further event dispatching by catching errors in user code
      logDispatchError(t);
    }
  }

  /**
   * Converts native screen coordinates, in hundredths of a device pixel, to logical screen coordinates.
   *
   * @param deviceX the X coordinate in device coordinates
   * @param deviceY the Y coordinate in device coordinates
   * @param aComponent the component whose graphics determine the scale
   */
  private static Point2D.Double toComponentPoint(double deviceX, double deviceY, Component aComponent) {
    // Example: 192000 hundredths at a device scale of 2 gives 1920 device pixels, which is 960
    // logical pixels.
    double x = deviceX / 100;
    double y = deviceY / 100;

    // convert from device to logical coordinates
    double scale = DeviceScale.getScale(aComponent.getGraphics());
    x /= scale;
    y /= scale;

    return new Point2D.Double(x, y);
  }

  /**
   * This method is called from gestureEvent in the paint thread
   * by one of the {@link com.luciad.internal.input.touch.windows7.GestureEventTask}
   *
   * @param aHandle the native handle of the window for which the gesture event occurred
   * @param aVersion the version value reported by the driver
   * @param aEventFlags the type of gesture event (begin, end, zoom, etc)
   * @param aX the x screen coordinate of the gesture
   * @param aY the y screen coordinate of the gesture
   * @param aControlId the ID of the control that caused the event
   * @param aArg1 the first gesture argument
   * @param aArg2 the second gesture argument
   */
  static synchronized void dispatchGestureEvent(long aHandle, long aVersion, long aEventFlags, int aX, int aY, long aControlId, long aArg1, long aArg2) {
    try {

      Point screenPoint = new Point(aX, aY);

      // Gesture flags are compared as whole values, not as bit masks, because the GestureListener
      // codes 1 to 7 overlap as bits.
      if (aEventFlags == GestureListener.GESTURE_BEGIN) {
        // get the component
        Component component = null;
        if (activeWindowHandle == aHandle && activeComponent != null) {
          component = activeComponent.get();
        }
        if (component == null) {
          component = findComponentByHandle(aHandle);
        }

        if (component == null) {
          logger.error("Touch event received for unknown component. Handle: " + aHandle);
          activeWindowHandle = 0;
          activeComponent.clear();
          return;
        }

        activeWindowHandle = aHandle;
        activeComponent = new WeakReference<Component>(component);

        // convertPointFromScreen changes screenPoint in place.
        SwingUtilities.convertPointFromScreen(screenPoint, component);

        // Find the component from the point
        Component target = TouchEventUtil.findVisibleComponentAt(component, screenPoint.x, screenPoint.y);
        // A begin over no visible component reaches no listener. The active component stays set,
        // so the gesture's later events are still delivered.
        if (target != null) {
          screenPoint = SwingUtilities.convertPoint(component, screenPoint, target);

          for (GestureListener gestureListener : gestureListeners) {
            try {
              gestureListener.onGestureEvent(target, aVersion, aEventFlags, screenPoint.x, screenPoint.y, aControlId, aArg1, aArg2);
            } catch (Throwable t) {
              // protect further event dispatching by catching errors in user code
              logDispatchError(t);
            }
          }
        }
      } else {
        // Events after the begin go to the window component found at begin, with coordinates
        // relative to it, not to the inner target that received the begin.
        Component component = activeComponent.get();

        if (component != null) {
          SwingUtilities.convertPointFromScreen(screenPoint, component);

          for (GestureListener gestureListener : gestureListeners) {
            try {
              gestureListener.onGestureEvent(component, aVersion, aEventFlags, screenPoint.x, screenPoint.y, aControlId, aArg1, aArg2);
            } catch (Throwable t) {
              // protect further event dispatching by catching errors in user code
              logDispatchError(t);
            }
          }

          // These fields are shared with touch dispatch, so ending a gesture also makes touch
          // moves and ups drop until the next touch down.
          if (aEventFlags == GestureListener.GESTURE_END) {
            // forget the active component if the event was an "end" event
            activeComponent.clear();
            activeWindowHandle = 0;
          }
        }
      }
    } catch (Throwable t) {
      // protect further event dispatching by catching errors in user code
      logDispatchError(t);
    }
  }

  /**
   * Log input event dispatch errors.
   */
  private static void logDispatchError(Throwable t) {
    // The stack trace is logged only at trace level. The warning always carries the message.
    if (logger.isTraceEnabled()) {
      logger.warn(t.getMessage());
      logger.trace(t.getMessage(), t);
    } else {
      logger.warn(t.getMessage() + ". Enable tracing for " + LOGGER_NAME + " to log the stack trace.");
    }
  }

  /**
   * Gets the nearest heavyweight parent of the component specified.
   * If the component itself is heavyweight, it will be returned.
   *
   * @param aComponent the component for which the heavyweight parent
   * must be retrieved
   *
   * @return the nearest heavyweight parent of the component,
   * or the component itself if it is heavyweight
   */
  private static Component getHeavyweightComponent(Component aComponent) {
    Component component = aComponent;

    // Stops at the first heavyweight ancestor. Returns null when the chain ends without one,
    // including for null input.
    while (component != null && component.isLightweight()) {
      component = component.getParent();
    }

    return component;
  }

  /**
   * Gets the native window handle of the component specified.
   *
   * @param aComponent the component for which the native window handle
   * must be retrieved
   *
   * @return the native window handle for the component specified, or 0 if it could not be determined
   */
  private static long getNativeWindowHandle(Component aComponent) {
    JAWT jawt = JAWT.calloc();
    // Requests JAWT version 1.4; JAWT_GetAWT fails if the VM cannot provide it.
    jawt.version(JAWTFunctions.JAWT_VERSION_1_4);
    if (!JAWTFunctions.JAWT_GetAWT(jawt)) {
      return 0;
    }

    JAWTDrawingSurface drawingSurface = JAWTFunctions.JAWT_GetDrawingSurface(aComponent, jawt.GetDrawingSurface());
    if (drawingSurface == null) {
      return 0;
    } else {
      try {
        // The surface must be locked while its info is read. Every return after this point still
        // unlocks and frees it through the finally blocks.
        int lock = JAWTFunctions.JAWT_DrawingSurface_Lock(drawingSurface, drawingSurface.Lock());
        if ((lock & JAWTFunctions.JAWT_LOCK_ERROR) != 0) {
          return 0;
        }
        try {
          JAWTDrawingSurfaceInfo dsi = JAWTFunctions.JAWT_DrawingSurface_GetDrawingSurfaceInfo(
              drawingSurface, drawingSurface.GetDrawingSurfaceInfo());
          if (dsi == null) {
            return 0;
          }
          // The handle is read before the info is freed, because the info's memory must not be
          // used after that.
          long handle = JAWTWin32DrawingSurfaceInfo.create(dsi.platformInfo()).hwnd();
          JAWTFunctions.JAWT_DrawingSurface_FreeDrawingSurfaceInfo(dsi, drawingSurface.FreeDrawingSurfaceInfo());
          return handle;
        } finally {
          JAWTFunctions.JAWT_DrawingSurface_Unlock(drawingSurface, drawingSurface.Unlock());
        }
      } finally {
        JAWTFunctions.JAWT_FreeDrawingSurface(drawingSurface, jawt.FreeDrawingSurface());
      }
    }
  }

  /**
   * Returns the current status of the touch device on Windows.
   * <ul>
   * <li>{@link TouchDeviceStatus#UNSUPPORTED} if the current OS does not support touch input
   * <li>{@link TouchDeviceStatus#DRIVER_MISSING} if the native library has not been loaded
   * <li>{@link TouchDeviceStatus#DEVICE_MISSING} if no touch devices could be found
   * <li>{@link TouchDeviceStatus#NOT_READY} if a device is found but it is not ready.
   * <li>{@link TouchDeviceStatus#READY} if everything appears to work properly.
   * <li>{@link TouchDeviceStatus#UNKNOWN_ERROR} for any other status reported by the driver.
   * </ul>
   *
   * @return the status of the touch device.
   */
  public static TouchDeviceStatus getTouchDeviceStatus() {
    // The native status is queried only once the library is known to be loaded, which avoids an
    // UnsatisfiedLinkError. driverLoaded can be true while initialized is false.
    if (!isSupportedWindowsVersion()) {
      return TouchDeviceStatus.UNSUPPORTED;
    }

    if (!loadNativeDriverOption.getValue() || !driverLoaded) {
      return TouchDeviceStatus.DRIVER_MISSING;
    }

    // Native codes not listed in StatusOrdinalMap map to UNKNOWN_ERROR.
    switch (getTouchDeviceStatusNative()) {
      case StatusOrdinalMap.STATUS_READY:
        return TouchDeviceStatus.READY;
      case StatusOrdinalMap.STATUS_NOT_READY:
        return TouchDeviceStatus.NOT_READY;
      case StatusOrdinalMap.STATUS_DEVICE_MISSING:
        return TouchDeviceStatus.DEVICE_MISSING;
      case StatusOrdinalMap.STATUS_UNSUPPORTED:
        return TouchDeviceStatus.UNSUPPORTED;
      default:
        return TouchDeviceStatus.UNKNOWN_ERROR;
    }
  }

  /**
   * Gets a descriptive message for the current status of the touch device on Windows.
   *
   * @return a descriptive message if there is a problem with the current status of the touch device.
   * Returns null if the status is READY.
   */
  public static String getTouchDeviceStatusMessage() {
    if (getTouchDeviceStatus() == TouchDeviceStatus.READY) {
      return null;
    }
    // Checked before the switch, so a manual disable is reported as such rather than as a missing
    // driver or an unsupported OS.
    if (!loadNativeDriverOption.getValue()) {
      return "Driver has been manually disabled";
    }
    switch (getTouchDeviceStatus()) {
      case UNSUPPORTED:
        return "Touch input is not supported on your system.";
      case DRIVER_MISSING:
        return "The Examplesoft touch library could not be loaded.";
      case DEVICE_MISSING:
        return "No touch device has been detected.";
      case NOT_READY:
        return "Touch support has been detected but the touch device is not ready.";
      default:
        return "An unknown error occurred while trying to enable touch event support.";
    }
  }

  /**
   * Returns whether the OS is Windows version 6.1 (Windows 7) or later.
   */
  private static boolean isSupportedWindowsVersion() {
    // Example: 10.0 and 6.1 pass, and 6.0 fails. A missing part counts as -1, so an empty version
    // list fails.
    if (Platform.isPlatformGroup1()) {
      List<Integer> osVersion = VersionParser.getOsVersion();
      int major = osVersion.size() > 0 ? osVersion.get(0) : -1;
      int minor = osVersion.size() > 1 ? osVersion.get(1) : -1;

      return major > 6 || (major == 6 && minor >= 1);
    }
    return false;
  }

  /**
   * Finds the component for which an event has occured by its native
   * window handle
   *
   * @param aWindowHandle the native window handle of the window for which an
   * event has occured
   *
   * @return the {@code Component} with the native window handle specified, or null if none
   */
  private static Component findComponentByHandle(long aWindowHandle) {
    // Only top-level and owned Window objects are compared, with one native lookup each.
    return findComponentInWindows(aWindowHandle, Window.getWindows());
  }

  private static Component findComponentInWindows(final long aWindowHandle, final Window[] aWindows) {
    // All windows at one level are compared before the search descends into owned windows.
    for (Window window : aWindows) {
      if (getNativeWindowHandle(window) == aWindowHandle) {
        return window;
      }
    }
    // search the owned windows recursively
    for (Window window : aWindows) {
      Component result = findComponentInWindows(aWindowHandle, window.getOwnedWindows());
      if (result != null) {
        return result;
      }
    }
    return null;
  }
}
