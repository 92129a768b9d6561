/*
 * Produces terrain tiles by running a surface mesh builder. For each request it combines the
 * shared elevation cache with the caller's scratch map and builds a terrain vertex array for the
 * tile. It then wraps the array in a MappedTerrainTileSet tagged with the terrain tile type.
 * Compatibility and accepted descriptors are left entirely to the builder.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile.data.TerrainVertexArray;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.tiles.TileIndex;
import com.luciad.reference.ILcdGeoReference;

import java.util.HashMap;

public class ProducerTileFactory implements TileModelFactory {
    private final SurfaceMeshBuilder<TerrainVertexArray> producer;
    private final ILcdGeoReference reference;
    private final AbstractTiledElevation cache;
    private final int tileSize;
    private final double scale;

    public ProducerTileFactory(ILcdGeoReference reference, AbstractTiledElevation cache, SurfaceMeshBuilder<TerrainVertexArray> producer, int tileSize, double scale) {
        this.reference = reference;
        this.cache = cache;
        this.producer = producer;
        this.tileSize = tileSize;
        this.scale = scale;
    }

    @Override
    public Tile createTile(TileSet tileSet, FeatureCoverage feature, int level, long tileColumn, long tileRow, ILcdGeoReference vertexReference, HashMap<TileIndex, Tile> scratch) {
        // A new ElevationTileCache per call joins the long-lived cache with this request's scratch
        // map, and that same map is also given to the resulting tile.
        ElevationTileCache tileCache = new ElevationTileCache(cache, scratch);
        // tileSize becomes the builder's sample width and scale its unit width. The reference
        // given at construction is the input reference, and vertexReference is the target.
        TerrainVertexArray vertexArray = producer.build(tileSet, feature, reference, tileSize, level, tileColumn, tileRow, vertexReference, scale, tileCache);
        // Tile bounds are taken from the built vertex array instead of being recomputed from the
        // tile indices.
        return new MappedTerrainTileSet(vertexArray.getBounds(), vertexArray, level, tileColumn, tileRow, feature, vertexReference, CoverageLookup.TERRAIN_TILE_TYPE, scratch);
    }

    @Override
    public TileDescriptor getModelDescriptor() {
        return CoverageLookup.TERRAIN_TILE_TYPE;
    }

    @Override
    public int getTileWidth() {
        return tileSize;
    }

    @Override
    public boolean isCompatible(ILcdGeoReference reference1, ILcdGeoReference vertexReference) {
        return this.producer.isCompatible(reference1, vertexReference);
    }

    @Override
    public boolean accepts(TileDescriptor tileDescriptor) {
        return this.producer.accepts(tileDescriptor);
    }
}
