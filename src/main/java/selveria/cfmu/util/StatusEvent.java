/*
 * Describes an operation's status with a bit-flag type, an optional message and result, and one
 * double that holds either a progress value or, for errors, a severity code.
 */
package selveria.cfmu.util;

import java.util.EventObject;

/**
 * An event object to communicate information about an operation
 */
public class StatusEvent extends EventObject {

	/**
	 * Each flag sits on its own bit so flags combine with |; for example PROGRESS | MESSAGE is
	 * 0x10 | 0x1000 = 0x1010.
	 */
	public static final int ERROR = 0x0001;
	public static final int PROGRESS = 0x0001 << 4;
	public static final int START = 0x0001 << 8;
	public static final int END = 0x0001 << 9;
	public static final int MESSAGE = 0x0001 << 12;
	public static final int RESULT = 0x0001 << 16;
	
	/**
	 * Error kinds are negative and share the progress field, so getErrorType and getProgress
	 * return the same value.
	 */
	public static final double WARNING_ERROR = -1.0;
	public static final double FAILURE_ERROR = -2.0;
	public static final double FATAL_ERROR   = -3.0;

    public StatusEvent(Object aSource, int aType, String aMessage, Object aResult, double aProgressOrErrorType) {
        super(aSource);
        fType = aType;
        fMessage = aMessage;
        fResult = aResult;
        fProgress = aProgressOrErrorType;
    }

    public StatusEvent(Object aSource, int aType, String aMessage, double aProgressOrErrorType) {
    	this(aSource, aType, aMessage, null, aProgressOrErrorType);
    }

    public StatusEvent(Object aSource, String aMessage, double aProgress) {
    	this(aSource, PROGRESS | MESSAGE, aMessage, null, aProgress);
    }

    public StatusEvent(Object aSource, String aMessage) {
    	this(aSource, MESSAGE, aMessage, null, 0.0);
    }

    /**
     * A result-only event with an empty message, whose RESULT type makes hasResult true.
     */
    public StatusEvent(Object aSource, Object aResult) {
    	this(aSource, RESULT, "", aResult, 0.0);
    }

    public String getMessage() {
        return fMessage;
    }

    public int getType() {
        return fType;
    }

    public Object getResult() {
        return fResult;
    }

    public double getProgress() {
        return fProgress;
    }

    public double getErrorType() {
        return fProgress;
    }

    /**
     * Tests a single bit, so a combined type such as RESULT | ERROR answers true here and in
     * hasError.
     */
    public boolean hasResult() {
        return (fType & RESULT) != 0;
    }

    public boolean hasError() {
        return (fType & ERROR) != 0;
    }

    private int fType;
    private Object fResult;
    private String fMessage;
    private double fProgress;
    private static final long serialVersionUID = 1L;

}
