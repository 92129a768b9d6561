package com.luciad.internal.input.touch.windows7;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;

public class GestureTracer implements GestureListener {

  /**
   * Logs every gesture at trace level and has no other effect. Register it with addGestureListener
   * to follow the gesture stream.
   */
  private int lastGestureId;

  private static final Logger logger = LoggerFactory.getLogger(GestureTracer.class.getName());

  @Override
  public void onGestureEvent(Component aComponent,
                             long aVersion,
                             long aEventFlags,
                             int aX,
                             int aY,
                             long aControlId,
                             long aArg1,
                             long aArg2) {
    logger.trace("Gesture event");

    // The cast keeps only the low 32 bits, so 0x100000001 would be logged as a begin.
    switch ((int) aEventFlags) {
      // 0 has no GestureListener constant. The dispatcher forwards every non-begin code, so it can
      // arrive here.
      case 0: // global gesture configuration
        logger.trace("Global gesture config flags are set for " + aArg1);
        break;
      case GestureListener.GESTURE_BEGIN:
        // At begin and end, aArg1 is logged as the gesture's ID. In the other cases aArg2 holds
        // the distance or angle.
        logger.trace("Gesture " + aArg1 + " begins");
        break;
      case GestureListener.GESTURE_END:
        logger.trace("Gesture " + aArg1 + " ends");
        break;
      case GestureListener.GESTURE_ZOOM:
        logger.trace("  Zoom center  : " + aX + ", " + aY);
        logger.trace("  Zoom distance: " + aArg2);
        break;
      case GestureListener.GESTURE_PAN:
        logger.trace("  Pan position: " + aX + ", " + aY);
        logger.trace("  Pan distance: " + aArg2);
        break;
      case GestureListener.GESTURE_ROTATE:
        logger.trace("  Rotate center: " + aX + ", " + aY);
        logger.trace("  Roptate angle: " + aArg2);
        break;
      case GestureListener.GESTURE_TWO_FINGER_TAP:
        logger.trace("  Two finger tapcenter: " + aX + ", " + aY);
        break;
      case GestureListener.GESTURE_PRESS_AND_TAP:
        logger.trace("  Press and tap: " + aX + ", " + aY);
        break;
      default:
        logger.trace("Gesture ID: " + aEventFlags);
        break;
    }
  }

}
