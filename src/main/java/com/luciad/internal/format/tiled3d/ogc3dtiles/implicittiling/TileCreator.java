/*
 * A callback that turns a content path, bounding volume and geometric error into a tile; being a
 * functional interface, it can be given as a lambda.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import com.luciad.internal.format.tiled3d.ogc3dtiles.Tile;
import com.luciad.internal.format.tiled3d.ogc3dtiles.subtree.BoundingVolume;

/**
 * Creates the tile of a tileset for a content path, bounding volume and geometric error.
 */
@FunctionalInterface
public interface TileCreator {

  Tile create(String aContentPath, BoundingVolume aBoundingVolume, double aGeometricError);
}
