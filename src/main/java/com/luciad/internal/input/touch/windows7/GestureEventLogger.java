/*
 * Writes one trace-level log line per gesture it receives as a GestureListener, picking the
 * message by gesture ID: the sequence ID for begin and end, the point plus argument for zoom, pan
 * and rotate, and the point alone for the two tap kinds.
 */
package com.luciad.internal.input.touch.windows7;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;

/**
 * Simple gesture logger for debugging purposes only.
 */
public class GestureEventLogger implements GestureListener {

  private int gestureCount;
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(GestureEventLogger.class.getName());

  public GestureEventLogger() {
  }

  public void onGestureEvent( Component aComponent, long aFlags, long aID, int aX, int aY, long aInstanceID, long aSequenceID, long aArguments ) {

    LOGGER.trace( "Gesture event" );
    // The long ID is cast to int so it can drive a switch over the int constants of
    // GestureListener; ID 0, which has no constant there, gets its own message about global
    // configuration flags.
    switch( (int)aID ) {
      case 0: {
         LOGGER.trace( "Global gesture config flags are set for " + aSequenceID );
        break;
      }
      case GESTURE_BEGIN: {
        LOGGER.trace( "Gesture " + aSequenceID + " begins" );
        break;
      }
      case GESTURE_END: {
        LOGGER.trace( "Gesture " + aSequenceID + " ends" );
        break;
      }
      case GESTURE_ZOOM: {
        LOGGER.trace( "  Zoom center  : " + aX + ", " + aY );
        LOGGER.trace( "  Zoom distance: " + aArguments );
        break;
      }
      case GESTURE_PAN: {
        LOGGER.trace( "  Pan position: " + aX + ", " + aY );
        LOGGER.trace( "  Pan distance: " + aArguments );
        break;
      }
      case GESTURE_ROTATE: {
        LOGGER.trace( "  Rotate center: " + aX + ", " + aY );
        LOGGER.trace( "  Roptate angle: " + aArguments );
        break;
      }
      case GESTURE_TWO_FINGER_TAP: {
        LOGGER.trace( "  Two finger tapcenter: " + aX + ", " + aY );
        break;
      }
      case GESTURE_PRESS_AND_TAP: {
        LOGGER.trace( "  Press and tap: " + aX + ", " + aY );
        break;
      }
      // Any ID outside 0 to 7 lands here, and only its raw value is logged.
      default: {
        LOGGER.trace( "Gesture ID: " + aID );
        break;
      }
    }
  }
}
