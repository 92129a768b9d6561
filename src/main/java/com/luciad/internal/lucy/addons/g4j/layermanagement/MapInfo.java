package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Set;

/**
 * Read-only view of a map's settings. It declares getters only, so changes go through the
 * implementing class.
 */
public interface MapInfo {

  /**
   * Returns the directory of the terrain
   *
   * @return the directory of the terrain
   */
  String getPath();

  /**
   * Returns the file name of the terrain
   *
   * @return the file name of the terrain
   */
  String getFileName();

  /**
   * Returns whether the textures are painted on the fly instead of preprocessed.
   *
   * @return whether the textures are painted on the fly
   */
  boolean isUseOnTheFlyTextures();

  /**
   * Not to be confused with getBoundsMode(). This returns a TerrainProcessingMode and that one
   * returns a TerrainBoundsMode.
   */
  TerrainProcessingMode getProcessingMode();

  /**
   * Returns the set of GXY layers that are draped over the terrain.
   *
   * @return the GXY layers of the terrain texture
   */
  Set getTerrainGXYLayers();

  /**
   * The map associated to the map info
   *
   * @return the map associated to the map info
   */
  ILcyMapComponent getMapComponent();

  /**
   * The bounds of the map
   *
   * @return the bounds of the map
   */
  ILcdBounds getBounds();

  /**
   * How the extent of the terrain is chosen.
   *
   * @return how the extent of the terrain is chosen
   */
  TerrainBoundsMode getBoundsMode();

  /**
   * Returns the base-2 exponent of the elevation map size.
   *
   * @return the elevation map exponent
   */
  int getElevationMapExponent();

  /**
   * Returns the base-2 exponent of the texture map size.
   *
   * @return the texture map exponent
   */
  int getTextureMapExponent();

  /**
   * Returns the quality of the terrain geometry.
   *
   * @return the terrain quality
   */
  float getTerrainQuality();

  /**
   * Returns the quality of the terrain texture.
   *
   * @return the texture quality
   */
  float getTextureQuality();

  /**
   * Indicates whether the texture has several levels of detail.
   *
   * @return whether the texture is multi-level
   */
  boolean isMultilevelTexture();

  /**
   * Returns how the levels of a multi-level texture are refined.
   *
   * @return the multi-level texture refinement
   */
  String getMultiLevelTextureRefinementString();


  /**
   * Returns whether the depth buffer is cleared after the terrain is painted.
   *
   * @return whether the depth buffer is cleared after the terrain
   */
  boolean isClearDepthBufferAfterTerrain();

  /**
   * Returns whether textures are compressed or not.
   *
   * @return whether textures are compressed or not
   */
  boolean isCompressTextures();

  /**
   * Returns the XYZ world reference of the terrain.
   */
  ILcdXYZWorldReference getTerrainReference();
}
