/*
 * Callback that receives a single tile index on each call.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;

public interface TileVisitor {

    void visitTile (TileIndex tile);

}
