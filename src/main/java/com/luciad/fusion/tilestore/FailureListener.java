package com.luciad.fusion.tilestore;

/**
 * Callback that is notified when an operation fails.
 */
public interface FailureListener extends ErrorHandler {

    /**
     * Called if the operation fails.
     * @param tse Tile Store exception
     */
    void onFailure(TileStoreException tse);
}
