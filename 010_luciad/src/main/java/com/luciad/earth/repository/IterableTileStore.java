package com.luciad.earth.repository;

/**
 * Interface that adds iteration to the basic TileStore functionality.
 */
interface IterableTileStore extends TileStore, Iterable {
}
