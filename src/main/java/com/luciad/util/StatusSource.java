package com.luciad.util;

/**
 * Interface for classes that report their status to a {@link StatusListener}.
 * 
 * 
 */
public interface StatusSource {
    /**
     * Adds a new {@link StatusListener} to the source.
     * 
     * @param aStatusListener a new {@link StatusListener}
     */
    void addStatusListener(StatusListener aStatusListener);

    /**
     * Removes a previously registered {@link StatusListener} from the source.
     * 
     * @param aStatusListener a previously registered {@link StatusListener}
     */
    void removeStatusListener(StatusListener aStatusListener);
}
