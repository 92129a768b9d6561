/*
 * Callback receiving a tile together with a from and to index.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;

public interface TileRangeVisitor {

    void visitTileRange (TileIndex tile, int fromIndex, int toIndex);

}
