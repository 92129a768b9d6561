/*
 * Pooled tile set that renders one model into image tiles of a fixed grid. Each tile set from
 * createTileSet is a new ImageModel holding a layer that the factory creates for the model.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.imagetile.ImageModel;
import com.luciad.internal.earth.tiles.PooledTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Color;

/**
 * Simple tile set that creates a layer for a specific model.
 *
 */
public class SingleLayerTileSet extends PooledTileSet {

  /**
   * Shared by every tile set createTileSet returns. Each call builds a new layer over this same
   * model.
   */
  private final ILcdModel model;
  private final ILcdGXYLayerFactory layerFactory;
  private final ILcdGeoReference reference;
  private final ILcdBounds bounds;
  private final int level;
  private final long originX;
  private final long originY;
  private final int columns;
  private final int rows;

  public SingleLayerTileSet(ILcdModel model, ILcdGXYLayerFactory layerFactory, ILcdGeoReference reference, ILcdBounds bounds, int level, long originX, long originY, int columns, int rows) {
    this.model = model;
    this.layerFactory = layerFactory;
    this.reference = reference;
    this.bounds = bounds;
    this.level = level;
    this.originX = originX;
    this.originY = originY;
    this.columns = columns;
    this.rows = rows;
  }

  @Override
  protected TileSet createTileSet() {
    // The grid values come straight from the constructor. The model keeps a cache of two tiles and
    // a transparent background, so uncovered areas stay empty.
    ImageModel result = new ImageModel(bounds, level, originX, originY, columns, rows, reference);
    result.setCacheSize(2);
    result.setBackgroundColor(new Color(0, 0, 0, 0));
    result.setSuperSampling(1);
    // A new layer is created for each pooled tile set, so layers are never shared between them.
    result.addLayer(layerFactory.createGXYLayer(model));
    return result;
  }

  public FeatureCoverage getCoverage() {
    // Index 0 is read as the only coverage of the tile set and must be a FeatureCoverage for the
    // cast to succeed.
    return (FeatureCoverage) getTileSetCoverage(0);
  }
}
