package com.luciad.util;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This support class makes it easier to implement the <code>ILcdStatusSource</code> interface.
 * There is a simple fireEvent method that iterates all the status listeners for each status event.
 *
 * @see ILcdStatusSource
 * @see ILcdStatusListener
 * @see com.luciad.util.TLcdStatusEvent
 */
public class TLcdStatusEventSupport {
    // Class should have a non-null logger at all times.
    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
        TLcdStatusEventSupport.class.getName()
    );

    /**
     * Turns on/off the trace messages for all classes that
     * implement the <code>ILcdStatusSource</code> interface.
     *
     * THIS IS FOR DEBUGGING PURPOSES ONLY.
     *
     * @param aClassTraceOn true if the trace should be turned on
     */
    public static void setClassTraceOn(boolean aClassTraceOn) {
        // Replaces the shared logger, so the setting applies to all instances.
        sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
    }

    /**
     * Turns on/off the trace messages for this source object.
     *
     * THIS IS FOR DEBUGGING PURPOSES ONLY.
     *
     * @param aTraceOn true to turn on the trace
     */
    public void setTraceOn(boolean aTraceOn) {
        // The logger is static, so this replaces it for every instance of this class, not just
        // this one.
        sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
    }

    /**
     * Returns whether the trace messages are turned on or off
     *
     * THIS IS FOR DEBUGGING PURPOSES ONLY.
     *
     * @return true if the trace is turned on.
     */
    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    /**
     * Created on the first add; null means no listener was ever added.
     */
    Vector listeners;

    /**
     * Constructs a new <code>TLcdStatusEventSupport</code>.
     */
    public TLcdStatusEventSupport() {
    }

    /**
     * Adds a <code>ILcdStatusListener</code> to this object.
     *
     * @param aStatusListener a <code>ILcdStatusListener</code>
     */
    public void addStatusListener(ILcdStatusListener aStatusListener) {
        if (aStatusListener == null) {
            // Rejected here so fireStatusEvent never meets a null entry.
            throw new NullPointerException("Null cannot be added as a status listener.");
        }
        if (listeners == null) {
            listeners = new Vector();
        }
        // No duplicate check: a listener added twice is notified twice per event.
        listeners.addElement(aStatusListener);
    }

    /**
     * Removes a <code>ILcdStatusListener</code> from this object.
     *
     * @param aStatusListener a <code>ILcdStatusListener</code>
     */
    public void removeStatusListener(ILcdStatusListener aStatusListener) {
        if (listeners != null) {
            // Removes only the first equal entry; a listener that was never added is ignored.
            listeners.removeElement(aStatusListener);
        }
    }

    /**
     * Notifies the <code>ILcdStatusListener</code> objects registered at this
     * support class of a status event.
     *
     * @param aStatusEvent a status event from which a set of
     *                     <code>ILcdStatusListener</code> objects will be called.
     *
     * @see ILcdStatusListener
     */
    public void fireStatusEvent(TLcdStatusEvent aStatusEvent) {
        // Guarded so the event's toString is only built when tracing is on.
        if (sLogger.isTraceEnabled()) {
            sLogger.trace("fireStatusEvent[" + aStatusEvent + "]");
        }
        if (listeners != null) {
            // Iterate over a copy so listeners can be added or removed while notifying.
            Enumeration e = ((Vector) listeners.clone()).elements();
            while (e.hasMoreElements()) {
                ILcdStatusListener l = (ILcdStatusListener) e.nextElement();
                // An exception thrown by a listener ends the loop, so the listeners after it miss
                // this event.
                l.statusChanged(aStatusEvent);
            }
        }
    }

    /**
     * Returns the <code>ILcdStatusListener</code> objects registered at this
     * support class.
     */
    public ILcdStatusListener[] getStatusListeners() {
        if (listeners != null) {
            ILcdStatusListener[] listeners = new ILcdStatusListener[this.listeners.size()];
            return (ILcdStatusListener[])
                this.listeners.toArray(listeners);
        } else {
            // Never returns null; the array is empty when nothing was ever added.
            return new ILcdStatusListener[0];
        }
    }

    /**
     * Returns a status listener that hands every event it receives on to the listeners of this
     * support class, as {@link #fireStatusEvent(TLcdStatusEvent)} does.
     *
     * @return a listener that fires the events it receives through this support class
     */
    public ILcdStatusListener asListener() {
        return this::fireStatusEvent;
    }
}
