/*
 * Accepts tile keys whose tile footprint overlaps an area of interest. Each key is decoded into
 * tile coordinates, the tile grid turns those into tile bounds, and a bounds intersection filter
 * built against the grid's georeference decides the result.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;

import java.nio.ByteBuffer;

public class TileKeyFilter implements ILcdFilter<ByteBuffer> {

  private final TLinTileGrid tileGrid;

  private final BoundsIntersectionFilter boundsFilter;

  protected TileKeyFilter(ILcdShape aAOI, ILcdGeoReference aAOIGeoReference, TLinTileGrid aTileGrid) {
    this.boundsFilter = new BoundsIntersectionFilter(aAOI, aAOIGeoReference, aTileGrid.getGeoReference());
    this.tileGrid = aTileGrid;
  }

  @Override
  public boolean accept(ByteBuffer aTileKey) {
    return intersectsTile(aTileKey);
  }

  public boolean intersectsTile(ByteBuffer aByteBuffer) {
    // Marking and resetting puts the buffer position back after decoding, so the key is not
    // consumed and the caller can read it again.
    aByteBuffer.mark();
    TLfnTileCoordinates tileCoordinates = TLinTileCoordinatesUtil.fromByteBuffer(aByteBuffer, false);
    aByteBuffer.reset();
    ILcdBounds tile = TLinCoreUtil.getTileBounds(tileGrid, tileCoordinates, null);
    return boundsFilter.intersects(tile);
  }

}
