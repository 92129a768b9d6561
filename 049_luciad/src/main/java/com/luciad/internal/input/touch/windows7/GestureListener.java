package com.luciad.internal.input.touch.windows7;

import java.awt.Component;

/**
 * Interface for listening to gesture events.
 */
public interface GestureListener {

    /** Beginning gesture event flag. */
    public static final int GESTURE_BEGIN = 1;
    /** Ending gesture event flag. */
    public static final int GESTURE_END = 2;
    /** Zoom gesture event flag. */
    public static final int GESTURE_ZOOM = 3;
    /** Pan gesture event flag. */
    public static final int GESTURE_PAN = 4;
    /** Rotate gesture event flag. */
    public static final int GESTURE_ROTATE = 5;
    /** Tap with two fingers event flag. */
    public static final int GESTURE_TWO_FINGER_TAP = 6;
    /** Press and tap event flag. */
    public static final int GESTURE_PRESS_AND_TAP = 7;

    /**
     * Gets called when a gesture event occurs on the touch surface.
     *
     * @param aComponent    The touched component.
     * @param aFlags        The gesture event flags.
     * @param aID           Specifies the gesture identifier.
     * @param aX            The zoom center for GESTURE_ZOOM, the pan position for <code>GESTURE_PAN</code>, the rotate
     *                      center for <code>GESTURE_ROTATE</code> or the tap center for <code>GESTURE_TWO_FINGER_TAP</code>
     *                      or <code>GESTURE_PRESS_AND_TAP</code>.
     * @param aY            The zoom center for GESTURE_ZOOM, the pan position for <code>GESTURE_PAN</code>, the rotate
     *                      center for <code>GESTURE_ROTATE</code> or the tap center for <code>GESTURE_TWO_FINGER_TAP</code>
     *                      or <code>GESTURE_PRESS_AND_TAP</code>.
     * @param aInstanceID   Identifies the instance of a tap.
     * @param aSequenceID   Specifies the action that initiated the gesture.
     * @param aArguments    The zoom distance for <code>GESTURE_ZOOM</code>, the pan distance for <code>GESTURE_PAN</code>
     *                      or the rotate angle for <code>GESTURE_ROTATE</code>.
     */
    public void onGestureEvent( Component aComponent, long aFlags, long aID, int aX, int aY, long aInstanceID, long aSequenceID, long aArguments );
}
