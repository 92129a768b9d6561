/*
 * Ties one terrain tile to a geometry tile and a texture tile, each set on its own and each paired
 * with a flag marking it as a fallback.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.earth.tileset.ILinEarthTile;

/**
 * Internal class. Not to be used by clients.
 */
public interface ILinEarthTerrainTile extends ILinEarthTile {

  ALcdEarthTile getGeometryTile();

  void setGeometryTile(ALcdEarthTile aGeometryTile);

  ALcdEarthTile getTextureTile();

  void setTextureTile(ALcdEarthTile aTextureTile);

  boolean isFallbackGeometryTile();

  void setFallbackGeometryTile(boolean aFallbackGeometryTile);

  boolean isFallbackTextureTile();

  void setFallbackTextureTile(boolean aFallbackTextureTile);
}
