package com.luciad.view.gxy.asynchronous;

/**
 * Record of layer changes, as exchanged by ILcdGXYLayerChangeTracker instances.
 *
 * @see ILcdGXYLayerChangeTracker
 */
public interface ILcdGXYLayerChanges {
}
