package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

/**
 * A lightweight lazily initialized tile set generated
 * on the fly from the given model.
 */
class TiledLayerBuilder extends ThreadLocalTileSource {

  /**
   * All four fields are fixed at construction. createDelegate builds its tile source from them
   * when asked.
   */
  final TileGridSpec gridSpec;
  final ILcdGXYLayerFactory layerFactory;
  final TLcdVectorModel sourceModelDescriptor;
  final ILcdModel sourceModel;

  TiledLayerBuilder(TileGridSpec aGridSpec, ILcdGXYLayerFactory aLayerFactory, TLcdVectorModel aSourceModelDescriptor, ILcdModel aSourceModel) {
    gridSpec = aGridSpec;
    layerFactory = aLayerFactory;
    sourceModelDescriptor = aSourceModelDescriptor;
    sourceModel = aSourceModel;
  }

  @Override
  protected ILcdEarthTileSet createDelegate() {
    final TLcdEarthGXYViewTileSet delegate = new TLcdEarthGXYViewTileSet(gridSpec.bounds, gridSpec.level,
                                            gridSpec.rows,
                                            gridSpec.columns,
                                            gridSpec.tileSize,
                                            gridSpec.reference);
    // The factory must return a TLcdGXYLayer for the model, or this cast fails.
    TLcdGXYLayer layer = (TLcdGXYLayer) layerFactory.createGXYLayer(sourceModelDescriptor);
    // The pen depends on whether the source model's reference is geodetic: a geodetic pen if so,
    // a grid pen otherwise.
    final ILcdGXYPen gxyPen = sourceModel.getModelReference() instanceof ILcdGeodeticReference ? new TLcdGeodeticPen() : new TLcdGridPen();
    layer.setGXYPen(gxyPen);
    delegate.addGXYLayer(layer);
    // The background is fully transparent, so areas without data stay see-through.
    delegate.setBackgroundColor(TileDbConverter.TRANSPARENT);
    return delegate;
  }
}
