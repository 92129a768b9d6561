package com.luciad.util;

import java.util.EventObject;

/**
 * An event that encapsulates information about the status of a long running operation.
 * The status is always associated with an event ID. This event ID is one of those events defined as constants in this class.
 * Progress information can be accessed through isProgressIndeterminate and getProgress.
 * If isProgressIndeterminate is true, no information about the progress is known and getValue will return 0.5.
 * If isProgressIndeterminate is false, getProgress will return a double between 0 and 1.
 *
 * @see ILcdStatusListener
 * @see ILcdStatusSource
 * @see TLcdStatusEventSupport
 */
public class TLcdStatusEvent<T> extends EventObject {

    /**
     * An ID a status event can have.
     * (To convey a message)
     */
    public static final int MESSAGE = 0;

    /**
     * An ID a status event can have.
     * (To indicate the a long running operation has started)
     */
    public static final int START_BUSY = 1;

    /**
     * An ID a status event can have.
     * (To indicate the a long running operation has finished)
     */
    public static final int END_BUSY = 2;

    /**
     * An ID a status event can have.
     * (To indicate the progress of a long running operation)
     */
    public static final int PROGRESS = 3;

    /**
     * Not checked against the constants; an unknown ID is kept and toString shows it as UNKNOWN
     * ID.
     */
    private int eventId;
    private boolean progressIndeterminate;
    /**
     * Holds NaN when progressIndeterminate is true, otherwise a value clamped to the range 0 to 1.
     */
    private double progress;
    private String fMessage;
    private boolean blockingHint;

    public TLcdStatusEvent(T aSource, int aID, String aMessage) {
        // No progress given: NaN marks the event as indeterminate.
        this(aSource, aID, aMessage, Double.NaN);
    }

    public TLcdStatusEvent(T aSource, int aID, String aMessage, double aProgress) {
        // Events are blocking by default unless the five-argument constructor says otherwise.
        this(aSource, aID, aMessage, aProgress, true);
    }

    public TLcdStatusEvent(T aSource, int aID, String aMessage, double aProgress, boolean aBlockingHint) {
        super(aSource);
        eventId = aID;
        fMessage = aMessage;
        // NaN is the only value that makes progress indeterminate. Infinities are clamped, so
        // +Infinity becomes 1 and -Infinity becomes 0.
        if (Double.isNaN(aProgress)) {
            progress = aProgress;
            progressIndeterminate = true;
        } else {
            // Out-of-range values are clamped rather than rejected, e.g. 1.3 gives 1 and -0.2
            // gives 0.
            progress = Math.max(0, Math.min(1, aProgress));
            progressIndeterminate = false;
        }
        blockingHint = aBlockingHint;
    }

    @Override
    public T getSource() {
        // The constructor takes a T, so the stored source is one; the cast itself is unchecked.
        return (T) super.getSource();
    }

    /**
     * Returns whether the progress is indeterminate.
     *
     * @return whether the progress is indeterminate.
     */
    public boolean isProgressIndeterminate() {
        return progressIndeterminate;
    }

    /**
     * Returns the message describing the status of long running operation.
     *
     * @return the message describing the status of long running operation.
     */
    public String getMessage() {
        return fMessage;
    }

    /**
     * Sets the message describing the status of long running operation.
     *
     * @param aMessage the message describing the status of long running operation.
     */
    public void setMessage(String aMessage) {
        fMessage = aMessage;
    }

    /**
     * Returns the progress of the long running operation, or 0.5 if the progress is indeterminate.
     *
     * @return the progress of the long running operation, or 0.5 if the progress is indeterminate.
     */
    public double getValue() {
        // Substitutes 0.5 for the stored NaN, so callers drawing a progress bar always get a
        // number between 0 and 1.
        return progressIndeterminate ? 0.5 : progress;
    }

    /**
     * Returns the progress (value between 0 and 1) of the long running operation.
     *
     * @return the progress (value between 0 and 1) of the long running operation.
     */
    public double getProgress() {
        // Returns NaN, not 0.5, when the progress is indeterminate; use getValue for a value that
        // is always between 0 and 1.
        return progress;
    }

    /**
     * Returns the ID of the event (either MESSAGE, START_BUSY, END_BUSY or PROGRESS)
     *
     * @return the ID of the event.
     */
    public int getID() {
        return eventId;
    }

    /**
     * Returns whether the running operation wishes to block user interaction on the UI during its execution.
     *
     * @return whether the running operation wishes to block user interaction on the UI during its execution.
     */
    public boolean isBlockingHint() {
        return blockingHint;
    }

    /**
     * Sets whether the running operation wishes to block user interaction on the UI during its execution.
     *
     * @param aBlockingHint whether the running operation wishes to block user interaction on the UI during its execution.
     */
    public void setBlockingHint(boolean aBlockingHint) {
        blockingHint = aBlockingHint;
    }

    /**
     * Returns a textual description of this status event. This method is used
     * for debugging purposes only. Do not rely on its content.
     * @return a textual description of this status event.
     */
    @Override
    public String toString() {
        return "TLcdStatusEvent ID[" + describeEventId(eventId) + "], "
                + "message[" + fMessage + "], "
                + "progress[" + progress + "], "
                + "progressIndeterminate[" + progressIndeterminate + "], "
                + "blockingHint[" + blockingHint + "]";
    }

    /**
     * Returns the name of the constant associated with the given event ID.
     *
     * @param aMode An event ID.
     * @return the name of the constant associated with the given event ID.
     */
    private static String describeEventId(int aMode) {
        switch (aMode) {
            case MESSAGE:
                return "MESSAGE";
            case START_BUSY:
                return "START_BUSY";
            case END_BUSY:
                return "END_BUSY";
            case PROGRESS:
                return "PROGRESS";
            default:
                return "UNKNOWN ID";
        }
    }
}
