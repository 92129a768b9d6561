package com.luciad.internal.input.touch.windows7;

import com.luciad.input.touch.TLcdTouchDevice;
import com.luciad.internal.input.touch.TLinTouchUtil;
import com.luciad.internal.util.LinNativeCallback;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Static utility class that uses native methods to call Windows 7 OS level APIs to register for touch events.
 * The native callbacks are handed over to the Swing thread and then reworked as a touch event.
 * <p>Logging package for this class is com.luciad.input.</p>
 */
public class TLcdWindowsTouchEventDispatcher {

  private static final String LOG_PACKAGE_NAME = "com.luciad.input";
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( LOG_PACKAGE_NAME );

  private static long activeWindowHandle;
  private static WeakReference<Component> activeWindow;
  /**
   * These collections are created only after the library loaded and initialize() succeeded, the
   * same point that sets nativeAvailable. They are otherwise null, which is why the listener and
   * enable methods check nativeAvailable first.
   */
  private static ArrayList<TouchListener> touchListeners;
  private static ArrayList<GestureListener> gestureListeners;
  private static HashMap<Long, TouchTrack> activeTracks;

  private static boolean nativeAvailable = false;
  private static boolean libraryLoaded = false;

  static {
    // Any failure leaves nativeAvailable false, which makes listener registration and enabling
    // no-ops. On an older or non-Windows OS nothing is attempted and no error is logged.
    try {
      if (isWindows7OrLater()) {
        System.loadLibrary("LcdTouch");
        // Set before initialize(), so a failing initialize still counts as loaded and
        // getTouchDeviceStatus queries the device instead of reporting DRIVER_MISSING.
        libraryLoaded = true;
        initialize();

        touchListeners = new ArrayList<TouchListener>();
        gestureListeners = new ArrayList<GestureListener>();
        activeTracks = new HashMap<Long, TouchTrack>();
        nativeAvailable = true;
      }
    }
    catch (Throwable th) {
      LOGGER.debug(th.getMessage());
    }
  }

  /**
   * This class represents a single track a point on the touch surfact takes.
   * The track is associated with a single point.
   */
  private static class TouchTrack {
    /**
     * Keeps the last component-relative position so releaseWindowTracks can emit a synthetic UP
     * where the contact was last seen.
     */
    Component component;
    long windowHandle;
    double lastX;
    double lastY;
    long source;
    long dwId;

    private TouchTrack( long aActualWindowHandle, Component aComponent, double aLastX, double aLastY, long aSource, long aDwID ) {
      component = aComponent;
      windowHandle = aActualWindowHandle;
      lastX = aLastX;
      lastY = aLastY;
      source = aSource;
      dwId = aDwID;
    }
  }

  /**
   * Adds a touch listener to the event dispatcher.
   *
   * @param aListener The listener to add.
   */
  public static synchronized void addTouchListener( TouchListener aListener ) {
    if (nativeAvailable) {
      touchListeners.add(aListener);
    }
  }

  /**
   * Removes the given touch listener from the event dispatcher.
   *
   * @param aListener The listener to remove.
   */
  public static synchronized void removeTouchListener( TouchListener aListener ) {
    if (nativeAvailable) {
      touchListeners.remove(aListener);
    }
  }

  /**
   * Adds a gesture listener to the event dispatcher.
   *
   * @param aListener The listener to add.
   */
  public static synchronized void addGestureListener( GestureListener aListener ) {
    if (nativeAvailable) {
      gestureListeners.add(aListener);
    }
  }

  /**
   * Removes the given gesture listener from the event dispatcher.
   *
   * @param aListener The listener to remove.
   */
  public static synchronized void removeGestureListener( GestureListener aListener ) {
    if (nativeAvailable) {
      gestureListeners.remove(aListener);
    }
  }

