package com.luciad.util;

/**
 * <p>Describes a source object to which {@link ILcdStatusListener status listeners} can be added.</p>
 *
 * <p>
 * The sequence to register and observe a status listener is as follows:
 * </p>
 * <ol>
 *   <li>To create a listener, implement {@link ILcdStatusListener ILcdStatusListener} and its
 *       {@link ILcdStatusListener#statusChanged(TLcdStatusEvent) statusChanged} method.</li>
 *
 *   <li>Add the listener to the status source component, using
 *       {@link #addStatusListener(ILcdStatusListener) addStatusListener}.
 *       The component calls the {@link ILcdStatusListener#statusChanged(TLcdStatusEvent) statusChanged} method
 *       when the status changes.</li>
 *
 *   <li>To remove the listener from the component, call
 *       {@link ILcdStatusSource#removeStatusListener(ILcdStatusListener) removeStatusListener}.</li>
 * </ol>
 *
 * @see ILcdStatusListener The status listener
 * @see TLcdStatusEvent The status event
 */
public interface ILcdStatusSource {

    /**
     * Adds the status listener to this status source.
     * @param aStatusListener a status listener to be added to this status source.
     */
    public void addStatusListener( ILcdStatusListener aStatusListener );

    /**
     * Removes the status listener from the model.
     * @param aStatusListener a status listener to be removed from the model.
     */
    public void removeStatusListener( ILcdStatusListener aStatusListener );

}
