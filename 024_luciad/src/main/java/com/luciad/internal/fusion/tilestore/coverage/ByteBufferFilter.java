package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.grid.TilePyramidStructure;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.reference.SpatialReference;
import com.luciad.shape.Geometry;
import com.luciad.shape.volume.Volume;
import com.luciad.util.ObjectFilter;
import java.nio.ByteBuffer;

/**
 * Accepts encoded tile buffers whose cell volume intersects the region.
 */
public class ByteBufferFilter implements ObjectFilter<ByteBuffer> {

  private final GeometryCoverageFilter filter;
  private final TilePyramidStructure context;

  protected ByteBufferFilter(Geometry region, SpatialReference referenceCfoo, TilePyramidStructure context) {
    filter = new GeometryCoverageFilter(region, referenceCfoo, context.getReference());
    this.context = context;
  }

  /**
   * Returns whether the tile encoded in the given buffer intersects the region.
   * The position of the buffer is left unchanged.
   *
   * @param buffer The buffer holding the encoded tile
   * @return Whether the tile intersects the region
   */
  public boolean coversBuffer(ByteBuffer buffer) {
    // Mark and reset restore the position after decoding. This replaces any mark the caller had
    // set.
    buffer.mark();
    TileIndex tile = TileIndexes.decodeTile(buffer, false);
    buffer.reset();
    // The cell volume comes from the pyramid structure and is then tested against the region.
    Volume cell = FusionConverters.createCellVolume(context, tile, null);
    return filter.intersects(cell);

  }


  @Override
  public boolean accept(Object ob) {
    return coversBuffer((ByteBuffer) ob);
  }
}
