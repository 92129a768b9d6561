/*
 * Routes descriptor visits to two overridable hooks. Raster, vector coverage and metadata infos go
 * to onEvent as PyramidModel, and pyramid infos and vector tile set metadata go to onTile as
 * TileSetModel. Both hooks do nothing by default, so subclasses override only the one they need.
 */
package com.luciad.internal.fusion.tilestore.common;

import com.luciad.fusion.tilestore.descriptor.InfoVisitor;
import com.luciad.fusion.tilestore.descriptor.MetadataInfo;
import com.luciad.fusion.tilestore.descriptor.PyramidInfo;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.RasterInfo;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.fusion.tilestore.descriptor.VectorTileSetMetadata;

/**
 * A visitor that forwards the visits to {@link #onEvent(PyramidModel)} and {@link #onTile(TileSetModel)}.
 */
public abstract class TileStoreVisitorAdapter extends InfoVisitor {

  @Override
  public void visit(RasterInfo aRasterInfo) {
    onEvent(aRasterInfo);
  }

  @Override
  public void visit(VectorCoverageMetadata aVectorCoverageMetadata) {
    onEvent(aVectorCoverageMetadata);
  }

  @Override
  public void visit(MetadataInfo aMetadataInfo) {
    onEvent(aMetadataInfo);
  }

  public void onEvent(PyramidModel aModel) {
  }

  @Override
  public void visit(PyramidInfo aModel) {
    onTile(aModel);
  }

  @Override
  public void visit(VectorTileSetMetadata aModel) {
    onTile(aModel);
  }

  public void onTile(TileSetModel aModel) {
  }
}
