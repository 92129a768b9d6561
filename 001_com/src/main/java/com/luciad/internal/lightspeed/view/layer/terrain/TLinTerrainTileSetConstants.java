package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * A class which stores constants for terrain tile sets.
 */
public class TLinTerrainTileSetConstants {
  /**
   * The lon/lat bounds of the whole terrain tile set.
   */
  public static final ILcdBounds BOUNDS = new TLcdLonLatBounds(-180., -90., 360., 180.);

  /**
   * The geo reference of the whole terrain tile set.
   */
  public static final ILcdGeoReference GEO_REFERENCE = new TLcdGeodeticReference();

  /**
   * Returns the tile size for terrain geometry tiles
   *
   * @param aFlat flat or 3D geometry
   * @param aAdaptive3DLod whether the geometry is using adaptive LOD (Level Of Detail)
   * @param aHighQuality whether the geometry is using high quality
   * @return the geometry tile size
   */
  public static int getTerrainGeometryTileSize(boolean aFlat, boolean aAdaptive3DLod, boolean aHighQuality) {
    // The flat flag is ignored; only adaptive LOD combined with high quality yields 33 vertices
    // per side, every other combination yields 17.
    return (aAdaptive3DLod && aHighQuality) ? 33 : 17;
  }

  /**
   * Returns the tile size for terrain texture tiles
   *
   * @param aAdaptive3DLod whether the geometry is using adaptive LOD
   * @return the texture tile size
   */
  public static int getTerrainTextureTileSize(boolean aAdaptive3DLod) {
    // Adaptive LOD doubles the texture tile size, from 128 to 256 texels per side.
    return aAdaptive3DLod ? 256 : 128;
  }
}
