/*
 * Tile type for tiles that TileLoader builds locally. It adds no behaviour to DefaultTile and
 * passes every constructor argument straight through, so an instanceof check can tell these tiles
 * apart.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

class BoundedTile extends DefaultTile {
    public BoundedTile(ILcdBounds bounds, SingleParameterGrid layer, int level, long tileColumn,
                       long tileRow, TileSetCoverage tileSets,
                       ILcdGeoReference VertexGeoreference, TileDescriptor tileSet) {
        super(bounds, layer, level, tileColumn, tileRow, tileSets, VertexGeoreference, tileSet);
    }

}
