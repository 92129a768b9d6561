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
    /**
     * The ID of the task this event belongs to: the events of one {@link Progress} share it.
     */
    private final String taskID;
    private final Severity severity;

    /**
     * The severity of a status event.
     */
    public enum Severity {
        ERROR,
        WARNING,
        INFO
    }

    /**
     * Sends a message event (progress NaN, not blocking) to the listener.
     *
     * @param aListener the listener to inform; nothing is sent when it is null.
     * @param aSource   the source of the event.
     * @param aMessage  the message.
     * @param aSeverity the severity of the message.
     */
    public static <T> void sendMessage(ILcdStatusListener<T> aListener, T aSource, String aMessage, Severity aSeverity) {
        if (aListener != null) {
            aListener.statusChanged(new TLcdStatusEvent<T>(aSource, currentTaskID(), MESSAGE, aMessage, Double.NaN, false, aSeverity));
        }
    }

    /**
     * Starts a task with an initial progress of 0. Keep the returned {@link Progress} to report
     * the progress and to end the task.
     *
     * @param aListener the listener to inform.
     * @param aSource   the source of the events.
     * @param aMessage  an optional message.
     * @return the progress of the started task.
     */
    public static <T> Progress<T> startProgress(ILcdStatusListener<T> aListener, T aSource, String aMessage) {
        return new Progress<T>(aListener, aSource, aMessage, 0);
    }

    /**
     * Starts a task with an indeterminate progress. Keep the returned {@link Progress} to report
     * the progress and to end the task.
     *
     * @param aListener the listener to inform.
     * @param aSource   the source of the events.
     * @param aMessage  an optional message.
     * @return the progress of the started task.
     */
    public static <T> Progress<T> startIndeterminateProgress(ILcdStatusListener<T> aListener, T aSource, String aMessage) {
        return new Progress<T>(aListener, aSource, aMessage, Double.NaN);
    }

    /**
     * Returns a copy of the given event with another source.
     *
     * @param aSource the source of the copy.
     * @param aEvent  the event to copy.
     * @return a copy of the event with the given source.
     */
    public static <T> TLcdStatusEvent<T> cloneAs(T aSource, TLcdStatusEvent<?> aEvent) {
        return new TLcdStatusEvent<T>(aSource, aEvent.getTaskID(), aEvent.getID(), aEvent.getMessage(),
                                      aEvent.getProgress(), aEvent.isBlockingHint(), aEvent.getSeverity());
    }

    public TLcdStatusEvent(T aSource, int aID, String aMessage) {
        // No progress given: NaN marks the event as indeterminate.
        this(aSource, aID, aMessage, Double.NaN);
    }

    public TLcdStatusEvent(T aSource, int aID, String aMessage, double aProgress) {
        // Events are blocking by default unless the five-argument constructor says otherwise.
        this(aSource, aID, aMessage, aProgress, true);
    }

    public TLcdStatusEvent(T aSource, int aID, String aMessage, double aProgress, boolean aBlockingHint) {
        this(aSource, currentTaskID(), aID, aMessage, aProgress, aBlockingHint, Severity.INFO);
    }

    TLcdStatusEvent(T aSource, String aTaskID, int aID, String aMessage, double aProgress, boolean aBlockingHint, Severity aSeverity) {
        super(aSource);
        taskID = aTaskID;
        severity = aSeverity;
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
     * Returns the ID of the task this event belongs to. The events of one {@link Progress} share
     * it; other events carry the name of the thread that created them.
     *
     * @return the ID of the task.
     */
    public String getTaskID() {
        return taskID;
    }

    /**
     * Returns the severity of this status event.
     *
     * @return the severity of this status event.
     */
    public Severity getSeverity() {
        return severity;
    }

    private static String currentTaskID() {
        // The id suffix keeps the events of distinct threads apart when their names are the same.
        return Thread.currentThread().getName() + "-" + Thread.currentThread().getId();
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
                + "blockingHint[" + blockingHint + "], "
                + "severity[" + severity + "]";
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

    /**
     * The progress of a task started with {@link #startProgress} or
     * {@link #startIndeterminateProgress}: each update sends a PROGRESS event, {@link #end()}
     * sends the END_BUSY event (once). All events of one progress share its task ID.
     */
    public static final class Progress<T> implements AutoCloseable {

        private final ILcdStatusListener<T> listener;
        private final T source;
        private final String taskID;
        private String message;
        private double progress;
        private boolean ended = false;

        Progress(ILcdStatusListener<T> aListener, T aSource, String aMessage, double aProgress) {
            listener = aListener;
            source = aSource;
            taskID = getClass().getName() + System.identityHashCode(this);
            message = aMessage;
            progress = aProgress;
            fire(START_BUSY, aMessage, aProgress);
        }

        /**
         * Reports the progress (between 0 and 1), keeping the last message.
         *
         * @param aProgress the progress.
         */
        public void progress(double aProgress) {
            progress(aProgress, message);
        }

        /**
         * Reports the progress (between 0 and 1) with a new message.
         *
         * @param aProgress the progress.
         * @param aMessage  the message.
         */
        public void progress(double aProgress, String aMessage) {
            message = aMessage;
            progress = aProgress;
            if (!ended) {
                fire(PROGRESS, aMessage, aProgress);
            }
        }

        /**
         * Reports an indeterminate progress with a new message.
         *
         * @param aMessage the message.
         */
        public void indeterminateProgress(String aMessage) {
            progress(Double.NaN, aMessage);
        }

        /**
         * Ends the task with the given message. Only the first call sends an event.
         *
         * @param aMessage the message.
         */
        public void end(String aMessage) {
            if (!ended) {
                fire(END_BUSY, aMessage, Double.isNaN(progress) ? Double.NaN : 1.0);
                ended = true;
            }
        }

        /**
         * Ends the task with an empty message.
         */
        public void end() {
            end("");
        }

        @Override
        public void close() {
            end();
        }

        private void fire(int aID, String aMessage, double aProgress) {
            if (listener != null) {
                listener.statusChanged(new TLcdStatusEvent<T>(source, taskID, aID, aMessage, aProgress, false, Severity.INFO));
            }
        }
    }
}
