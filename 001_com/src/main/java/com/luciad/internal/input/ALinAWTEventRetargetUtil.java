/*
 * Keeps every mouse press-drag-release sequence, and every touch sequence sharing a touch event
 * ID, aimed at the component chosen when it began, so that later events can be rewritten for that
 * component. For each event a caller must first call handleAWTEvent, which updates the retargeting
 * state, and then convertAWTEvent, which looks the target up and returns either the event itself
 * or an event converted by TLinSwingUtil or TLinTouchUtil. Mouse state is one shared target plus
 * the set of held buttons; touch state is kept separately for each device ID and user ID pair.
 * Subclasses only decide which component lies under a point, through calculateTargetComponent.
 * Targets are held through weak references, so a lookup yields null once a component has been
 * collected.
 */
package com.luciad.internal.input;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.internal.input.touch.TLinTouchUtil;
import com.luciad.internal.view.TLinSwingUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base class for a utility class that makes sure that once a {@link MouseEvent} or
 * Touch event is dispatched to a given component, the flow of events is maintained
 * (e.g between a MOUSE_PRESSED & MOUSE_RELEASED). Mouse or Touch events coming
 * from the subsequent component must be converted so that these events still go to the same
 * component.
 */
public abstract class ALinAWTEventRetargetUtil {

  /**
   * Mouse and touch state are kept apart, so a touch sequence does not disturb a mouse drag in
   * progress, and the reverse.
   */
  private final MouseRetargeter mouseRetargeter = new MouseRetargeter();
  private final TouchRetargetManager touchRetargeter = new TouchRetargetManager();

  /**
   * Throws IllegalArgumentException for anything but mouse and touch events, so key or component
   * events must be filtered out before calling.
   */
  public void handleAWTEvent( AWTEvent aEvent ) {
    validateEvent(aEvent);
    if (aEvent instanceof MouseEvent) {
      mouseRetargeter.handleEvent((MouseEvent) aEvent);
    }
    else if (aEvent instanceof TLcdTouchEvent) {
      touchRetargeter.handleEvent((TLcdTouchEvent) aEvent);
    }
  }

  /**
   * @return the converted event in the target component coordinate system.
   */
  public AWTEvent convertAWTEvent( AWTEvent aEvent ) {
    // Must follow handleAWTEvent for the same event: the lookups for press, drag, release and
    // touch events throw IllegalStateException when the state does not yet reflect it.
    validateEvent(aEvent);
    if (aEvent instanceof MouseEvent) {
      return mouseRetargeter.convertEvent((MouseEvent) aEvent);
    }
    else if (aEvent instanceof TLcdTouchEvent) {
      return touchRetargeter.convertEvent((TLcdTouchEvent) aEvent);
    }
    // Reached only if a same-package subclass widens isSupportedEvent, since validateEvent rejects
    // every other type first.
    return null;
  }

  /**
   * Called for a press when no button is held, for mouse events other than press, drag or release
   * at conversion time, and for a touch event that is the first for its device and user or brings
   * a new touch event ID.
   */
  protected abstract Component calculateTargetComponent( Point aEventLocation, AWTEvent aEvent);

  private void validateEvent( AWTEvent aEvent ) {
    if (!isSupportedEvent(aEvent)) {
      throw new IllegalArgumentException("Cannot handle the event " + aEvent);
    }
  }


  boolean isSupportedEvent( AWTEvent aEvent ) {
    return aEvent instanceof TLcdTouchEvent || aEvent instanceof MouseEvent;
  }

  private class MouseRetargeter {

    private WeakReference<Component> targetComponentRef;
    /**
     * While this is non-empty the target chosen at the first press is kept. Example: press button
     * 1 over A, press button 3 over B, release 1: the target stays A until button 3 is released
     * too.
     */
    private final Set<Integer> pressedButtons = new HashSet<Integer>();

    public void handleEvent( MouseEvent aEvent ) {
      // The target is cleared here, on the event after the last release, not at the release
      // itself, so converting that final MOUSE_RELEASED still finds the target.
      if (pressedButtons.isEmpty()) {
        targetComponentRef = null;
      }
      // Pressing another button while one is held keeps the target.
      if (aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        if (pressedButtons.isEmpty()) {
          Component target = calculateTargetComponent(aEvent.getPoint(), aEvent);
          targetComponentRef = new WeakReference<Component>(target);
        }
        pressedButtons.add(aEvent.getButton());
      }
      else if (aEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
        // A drag or release with no remembered target means the press was never seen, which is
        // reported as an error.
        if (targetComponentRef == null) {
          throw new IllegalStateException("Received MOUSE_DRAGGED event but no MOUSE_PRESSED event. Are you filtering out events?");
        }
      }
      else if (aEvent.getID() == MouseEvent.MOUSE_RELEASED) {
        if (targetComponentRef == null) {
          throw new IllegalStateException("Received MOUSE_RELEASED event but no MOUSE_PRESSED event. Are you filtering out events?");
        }
        pressedButtons.remove(aEvent.getButton());
      }
    }

    /**
     * Press and drag require at least one held button and release requires its button to be
     * removed already, which checks that handleEvent ran first. Other IDs such as MOUSE_MOVED or
     * MOUSE_CLICKED recompute the target from the event point on each call.
     */
    public Component getTargetComponent( MouseEvent aEvent ) {
      if (aEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
        if (pressedButtons.isEmpty()) {
          throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
        }
        return targetComponentRef.get();
      }
      else if (aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        if (pressedButtons.isEmpty()) {
          throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
        }
        return targetComponentRef.get();
      }
      else if (aEvent.getID() == MouseEvent.MOUSE_RELEASED) {
        if (pressedButtons.contains(aEvent.getButton())) {
          throw new IllegalStateException("Please call handleAWTEvent before calling getTargetComponent");
        }
        return targetComponentRef.get();
      }
      else {
        return calculateTargetComponent(aEvent.getPoint(), aEvent);
      }
    }

