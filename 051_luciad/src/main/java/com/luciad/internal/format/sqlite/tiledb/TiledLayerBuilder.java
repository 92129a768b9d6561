package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.tile.TileSource;
import com.luciad.earth.tile.impl.TileSourceImpl;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelBuilder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TileGXYLayer;
import com.luciad.view.map.GeodesicPen;
import com.luciad.view.map.GridPen;

/**
 * A lightweight lazily initialized {@link TileSource} generated
 * on the fly from the given {@link Model}.
 */
class TiledLayerBuilder extends ThreadLocalTileSource {

  /**
   * All four fields are fixed at construction. createDelegate builds its tile source from them
   * when asked.
   */
  final TileGridSpec gridSpec;
  final ILcdGXYLayerFactory layerFactory;
  final ModelBuilder sourceModelDescriptor;
  final ILcdModel sourceModel;

  TiledLayerBuilder(TileGridSpec aGridSpec, ILcdGXYLayerFactory aLayerFactory, ModelBuilder aSourceModelDescriptor, ILcdModel aSourceModel) {
    gridSpec = aGridSpec;
    layerFactory = aLayerFactory;
    sourceModelDescriptor = aSourceModelDescriptor;
    sourceModel = aSourceModel;
  }

  @Override
  protected TileSource createDelegate() {
    final TileSourceImpl delegate = new TileSourceImpl(gridSpec.bounds, gridSpec.level,
                                            gridSpec.rows,
                                            gridSpec.columns,
                                            gridSpec.tileSize,
                                            gridSpec.reference);
    // The factory must return a TileGXYLayer for the model builder, or this cast fails.
    TileGXYLayer layer = (TileGXYLayer) layerFactory.createGXYLayer(sourceModelDescriptor);
    // The pen depends on whether the source model's reference is geographic: GridPen if so,
    // GeodesicPen otherwise.
    final GXYPen gxyPen = sourceModel.getModelReference() instanceof ILcdGeoReference ? new GridPen() : new GeodesicPen();
    layer.setGXYPen(gxyPen);
    delegate.setLayer(layer);
    // This is the same 6-pixel border as TileDbConverter.PIXEL_BORDER. The background is fully
    // transparent, so areas without data stay see-through.
    delegate.setPixelBorder(6);
    delegate.setBackgroundColor(TileDbConverter.TRANSPARENT);
    return delegate;
  }
}
