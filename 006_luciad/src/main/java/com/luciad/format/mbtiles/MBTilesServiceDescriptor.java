/*
 * Describes the vector-tile MBTiles model: it keeps the base descriptor's data source, bounds and
 * metadata, and adds the MBTILES service type and profile and a refinement function built per
 * tolerance.
 */
package com.luciad.format.mbtiles;

import com.luciad.format.tiled3d.ogc3dtiles.TileServiceProfile;
import com.luciad.format.tiled3d.ogc3dtiles.TileServiceType;
import com.luciad.internal.format.tiled3d.service.Tile3DNode;
import com.luciad.internal.format.tiled3d.service.TileServiceDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.ILspView;

import java.util.Map;
import java.util.function.BiFunction;

class MBTilesServiceDescriptor extends MBTilesModelDescriptor implements TileServiceDescriptor {

  public MBTilesServiceDescriptor(String aSourceName, String aTypeName, String aDisplayName, TLcdMBTilesDataSource aDataSource, ILcdBounds aDataBounds, Map<String, String> someMetadata) {
    super(aSourceName, aTypeName, aDisplayName, aDataSource, aDataBounds, someMetadata);
  }

  @Override
  public BiFunction<Tile3DNode<?>, ILspView, Boolean> getRefinementFunction( double aTolerance ) {
    // The value passed scales inversely with the tolerance: a tolerance of 2.0 gives 512.0 / 2.0 =
    // 256.0, and a tolerance of 0 gives positive infinity, since this is double division.
    return new ElevatedBoundsProvider(512.0 / aTolerance);
  }

  @Override
  public TileServiceType getServiceType() {
    return TileServiceType.MBTILES;
  }

  @Override
  public TileServiceProfile getServiceProfile() {
    return TileServiceProfile.MBTILES;
  }
}
