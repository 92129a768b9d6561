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

  String getName();

  /**
   * Returns the description of this map
   *
   * @return the description of this map
   */
  String getDescription();

  /**
   * This method returns whether this map is a visible map or not.
   *
   * @return whether this map is visible or not
   */
  boolean isVisible();

  /**
   * Not to be confused with getLoadPolicy(). This returns a TerrainProcessingMode and that one
   * returns a TerrainBoundsMode.
   */
  TerrainProcessingMode getLoadMode();

  /**
   * Returns a set of the attributes present in this MapInfo.
   *
   * @return the attributes for this MapInfo
   */
  Set getAttributes();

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
   * The load policy that is applied to the map.
   *
   * @return the load policy that is applied to the map.
   */
  TerrainBoundsMode getLoadPolicy();

  /**
   * Returns width of the tiles in the map.
   *
   * @return width of the tiles in the map
   */
  int getTileWidth();

  /**
   * Returns height of the tiles in the map.
   *
   * @return height of the tiles in the map
   */
  int getTileHeight();

  /**
   * Returns the minimum scale of the map.
   *
   * @return the minimum scale of the map
   */
  float getMinScale();

  /**
   * Returns the maximum scale of the map.
   *
   * @return the maximum scale of the map
   */
  float getMaxScale();

  /**
   * Indicates whether the map will be displayed with transparent space.
   *
   * @return Whether the map will be displayed with transparent space.
   */
  boolean isTransparent();

  /**
   * Returns the path to the texture in the map.
   *
   * @return the path to the texture in the map
   */
  String getTexturePath();


  /**
   * Return whether textures are dynamically loaded.
   *
   * @return whether textures are dynamically loaded.
   */
  boolean isDynamic();

  /**
   * Returns whether textures are compressed or not.
   *
   * @return whether textures are compressed or not
   */
  boolean isCompressTextures();

  /**
   * Returns the XYZ world reference of the map.
   */
  ILcdXYZWorldReference getWorldReference();
}
