package com.luciad.util;

import java.util.EventListener;

/**
 * <p>Describes a listener object that listens to {@link TLcdStatusEvent status events}.</p>
 */
public interface ILcdStatusListener<T> extends EventListener {

    /**
     * Gets called when the state of the model is updated.
     *
     * @param aEvent The status event.
     */
    public void statusChanged( TLcdStatusEvent<T> aEvent );

}