  /**
   * Enables touch event generation for the owner window of the given component.
   * The owner window is resolved from the given component and an attempt is made
   * to register the window for TouchEvent or Raw Touch Event.
   * <p>
   * If no window handle can be found, a warning is logged and nothing is registered.
   * </p>
   *
   * @param aComponent The component who owner window will be registered for touch events.
   * @param aUseRawEvents true iff a RAW input system should be used.
   */
  public static synchronized void enableTouchEvents( Component aComponent, boolean aUseRawEvents ) throws IOException {
    if ( !nativeAvailable ) {
      return;
    }
    // Lightweight Swing components have no native window, so the handle comes from the first
    // heavyweight ancestor.
    Component native_window = findTopLevelComponent( aComponent );
    long handle = getWindowHandle(native_window);
    // Zero is the "no handle" result of getWindowHandle: no peer, a non-Windows peer, or a
    // reflection failure.
    if (handle == 0) {
      LOGGER.warn("Failed to enable touch events for " + aComponent );
      return;
    }
    registerForTouchEvents(handle, aUseRawEvents);
  }

  /**
   * Disables touch event generation for the owner window of the given component.
   *
   * @param aComponent The component who owner window will be disabled for touch events. The given component must return
   *                   a valid non null peer.
   */
  public static synchronized void disableTouchEvents( Component aComponent ) throws IOException {
    if ( !nativeAvailable ) {
      return;
    }
    Component window = findTopLevelComponent( aComponent );
    long handle = getWindowHandle( window );
    if (handle == 0L) {
      LOGGER.warn("Failed to disable touch events for " + aComponent );
      return;
    }
    unregisterForTouchEvents(handle);
  }

  private static native void initialize() throws IOException;

  private static native void registerForTouchEvents( long aWindowHandle, boolean aUseRawEvents ) throws IOException;

  private static native void unregisterForTouchEvents( long aWindowHandle ) throws IOException;

  private static native int getTouchDeviceStatusNative();
    
