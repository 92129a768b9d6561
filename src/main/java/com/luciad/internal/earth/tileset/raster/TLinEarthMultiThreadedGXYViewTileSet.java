/*
 * Renders a model into a tile set by painting it through a GXY layer into a
 * TLcdEarthGXYViewTileSet. That view tile set uses the given bounds, level layout, tile size and
 * target reference. The constructor only stores its arguments. Each createTileSet call builds a
 * new view tile set and asks the layer factory for a new layer on the same shared model.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.internal.earth.tileset.util.ALinEarthMultiThreadedTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * <p>
 * {@link ILcdEarthTileSet} that draws the specified model onto a coverage.
 * </p>
 * <p>
 * The layer for the model is created with the given {@link ILcdGXYLayerFactory}, and an instance of
 * {@link TLcdEarthGXYViewTileSet} is used internally to draw that layer onto the coverage.
 * </p>
 */
public class TLinEarthMultiThreadedGXYViewTileSet extends ALinEarthMultiThreadedTileSet {

  private final ILcdModel model;
  private final ILcdGXYLayerFactory gxyLayerFactory;
  private final ILcdGeoReference targetReference;
  private final ILcdBounds tileSetBounds;
  private final int levelCount;
  private final long level0Rows;
  private final long level0Columns;
  private final int fTileWidth;
  private final int fTileHeight;

  public TLinEarthMultiThreadedGXYViewTileSet(ILcdModel aModel, ILcdGXYLayerFactory aGXYLayerFactory, ILcdGeoReference aTargetReference, ILcdBounds aTileSetBounds, int aLevelCount, long aLevel0Rows, long aLevel0Columns, int aTileWidth, int aTileHeight) {
    this.model = aModel;
    this.gxyLayerFactory = aGXYLayerFactory;
    this.targetReference = aTargetReference;
    this.tileSetBounds = aTileSetBounds;
    this.levelCount = aLevelCount;
    this.level0Rows = aLevel0Rows;
    this.level0Columns = aLevel0Columns;
    this.fTileWidth = aTileWidth;
    this.fTileHeight = aTileHeight;
  }

  @Override
  protected ILcdEarthTileSet createTileSet() {
    // Transparent ARGB background with oversampling factor 1, so pixels the layer does not paint
    // stay fully transparent in the produced tiles.
    TLcdEarthGXYViewTileSet gxyTileSet = new TLcdEarthGXYViewTileSet(
        tileSetBounds, levelCount, level0Rows, level0Columns, fTileWidth, fTileHeight, targetReference
    );
    gxyTileSet.setImageType(BufferedImage.TYPE_INT_ARGB);
    gxyTileSet.setBackgroundColor(new Color(0, 0, 0, 0));
    gxyTileSet.setOverSamplingFactor(1);

    // A new layer is made on each call, so the created tile sets share the model but not layer
    // state.
    ILcdGXYLayer layer = gxyLayerFactory.createGXYLayer(this.model);
    gxyTileSet.addGXYLayer(layer);

    return gxyTileSet;
  }

  /**
   * Casts the coverage at index 0 to a raster coverage.
   */
  public ILcdEarthRasterTileSetCoverage getImageCoverage() {
    return (ILcdEarthRasterTileSetCoverage) getTileSetCoverage(0);
  }
}
