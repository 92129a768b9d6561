package com.luciad.internal.input;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.touch.TLinTouchUtil;
import com.luciad.internal.view.TLinSwingUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Retargets AWT events to different components. This behaves differently in function of the type of
 * the supplied event:
 * <ul>
 *   <li>
 *     For mouse events, the following logic is used:
 *     <ul>
 *       <li>when a mouse button is pressed, the mouse event is retargeted to a determined component, until all buttons are released.</li>
 *       <li>when no mouse button is pressed, retargeting is done dynamically, depending on the moves of the mouse.</li>
 *     </ul>
 *   </li>
 *   <li>
 *     For touch events, the following logic is used:
 *     <ul>
 *       <li>when a user touches a touchscreen, the touch event is retargeted to a determined component, until all touches are released.</li>
 *     </ul>
 *   </li>
 * </ul>
 *
 * The client is responsible to call {@link #handleAWTEvent(java.awt.AWTEvent)} for each AWT event
 * for input devices (i.e., mice and touch screens) before calling {@link #convertAWTEvent(java.awt.AWTEvent)}
 *
 * <pre>
 * {@code
 *  if(event instanceof TLcdTouchEvent){
 *    handleAWTEvent(event);
 *    Component component = getTargetComponent(event);
 *    if (component != null) {
 *      AWTEvent convertedEvent = convertAWTEvent(event);
 *      // dispatch the converted event to the component
 *    }
 *  } else if(event instanceof MouseEvent) {
 *    handleAWTEvent(event);
 *  }
 * }
 * </pre>
 */
public abstract class ALinAWTEventRetargetUtil {
  private final  MouseRetargeter mouseRetargeter = new MouseRetargeter();
  private final TouchRetargeter touchRetargeter = new TouchRetargeter();

  /**
   * Handles an AWT event. Must be called for each AWT event, before
   * {@link #convertAWTEvent(java.awt.AWTEvent)} is called with this event.
   *
   * @param aEvent An AWT event.
   */
  public void handleAWTEvent(AWTEvent aEvent) {
    // Despite its name, ensureHandled only checks the event type. Anything but a mouse or touch
    // event throws IllegalArgumentException here, so neither retargeter ever sees it.
    ensureHandled(aEvent);
    if (aEvent instanceof MouseEvent) {
      mouseRetargeter.handleEvent((MouseEvent) aEvent);
    } else if (aEvent instanceof TLcdTouchEvent) {
      touchRetargeter.handleTouchEvent((TLcdTouchEvent) aEvent);
    }
  }

  /**
   * Converts the event so that it fits to the {@link #getTargetComponent(java.awt.AWTEvent)} component.
   * In the case of a mouse pressed for instance, the mouse moves until the mouse is released. In
   * that case, this method will convert the {@link java.awt.event.MouseEvent} event so that it
   * is relative to the retargeted component.
   *
   * @param aEvent an AWT event.
   * @return the converted event
   *
   * @throws IllegalArgumentException If the specified event is not supported (i.e., not a mouse or touch event).
   * @throws IllegalStateException If the specified event has not yet been notified via {@link #handleAWTEvent(java.awt.AWTEvent)}. This
   *               API requires this method to be called before this method.
   */
  public AWTEvent convertAWTEvent(AWTEvent aEvent) {
    ensureHandled(aEvent);
    if (aEvent instanceof MouseEvent) {
      return mouseRetargeter.convertEvent((MouseEvent) aEvent);
    } else if (aEvent instanceof TLcdTouchEvent) {
      return touchRetargeter.convertEvent((TLcdTouchEvent) aEvent);
    } else {
      // Reached only if isSupportedEvent accepts more types than the two handled above.
      return null;
    }
  }

  /**
   * Returns the current target component of the specified event.
   * <p>
   * Classes implementing this API must make sure of the following:
   * <ul>
   *   <li>
   *     For mouse events, the target component as determined by this method is equal to the
   *     result of {@link #getTargetComponent(java.awt.AWTEvent)} when
   *     {@link #handleAWTEvent(java.awt.AWTEvent)} is called for all mouse events.
   *     It is only possible to call this method with a mouse event which was not passed to
   *     {@link #handleAWTEvent(java.awt.AWTEvent)} if there are no pressed buttons.
   *   </li>
   *   <li>
   *     For touch events, the target component as determined by this method is equal to the
   *     result of {@link #getTargetComponent(java.awt.AWTEvent)} when
   *     {@link #handleAWTEvent(java.awt.AWTEvent)} is called for all touch events.
   *     It is only possible to call this method with a touch event which was not passed to
   *     {@link #handleAWTEvent(java.awt.AWTEvent)} if no active touches exist.
   *   </li>
   * </ul>
   * </p>
   *
   * @param aEvent an AWT event.
   * @return the target component which should receive this input event.
   *         <code>null</code> if no component was found.
   *
   * @throws IllegalArgumentException If the specified event is not supported (i.e., not a mouse or touch event).
   * @throws IllegalStateException If the specified mouse or touch event has not yet been notified via {@link #handleAWTEvent(java.awt.AWTEvent)}.
   *               This API requires this method to be called before this method.
   *
   * @see #handleAWTEvent(java.awt.AWTEvent) 
   */
  public Component getTargetComponent(AWTEvent aEvent) {
    ensureHandled(aEvent);
    if (aEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      return mouseRetargeter.getTargetComponent(mouseEvent);
    } else if (aEvent instanceof TLcdTouchEvent) {
      return touchRetargeter.getTargetComponent((TLcdTouchEvent) aEvent);
    } else {
      return null;
    }
  }

  /**
   * Calculates the component which should receive the given event at the given point.
   *
   * This method is called when no target component has been fixed yet for the event.
   * @param aPoint the point of the event
   * @param aRelativeTo the event for which the target component is calculated
   * @return the component which should receive this input event.
   */
  protected abstract Component calculateTargetComponent(Point aPoint, AWTEvent aRelativeTo);

  /**
   * This checks only that the type is supported. Whether handleAWTEvent ran first is checked
   * inside each retargeter.
   */
  private void ensureHandled(AWTEvent aEvent) {
    if (!isSupportedEvent(aEvent)) {
      throw new IllegalArgumentException("Cannot handle the event " + aEvent);
    }
  }

  /**
   * Returns whether the given event is a supported event.
   *
   * @param aEvent the event to check
   */
  boolean isSupportedEvent(AWTEvent aEvent) {
    return aEvent instanceof TLcdTouchEvent || aEvent instanceof MouseEvent;
  }

  /**
   * Fixes the component chosen at a press while any button stays held, so drags and releases go to
   * it even after the pointer leaves it.
   */
  private class MouseRetargeter {

    private WeakReference<Component> pressedComponent;
    private final Set<Integer> pressedButtons = new HashSet<Integer>();

    public void handleEvent(MouseEvent aEvent) {
      // The component is cleared at the start of the next event, not at the last release, so
      // getTargetComponent for that release still returns the pressed component.
      if (pressedButtons.isEmpty()) {
        pressedComponent = null;
      }

      if (aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        // Only a press while no button is held picks a target at its own point; a second button
        // pressed while the first is held keeps the fixed one.
        if (pressedButtons.isEmpty()) {
          Component target = calculateTargetComponent(aEvent.getPoint(), aEvent);
          pressedComponent = new WeakReference<Component>(target);
        }
        // Buttons are kept in a set, so a repeated press of the same button counts once and a
        // single release removes it.
        pressedButtons.add(aEvent.getButton());
      } else if (aEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
        if (pressedComponent == null) {
          throw new IllegalStateException("Received MOUSE_DRAGGED event but no MOUSE_PRESSED event. Are you filtering out events?");
        }
      } else if (aEvent.getID() == MouseEvent.MOUSE_RELEASED) {
        if (pressedComponent == null) {
          throw new IllegalStateException("Received MOUSE_RELEASED event but no MOUSE_PRESSED event. Are you filtering out events?");
        }
        pressedButtons.remove(aEvent.getButton());
      }
    }

    public Component getTargetComponent(MouseEvent aEvent) {
      // A press or drag must find a button in the set, and a release must find its button already
      // removed. That is how a missing handleAWTEvent call is detected.
      if (aEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
        if (pressedButtons.isEmpty()) {
          throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
        }
        // A weak reference, so this is null once the component has been collected, or if
        // calculateTargetComponent returned null.
        return pressedComponent.get();
      } else if (aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        if (pressedButtons.isEmpty()) {
          throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
        }
        return pressedComponent.get();
      } else if (aEvent.getID() == MouseEvent.MOUSE_RELEASED) {
        if (pressedButtons.contains(aEvent.getButton())) {
          throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
        }
        return pressedComponent.get();
      } else {
        // Moves, enters, exits, clicks and wheel events keep no state and are targeted fresh from
        // their point.
        return calculateTargetComponent(aEvent.getPoint(), aEvent);
      }
    }

    public AWTEvent convertEvent(MouseEvent aEvent) {
      ensureHandled(aEvent);
      Component targetComponent = getTargetComponent(aEvent);
      Component sourceComponent = aEvent.getComponent();
      // Compared by identity. When the target is the source, the original event is returned
      // unchanged; otherwise a copy relative to the target is returned.
      return (targetComponent == sourceComponent) ? aEvent :
             TLinSwingUtil.convertMouseEvent(sourceComponent, aEvent, targetComponent);
    }
  }

  /**
   * Keeps one TouchDeviceRetargeter per device and user pair, so streams from different devices or
   * users keep separate targets. Entries stay for the lifetime of this object.
   */
  private class TouchRetargeter {

    private final Map<DeviceUserKey, TouchDeviceRetargeter> retargeters = new HashMap<DeviceUserKey, TouchDeviceRetargeter>();

    public void handleTouchEvent(TLcdTouchEvent aEvent) {
      DeviceUserKey key = new DeviceUserKey(aEvent.getTouchDeviceID(), aEvent.getUserID());
      TouchDeviceRetargeter targetUtil = retargeters.get(key);
      if (targetUtil == null) {
        targetUtil = new TouchDeviceRetargeter(aEvent.getTouchDeviceID(), aEvent.getUserID());
        retargeters.put(key, targetUtil);
      }
      targetUtil.handleTouchEvent(aEvent);
    }

    public AWTEvent convertEvent(TLcdTouchEvent aEvent) {
      DeviceUserKey key = new DeviceUserKey(aEvent.getTouchDeviceID(), aEvent.getUserID());
      TouchDeviceRetargeter eventRetargeter = retargeters.get(key);
      if (eventRetargeter == null) {
        throw new IllegalStateException("Call handleAWTEvent before convertEvent");
      }
      return eventRetargeter.convertEvent(aEvent);
    }

    public Component getTargetComponent(TLcdTouchEvent aEvent) {
      DeviceUserKey key = new DeviceUserKey(aEvent.getTouchDeviceID(), aEvent.getUserID());
      TouchDeviceRetargeter eventRetargeter = retargeters.get(key);
      if (eventRetargeter == null) {
        throw new IllegalStateException("Call handleAWTEvent before getTargetComponent");
      }
      return eventRetargeter.getTargetComponent(aEvent);
    }
  }

  /**
   * Fixes the target per touch event ID. The first handled event of a stream picks the component
   * at its modified touch point, and later events with the same ID reuse it.
   */
  private class TouchDeviceRetargeter {

    private final long deviceID;
    private final String userID;
    private boolean initialized = false;
    private long lastTouchEventID;
    private long lastTimeStamp;
    private WeakReference<Component> targetComponent;

    TouchDeviceRetargeter(long aDeviceID, String aUserID) {
      deviceID = aDeviceID;
      userID = aUserID;
    }

    public void handleTouchEvent(TLcdTouchEvent aEvent) {
      checkDevice(aEvent);
      // initialized is tested as well because lastTouchEventID starts at 0, which a first stream
      // could also carry.
      long touchEventID = aEvent.getTouchEventID();
      //reset on new stream of touch events
      if (lastTouchEventID != touchEventID || !initialized) {
        Component component = calculateTargetComponent(aEvent.getModifiedTouchPoint().getLocation(), aEvent);
        targetComponent = new WeakReference<Component>(component);
        lastTouchEventID = touchEventID;
      }
      // Since checkDevice already rejected older events, this value never decreases. Any event
      // older than the latest handled one is then refused with IllegalArgumentException.
      lastTimeStamp = aEvent.getTimeStamp();
      initialized = true;
    }

    Component getTargetComponent(TLcdTouchEvent aEvent) {
      checkDevice(aEvent);
      // Only the stream ID is compared, so any event of the current stream passes this check.
      if (aEvent.getTouchEventID() != lastTouchEventID) {
        throw new IllegalStateException("Before calling getTargetComponent the handleAWTEvent method must be called.");
      }
      return targetComponent.get();
    }

    AWTEvent convertEvent(TLcdTouchEvent aEvent) {
      checkDevice(aEvent);
      Component target = getTargetComponent(aEvent);
      Component sourceComponent = aEvent.getSource();
      return (target == sourceComponent) ? aEvent :
             TLinTouchUtil.convertTouchEvent(aEvent, target);
    }

    private void checkDevice(TLcdTouchEvent aEvent) {
      if (!isAcceptable(aEvent)) {
        throw new IllegalArgumentException("Can only handle TLcdTouchEvents with device ID " + deviceID + " and user ID " + userID);
      }
    }

    boolean isAcceptable(TLcdTouchEvent aEvent) {
      // The event's user ID must be non-null, or equals throws NullPointerException;
      // DeviceUserKey.hashCode has the same requirement.
      return aEvent != null && aEvent.getTouchDeviceID() == deviceID && aEvent.getUserID().equals(userID) && aEvent.getTimeStamp() >= lastTimeStamp;
    }
  }

  /**
   * Value key for the map: equal device ID and user ID give equal keys and equal hashes.
   */
  private static class DeviceUserKey {
    private final long deviceID;
    private final String userID;

    private DeviceUserKey(long aDeviceID, String aUserID) {
      deviceID = aDeviceID;
      userID = aUserID;
    }

    @Override
    public int hashCode() {
      // intValue keeps the low 32 bits, so device IDs 1 and (1L << 32) + 1 hash alike; equals
      // still tells them apart.
      return userID.hashCode() + new Long(deviceID).intValue();
    }

    @Override
    public boolean equals(Object obj) {
      // super.equals is the identity shortcut; otherwise both fields must match.
      return super.equals(obj) || (obj instanceof DeviceUserKey && ((DeviceUserKey) obj).deviceID == deviceID && ((DeviceUserKey) obj).userID.equals(userID));
    }
  }
}
