package com.luciad.util;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Base class for events that can dispatch themselves to the listener interface they support.
 *
 */
public abstract class DispatchableEvent extends EventObject implements
		EventDispatcher {

    /**
     * Constructor with a source of the event being instantiated.
     * 
     * @param aSource The source of the event being created
     */
    public DispatchableEvent(Object aSource) {
        super(aSource);
    }

    /**
     * This is where the event can be dispatched to the different listener types.
     * 
     * @param aListener The listener to which the event needs to be dispatched
     */
    abstract public void dispatch(EventListener aListener);
    
    /**
     * Returns a string representation of this object.
     */
    @Override
    public String toString() {
        String cls = getClass().getName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "[" + paramString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns a string containing the parameters of, or parameter values, of the event.
     * 
     * @return a string containing the parameters of the event
     */
    protected String paramString() {
        return "";
    }

}
