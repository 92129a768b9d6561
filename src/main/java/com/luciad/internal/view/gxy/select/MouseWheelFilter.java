package com.luciad.internal.view.gxy.select;

import com.luciad.util.Platform;

import java.awt.event.MouseWheelEvent;

/**
 * <p>Filters duplicate mouse wheel events on some platforms.</p>
 *
 * <p>Events that arrive more than 500 ms after the previous one, events with a rotation of at most
 * one notch and events that reverse the direction are passed unchanged. Other events are dropped
 * when their rotation equals the previous rotation, and otherwise replaced by a one-notch event
 * in the same direction.</p>
 */
public final class MouseWheelFilter {

  // events further apart than this are never filtered
  private static final long WHEEL_TIMEOUT_MS = 500l;

  private int lastWheelRotation = 0;
  private double lastPreciseRotation = 0;
  private long lastWhen = 0;

  /**
   * Returns the same event, a replacement event, or null if the event should be discarded.
   */
  public MouseWheelEvent filter(MouseWheelEvent aEvent) {
    // On other platforms events pass through unchanged and the stored state is never updated.
    if (!Platform.isPlatformGroup2()) {
      return aEvent;
    }

    final int rot = aEvent.getWheelRotation();
    final double prec = aEvent.getPreciseWheelRotation();
    final long when = aEvent.getWhen();

    // The finally block records every event's values, even for dropped or replaced events, so each
    // comparison is against the raw previous event.
    try {
      if (isTimedOut(when)) {
        return aEvent;
      }
      if (rot == 0 || rot == 1 || rot == -1) {
        // single-notch events pass unchanged
        return aEvent;
      }
      if (isReverseDirection(rot)) {
        return aEvent;
      }
      if (!isRotationChanged(rot)) {
        // A repeated multi-notch rotation is dropped; for example, rotation 3 followed by 3 within
        // 500 ms drops the second event.
        return null;
      }

      // The replacement keeps position, modifiers and scroll settings but clamps the rotation to
      // one notch; for example, 4 becomes 1 and -3 becomes -1.
      return new MouseWheelEvent(
          aEvent.getComponent(),
          aEvent.getID(),
          when,
          aEvent.getModifiers(),
          aEvent.getX(),
          aEvent.getY(),
          aEvent.getXOnScreen(),
          aEvent.getYOnScreen(), aEvent.getClickCount() > 0 ? 1 : -1,
          aEvent.isPopupTrigger(),
          aEvent.getScrollType(),
          aEvent.getScrollAmount(),
          rot > 0 ? 1 : -1,
          prec > 0 ? 1 : -1
      );
    } finally {
      lastWheelRotation = rot;
      lastPreciseRotation = prec;
      lastWhen = when;
    }
  }

  private boolean isRotationChanged(int aRot) {
    return aRot != lastWheelRotation;
  }

  private boolean isTimedOut(long aWhen) {
    // Because lastWhen starts at 0, the first event with a timestamp above 500 ms passes as timed
    // out.
    return aWhen - lastWhen > WHEEL_TIMEOUT_MS;
  }

  private boolean isReverseDirection(int rot) {
    // A switch from negative to positive is judged on the integer rotation, while a switch from
    // positive to negative is judged on the precise rotation.
    return lastWheelRotation < 0 && rot > 0 ||
           lastPreciseRotation > 0 && rot < 0;
  }
}
