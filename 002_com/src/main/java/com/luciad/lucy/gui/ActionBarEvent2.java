package com.luciad.lucy.gui;

import java.util.EventObject;

/**
 * Super class of events that can be sent by TLcyActionBarManager.
 */
public class ActionBarEvent2 extends EventObject {

    private final Object payload;

    /**
     * Convenience constructor.
     *
     * @param source  The TLcyActionBarManager that fires the event.
     * @param payload The object that is important in the context of the event. Can be null.
     */
    public ActionBarEvent2( ActionBarManager source, Object payload ) {
        super( source );
        // The payload may be null and is returned as given.
        this.payload = payload;
    }

    /**
     * Returns the payload of this event.
     */
    public Object getPayload() {
        return payload;
    }

    /**
     * Returns the source as a TLcyActionBarManager.
     */
    public ActionBarManager getActionBarManager() {
        // The cast cannot fail for events built here, because the constructor accepts only an
        // ActionBarManager as source.
        return (ActionBarManager) getSource();
    }
}
