package com.luciad.earth.repository;

/**
 * Interface for {@link ILcdEarthTileStore} implementations that can be iterated.
 *
 * @see TLcdEarthTileRepository
 */
interface IterableTileStore extends ILcdEarthTileStore, Iterable {
}