  /**
   * Callback method called when a touch event occurs in native code.
   *
   * @param aTopWindowHandle   window handle who received touch event
   * @param aActualHandle handle to window who may be different form window handle argument
   * @param aX           x coordinate contacted
   * @param aY           y coordinate contacted
   * @param aSource      input id
   * @param dwID         track id
   * @param dwFlags      identifying unique touch events
   * @param dwMask       identifying the applied pieces of info
   * @param dwTime       timestamp contact was measured
   * @param cxContact    touch region width in screen coordinates
   * @param cyContact    touch region height in screen coordinates
   */
  @LinNativeCallback(calledBy = "Windows 7 touch integration")
  public static void touchEvent( final long aTopWindowHandle, final long aActualHandle, final double aX, final double aY, final long aSource, final long dwID, final long dwFlags, final long dwMask,
                                 final long dwTime, final long cxContact, final long cyContact ) {
    // Native callbacks arrive on a native thread. Listeners and the Swing coordinate conversions
    // run on the Swing thread, so the work is deferred.
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
      public void run() {
        dispatchTouchEvent(aTopWindowHandle, aActualHandle, aX, aY, aSource, dwID, dwFlags, dwMask, dwTime, cxContact, cyContact);
      }
    });
  }

  /**
   * Callback method called when a gesture event occurs in native code.
   *
   * @param aHandle      window handle who received gesture event
   * @param aFlags      event flags - begin, inertia, etc
   * @param aID       gesture identifier - zoom, pan, etc.
   * @param aX       gesture center x coordinate
   * @param aY       gesture center y coordinate
   * @param aInstanceID     tool tip instance id
   * @param aSequenceID     sequence identifier - unique for a series
   * @param aArguments       - meaning depends on event
   */
  @LinNativeCallback(calledBy = "Windows 7 touch integration")
  public static void gestureEvent( final long aHandle, final long aFlags, final long aID, final int aX, final int aY, final long aInstanceID, final long aSequenceID, final long aArguments ) {
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
      public void run() {
        dispatchGestureEvent(aHandle, aFlags, aID, aX, aY, aInstanceID, aSequenceID, aArguments);
      }
    });
  }

  /**
   * Called when a window is destroyed.
   *
   * @param aHandle The handle of the window that was destroyed.
   */
  @LinNativeCallback(calledBy = "Windows 7 touch integration")
  public static void windowDestroyed( final long aHandle ) {
    TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
      public void run() {
        releaseWindowTracks( aHandle );
      }
    });
  }

  /**
   * Ends every open track of the given window. Each listener gets an UP with zero mask and contact
   * size at the current time. IDs are collected first and removed after the loop, because removing
   * from the map while iterating its keySet would throw ConcurrentModificationException.
   */
  public static synchronized void releaseWindowTracks( long aActualWindowHandle ) {
    Vector<Long> ids = new Vector<Long>();
    for (long dwId : activeTracks.keySet()) {
      TouchTrack track = activeTracks.get(dwId);
      if (track.windowHandle == aActualWindowHandle) {
        ids.add(dwId);
        long time = System.currentTimeMillis();
        // the track was never ended, insert an artificial end event.
        for (com.luciad.internal.input.touch.windows7.TouchListener listener : touchListeners) {
          try {
            listener.onTouchEvent( track.component, track.lastX, track.lastY, track.source, track.dwId, TouchListener.TOUCH_EVENT_UP, 0, time, 0, 0 );
          }
          catch (Throwable th) {
            logThrowable(th);
          }
        }
      }
    }
    for ( int i = 0; i < ids.size(); i++ ) {
      activeTracks.remove(ids.get(i));
    }

    // Drop the cached window so the next DOWN or gesture begin looks the handle up again.
    if (activeWindowHandle == aActualWindowHandle) {
      activeWindowHandle = -1;
      activeWindow = null;
    }
  }

  private static synchronized void dispatchTouchEvent( final long aTopWindowHandle, final long aActualWindowHandle, final double aX, final double aY, final long aSource, final long dwID, final long dwFlags, final long dwMask,
                                                       final long dwTime, final long cxContact, final long cyContact ) {

    try {
      // Native coordinates and contact sizes are scaled by 100. For example, aX 12345 gives x
      // 123.45: the integer part 123 goes through the integer Point conversion and the fraction
      // 0.45 is added back afterwards. A contact of 250 becomes 2 because long division truncates.
      long cx = cxContact / 100;
      long cy = cyContact / 100;
      // Only a DOWN starts a track. Later events for an id with no track, including those whose
      // DOWN hit no target component, are ignored.
      if ((dwFlags & TouchListener.TOUCH_EVENT_DOWN) != 0) {
        double x = aX/100.0;
        double y = aY/100.0;
        Point point = new Point( (int)x, (int)y );
        x -= point.x;
        y -= point.y;
        Component registered_window = null;
        // Reuse the cached window when the handle matches and the weak reference is still live;
        // otherwise search all windows.
        if ( activeWindowHandle == aTopWindowHandle && activeWindow != null ) {
          registered_window = activeWindow.get();
        }
        if ( registered_window == null ) {
          registered_window = findWindowByHandle( aTopWindowHandle );
        }
        if (registered_window == null) {
          LOGGER.error( "Touch event received for unknown component. Handle: " + aTopWindowHandle );
          return;
        }
        activeWindowHandle = aTopWindowHandle;
        activeWindow = new WeakReference<Component>( registered_window );

        SwingUtilities.convertPointFromScreen( point, registered_window );

        // If no target lies under the point, no track is created for this id.
        Component component = TLinTouchUtil.getTouchEventTarget( registered_window, point.x, point.y );
        if (component != null) {

          Point component_coordinates = SwingUtilities.convertPoint(registered_window, point, component);

          // Result is relative to the target component and keeps the sub-pixel fraction.
          x += component_coordinates.x;
          y += component_coordinates.y;

          TouchTrack track = new TouchTrack( aActualWindowHandle, component, x, y, aSource, dwID);

          activeTracks.put(dwID, track);

          for (TouchListener listener : touchListeners) {
            try {
              listener.onTouchEvent(component, x, y, aSource, dwID, dwFlags, dwMask, dwTime, cx, cy );
            }
            catch (Throwable th) {
              logThrowable(th);
            }
          }
        }
      }
      else {
        TouchTrack track = activeTracks.get(dwID);
        if (track != null) {
          double x = aX/100.0;
          double y = aY/100.0;
          Point point = new Point((int)x, (int)y);
          x -= point.x;
          y -= point.y;
          // Move and up events are converted relative to the component captured at DOWN, even
          // after the contact leaves it.
          SwingUtilities.convertPointFromScreen(point, track.component );
          x += point.x;
          y += point.y;
          track.lastX = x;
          track.lastY = y;
          for ( TouchListener listener : touchListeners ) {
            try {
              listener.onTouchEvent( track.component, x, y, aSource, dwID, dwFlags, dwMask, dwTime, cx, cy );
            }
            catch (Throwable th) {
              logThrowable(th);
            }
          }
          // Removed only after listeners have seen the UP, so the final position is still
          // delivered.
          if ((dwFlags & TouchListener.TOUCH_EVENT_UP) != 0) {
            activeTracks.remove(dwID);
          }
        }
      }
    }
    catch (Throwable th) {
      logThrowable(th);
    }
  }

  private static synchronized void dispatchGestureEvent(final long aHandle, final long aFlags, final long aID, final int aX, final int aY, final long aInstanceID, final long aSequenceID, final long aArguments ) {
    try {
      Point point = new Point( aX, aY );
      // The begin event resolves the window and the target component. Later gesture events reuse
      // activeWindow and report coordinates relative to that window rather than to a target
      // component.
      if ( aID == 1 ) {  // gesture begin
        Component registered_window = null;
        if ( activeWindowHandle == aHandle && activeWindow != null ) {
          registered_window = activeWindow.get();
        }
        if ( registered_window == null ) {
          registered_window = findWindowByHandle( aHandle );
        }
        if (registered_window == null) {
          LOGGER.error( "Touch event received for unknown component. Handle: " + aHandle );
          activeWindowHandle = 0;
          activeWindow.clear();
          return;
        }
        activeWindowHandle = aHandle;
        activeWindow = new WeakReference<Component>( registered_window );

        SwingUtilities.convertPointFromScreen(point, registered_window );
        Component component = TLinTouchUtil.getTouchEventTarget( registered_window, point.x, point.y );
        if (component != null) {
          Point component_coordinates = SwingUtilities.convertPoint(registered_window, point, component);
          for ( GestureListener listener : gestureListeners ) {
            try {
              listener.onGestureEvent( component, aFlags, aID, component_coordinates.x, component_coordinates.y, aInstanceID, aSequenceID, aArguments );
            }
            catch (Throwable th) {
              logThrowable(th);
            }
          }
        }
      }
      else {
        // Expects a preceding begin to have set activeWindow.
        Component component = activeWindow.get();
        if ( component != null ) {
          SwingUtilities.convertPointFromScreen( point, component );
          for ( GestureListener listener : gestureListeners ) {
            try {
              listener.onGestureEvent( component, aFlags, aID, point.x, point.y, aInstanceID, aSequenceID, aArguments );
            }
            catch (Throwable th) {
              logThrowable(th);
            }
          }
          // The end event clears the cache so the next begin resolves its window again.
          if ( aID == GestureListener.GESTURE_END ) {
            activeWindow.clear();
            activeWindowHandle = 0;
          }
        }
      }
    }
    catch (Throwable th) {
      logThrowable(th);
    }
  }

  /**
   * The stack trace is logged only at trace level; otherwise only the message and a hint are
   * logged.
   */
  private static void logThrowable( Throwable aThrowable ) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.warn( aThrowable.getMessage() );
      LOGGER.trace( aThrowable.getMessage(), aThrowable );
    }
    else {
      LOGGER.warn( aThrowable.getMessage() + ". Enable tracing for " + LOG_PACKAGE_NAME + " to log the stack trace." );
    }
  }

  /**
   * Returns the first non-lightweight component at or above aComponent, or null if there is none.
   */
  private static Component findTopLevelComponent( Component aComponent ) {
    Component component = aComponent;
    while ( component != null ) {
      if ( !component.isLightweight() ) {
        break;
      }
      component = component.getParent();
    }
    return component;
  }

  /**
   * Reads the private hwnd field of the Windows AWT peer by reflection; the peer is read from the
   * component's peer field, since Component.getPeer() is no longer public. Any exception, including
   * a null aWindow, is logged and yields 0.
   */
  private static long getWindowHandle( Component aWindow ) {
    try {
      Class peer_class = Class.forName("sun.awt.windows.WComponentPeer");
      Field peer_field = Component.class.getDeclaredField("peer");
      peer_field.setAccessible(true);
      Object peer = peer_field.get(aWindow);
      if ( peer == null ) {
        return 0;
      }
      if (!peer_class.isAssignableFrom(peer.getClass())) {
        return 0;
      }
      Field field = peer_class.getDeclaredField("hwnd");
      field.setAccessible(true);
      return field.getLong( peer );
    }
    catch (Exception ex) {
      LOGGER.error("Could not retrieve Window handle.", ex);
    }
    return 0;
  }

  /**
   * Checks in order: OS version, then library load, then the native status. Native codes not
   * listed map to UNKNOWN_ERROR.
   */
  public static TLcdTouchDevice.Status getTouchDeviceStatus() {
    if ( !isWindows7OrLater() ) {
      return TLcdTouchDevice.Status.UNSUPPORTED;
    }

    if ( !libraryLoaded ) {
      return TLcdTouchDevice.Status.DRIVER_MISSING;
    }

    switch( getTouchDeviceStatusNative() ) {
      case 0: return TLcdTouchDevice.Status.READY;
      case 21: return TLcdTouchDevice.Status.NOT_READY;
      case 50: return TLcdTouchDevice.Status.UNSUPPORTED;
      case 55: return TLcdTouchDevice.Status.DEVICE_MISSING;
      default: return TLcdTouchDevice.Status.UNKNOWN_ERROR;
    }
  }

  /**
   * Windows 7 reports os.version 6.1. So "6.1" and "10.0" pass, "6.0" fails, and a version without
   * a dot leaves both parts at -1 and fails.
   */
  private static boolean isWindows7OrLater() {
    if ( System.getProperty("os.name").toLowerCase().startsWith("windows") ) {
      String version = System.getProperty("os.version");
      int majorVersion = -1;
      int minorVersion = -1;
      int dotIndex = version.indexOf('.');
      if(dotIndex != -1) {
        majorVersion = Integer.parseInt(version.substring(0, dotIndex));
        minorVersion = Integer.parseInt(version.substring(dotIndex+1));
      }
      return ( majorVersion > 6 || ( majorVersion == 6 && minorVersion >= 1 ) );
    }
    return false;
  }

  private static Component findWindowByHandle( long aHandle ) {
    Window[] frames = Window.getWindows();
    return searchWindowByHandle( aHandle, frames );
  }

  /**
   * All windows at one level are checked before descending into their owned windows.
   */
  private static Component searchWindowByHandle( long aHandle, Window[] aWindows ) {

    for ( Window window : aWindows ) {
      if ( getWindowHandle( window ) == aHandle ) {
        return window;
      }
    }

    for ( Window window : aWindows ) {
      Component result = searchWindowByHandle( aHandle, window.getOwnedWindows() );
      if ( result != null ) {
        return result;
      }
    }

    return null;
  }
}