    public AWTEvent convertEvent( MouseEvent aEvent ) {
      validateEvent(aEvent);
      Component targetComponent = getTargetComponent(aEvent);
      Component sourceComponent = aEvent.getComponent();
      // Identity comparison: an event that already belongs to its target is returned unchanged
      // rather than converted.
      if (targetComponent == sourceComponent) {
        return aEvent;
      }
      else {
        return TLinSwingUtil.convertMouseEvent(sourceComponent, aEvent, targetComponent);
      }
    }

  }

  private class TouchRetargetManager {

    /**
     * One retargeter per device ID and user ID pair, created on the first event from that pair and
     * then reused, so each touch device and user keeps its own target.
     */
    private final Map<DeviceKey, TouchDeviceRetargeter> retargeters = new java.util.HashMap<DeviceKey, TouchDeviceRetargeter>();

    public void handleEvent( TLcdTouchEvent aEvent ) {
      DeviceKey key = new DeviceKey(aEvent.getTouchDeviceID(), aEvent.getUserID());
      TouchDeviceRetargeter targetUtil = retargeters.get(key);
      if (targetUtil == null) {
        targetUtil = new TouchDeviceRetargeter(aEvent.getTouchDeviceID(), aEvent.getUserID());
        retargeters.put(key, targetUtil);
      }
      targetUtil.handleEvent(aEvent);
    }

    public AWTEvent convertEvent(TLcdTouchEvent aEvent) {
      DeviceKey key = new DeviceKey(aEvent.getTouchDeviceID(), aEvent.getUserID());
      TouchDeviceRetargeter eventRetargeter = retargeters.get(key);
      if (eventRetargeter == null) {
        // A pair that handleEvent has never seen has no state to look up.
        throw new IllegalStateException("Call handleAWTEvent before convertEvent");
      } else {
        return eventRetargeter.convertEvent(aEvent);
      }
    }
  }


  private class TouchDeviceRetargeter {

    private final long deviceID;
    private final String userID;
    /**
     * A different touch event ID on the next handled event triggers a fresh target lookup.
     */
    private long lastTouchEventID;
    private WeakReference<Component> targetComponentRef;
    /**
     * Needed because lastTouchEventID starts at 0, which could equal the first event's ID and
     * would otherwise skip the first lookup.
     */
    private boolean initialized   = false;
    /**
     * isValidEvent rejects anything older than this, so events for one device and user must arrive
     * in non-decreasing time order.
     */
    private long   lastTimeStamp;

    TouchDeviceRetargeter(long aDeviceID, String aUserID) {
      deviceID = aDeviceID;
      userID = aUserID;
    }

    public void handleEvent(TLcdTouchEvent aEvent) {
      checkEvent(aEvent);
      long touchEventID = aEvent.getTouchEventID();
      // Lookup target component only for events with different TouchEventID.
      if (lastTouchEventID != touchEventID || !initialized) {
        Component targetComponent = calculateTargetComponent(aEvent.getModifiedTouchPoint().getLocation(), aEvent);
        targetComponentRef = new WeakReference<Component>(targetComponent);
        lastTouchEventID = touchEventID;
      }
      lastTimeStamp = aEvent.getTimeStamp();
      initialized = true;
    }

    Component getTargetComponent( TLcdTouchEvent aEvent ) {
      checkEvent(aEvent);
      // Only the most recently handled touch event ID can be converted; an older or not yet
      // handled ID throws.
      if (aEvent.getTouchEventID() != lastTouchEventID) {
        throw new IllegalStateException("Before calling getTargetComponent the handleAWTEvent method must be called.");
      }
      return targetComponentRef.get();
    }

    AWTEvent convertEvent( TLcdTouchEvent aEvent ) {
      checkEvent(aEvent);
      Component targetComponent = getTargetComponent(aEvent);
      Component sourceComponent = aEvent.getSource();
      if (targetComponent == sourceComponent) {
        return aEvent;
      }
      else {
        return TLinTouchUtil.convertTouchEvent(aEvent, targetComponent);
      }
    }

    private void checkEvent(TLcdTouchEvent aEvent) {
      if (!isValidEvent(aEvent)) {
        throw new IllegalArgumentException("Can only handle TLcdTouchEvents with device ID " + deviceID + " and user ID " + userID);
      }
    }

    /**
     * An equal time stamp passes, so the event just handled can still be converted right after.
     */
    boolean isValidEvent(TLcdTouchEvent aEvent) {
      return aEvent != null &&
             aEvent.getTouchDeviceID() == deviceID &&
             aEvent.getUserID().equals(userID)     &&
             aEvent.getTimeStamp() >= lastTimeStamp;
    }
  }

  /**
   * Each handle or convert call builds a new key, which finds the stored entry only because equals
   * and hashCode compare device ID and user ID by value rather than identity.
   */
  private static class DeviceKey {

    private final long   deviceID;
    private final String userID;

    private DeviceKey( long aDeviceID, String aUserID ) {
      deviceID = aDeviceID;
      userID = aUserID;
    }

    @Override
    public int hashCode() {
      // Sums the user ID's hash and the low 32 bits of the device ID; for example device ID 5 adds
      // 5 to the string hash. The user ID must not be null.
      return userID.hashCode() + new Long(deviceID).intValue();
    }

    @Override
    public boolean equals( Object obj ) {
      // super.equals is the identity check; otherwise both fields must match.
      return super.equals(obj) ||
             (obj instanceof DeviceKey && ((DeviceKey) obj).deviceID == deviceID && ((DeviceKey) obj).userID.equals(userID));
    }
  }

}
