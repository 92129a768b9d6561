package com.luciad.internal.view.gxy.controller;

import com.luciad.util.TLcdSystemPropertiesUtil;

import java.awt.event.MouseWheelEvent;

/**
 * Filters and normalizes mouse wheel events on macOS.
 * <p>
 * Events with a large wheel rotation that repeat the previous rotation within a gesture are dropped,
 * other large rotations are reduced to a single step.
 * </p>
 */
public final class TLinMouseWheelEventThrottlerMac {

  /**
   * State of the previous event. It is updated in the finally block whether the event is returned,
   * rebuilt or dropped.
   */
  private int lastWheelRotation = 0;
  private double lastPreciseWheelRotation = 0;
  private long lastWhen = 0;

  public MouseWheelEvent adapt(MouseWheelEvent aMouseWheelEvent) {
    if (!TLcdSystemPropertiesUtil.isMacOS()) {
      return aMouseWheelEvent;
    }
    int wheelRotation = aMouseWheelEvent.getWheelRotation();
    double preciseWheelRotation = aMouseWheelEvent.getPreciseWheelRotation();
    long when = aMouseWheelEvent.getWhen();
    try {
      // After a pause of more than 500 ms the event passes unchanged.
      if (isGestureExpired(when)) {
        return aMouseWheelEvent;
      }

      // Rotations of -1, 0 and 1 pass unchanged. Only larger ones are throttled.
      if (wheelRotation == 0 || wheelRotation == 1 || wheelRotation == -1) {
        return aMouseWheelEvent;
      }

      // An event that reverses direction passes unchanged.
      if (isWheelDirectionReversed(wheelRotation)) {
        return aMouseWheelEvent;
      }

      // We only provide wheel changed events
      if (!isWheelRotationChanged(wheelRotation)) {
        // Null means the event is dropped, so callers must handle a null result. A repeated large
        // rotation within a gesture is dropped.
        return null;
      }

      // Rebuilt with both rotations reduced to one step, e.g. rotation 3 and precise rotation 2.7
      // become 1 and 1.0.
      return new MouseWheelEvent(aMouseWheelEvent.getComponent(),
                                 aMouseWheelEvent.getID(),
                                 when,
                                 aMouseWheelEvent.getModifiers(),
                                 aMouseWheelEvent.getX(),
                                 aMouseWheelEvent.getY(),
                                 aMouseWheelEvent.getXOnScreen(),
                                 aMouseWheelEvent.getYOnScreen(),
                                 (aMouseWheelEvent.getClickCount() > 0 ? 1 : -1),
                                 aMouseWheelEvent.isPopupTrigger(),
                                 aMouseWheelEvent.getScrollType(),
                                 aMouseWheelEvent.getScrollAmount(),
                                 (wheelRotation > 0 ? 1 : -1),
                                 (preciseWheelRotation > 0) ? 1.0 : -1.0);
    } finally {
      lastWheelRotation = wheelRotation;
      lastPreciseWheelRotation = preciseWheelRotation;
      lastWhen = when;
    }
  }

  private boolean isWheelRotationChanged(int aWheelRotation) {
    return aWheelRotation != lastWheelRotation;
  }

  /**
   * Returns <code>true</code> if there was a pause in the mouse scroll, <code>false</code> otherwise.
   */
  private boolean isGestureExpired(long aWhen) {
    // 0.5 sec threshold
    return aWhen - lastWhen > 500;
  }

  /**
   * Returns whether the wheel direction reversed compared to the previous event.
   *
   * @param aWheelRotation the new wheel rotation
   * @return <code>true</code> if the direction has changed.
   */
  private boolean isWheelDirectionReversed(int aWheelRotation) {
    return (lastWheelRotation < 0 && aWheelRotation > 0) ||
           (lastPreciseWheelRotation > 0.0 && aWheelRotation < 0);
  }

}
