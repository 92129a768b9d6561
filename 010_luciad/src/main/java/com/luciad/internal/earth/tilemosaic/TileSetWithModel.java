/*
 * Pairs an existing multilevel image mosaic with a tile set, so that one object answers both
 * interfaces. The mosaic properties take semantics, reference, level count and level scaling from
 * the mosaic, but bounds from the tile set. getLevel forwards to the mosaic, and every TileSet
 * method forwards unchanged to the tile set. The two objects are held side by side and never
 * consulted together, so nothing here checks that their levels or extents agree.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.imaging.Image;
import com.luciad.imaging.ImageMosaic;
import com.luciad.imaging.MultilevelImageMosaic;
import com.luciad.imaging.MultilevelImageMosaicProperties;
import com.luciad.internal.imaging.image.AbstractMultilevelImageMosaic;
import com.luciad.internal.imaging.image.adapter.earth.ImageAdapter;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Combined implementation of a TileSet and a {@link MultilevelImageMosaic}.
 */
public class TileSetWithModel extends AbstractMultilevelImageMosaic implements TileSet, ImageAdapter {

  /**
   * Source of the image levels, and of the semantics, reference, level count and scaling in the
   * mosaic properties.
   */
  private MultilevelImageMosaic model;
  /**
   * Target of every TileSet call, including dispose, and the source of the mosaic bounds.
   */
  private TileSet tileSet;

  public TileSetWithModel(MultilevelImageMosaic aModel, TileSet aTileSet) {
    // Bounds come from the tile set while everything else comes from the model, so the properties
    // mix both inputs.
    super(MultilevelImageMosaicProperties.newBuilder()
            .semantics(aModel.getMultilevelProperties().getSemantics())
            .modelReference(aModel.getMultilevelProperties().getModelReference())
            .bounds(aTileSet.getBounds())
            .levelCount(aModel.getMultilevelProperties().getLevelCount())
            .levelScaling(aModel.getMultilevelProperties().getLevelScaling())
            .build());

    model = aModel;
    tileSet = aTileSet;
  }

  @Override
  public void produceTile(TileSetCoverage aTileSetCoverage, int aLevelID, long aRowID, long aColumnID, ILcdGeoReference aGeoReference, TileDescriptor aTileFormat, ExecutionMode aExecutionMode, TileListener aTileListener, Object aUserObject) {
    tileSet.produceTile(aTileSetCoverage, aLevelID, aRowID, aColumnID, aGeoReference, aTileFormat, aExecutionMode, aTileListener, aUserObject);
  }

  @Override
  public void dispose() {
    // Disposes only the tile set; the model is left untouched.
    tileSet.dispose();
  }

  @Override
  public int getLevelCount() {
    // TileSet callers see the tile set's level count, while the mosaic properties hold the model's
    // count; the two are separate values.
    return tileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevelID) {
    return tileSet.getTileRowCount(aLevelID);
  }

  @Override
  public long getTileColumnCount(int aLevelID) {
    return tileSet.getTileColumnCount(aLevelID);
  }

  @Override
  public int getTileSetCoverageCount() {
    return tileSet.getTileSetCoverageCount();
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    return tileSet.getTileSetCoverage(aIndex);
  }

  @Override
  public boolean containsTileSetCoverage(String aName) {
    return tileSet.containsTileSetCoverage(aName);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String aName) {
    return tileSet.getTileSetCoverage(aName);
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode aExecutionMode, TileListener aTileListener, Object aUserObject) {
    tileSet.updateTile(aTile, aExecutionMode, aTileListener, aUserObject);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    return tileSet.updateTile(aTile, aUserObject);
  }

  @Override
  public void cancelTile(int aLevelID, long aRowID, long aColumnID, TileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TileDescriptor aTileFormat, TileListener aTileListener, Object aUserObject) {
    tileSet.cancelTile(aLevelID, aRowID, aColumnID, aCoverage, aGeoReference, aTileFormat, aTileListener, aUserObject);
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevelID, long aRowID, long aColumnID, Object aUserObject) {
    return tileSet.containsTile(aCoverage, aLevelID, aRowID, aColumnID, aUserObject);
  }

  @Override
  public Tile produceTile(TileSetCoverage aTileSetCoverage, int aLevelID, long aRowID, long aColumnID, ILcdGeoReference aGeoReference, TileDescriptor aTileFormat, Object aUserObject) throws IOException {
    return tileSet.produceTile(aTileSetCoverage, aLevelID, aRowID, aColumnID, aGeoReference, aTileFormat, aUserObject);
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aTileSetCoverage, ILcdGeoReference aGeoReference) {
    return tileSet.isGeoReferenceSupported(aTileSetCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aTileSetCoverage, TileDescriptor aTileDescriptor) {
    return tileSet.isFormatSupported(aTileSetCoverage, aTileDescriptor);
  }

  /*
   * Multilevel image mosaic interface
   */

  @Override
  public ImageMosaic getLevel(int aLevel) {
    // Levels are the model's own ImageMosaic objects, returned as they are.
    return model.getLevel(aLevel);
  }

  /**
   * Returns the wrapped mosaic, typed as Image.
   */
  public Image getModel() {
    return model;
  }

  /*
   * utilities
   */

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (!(aO instanceof TileSetWithModel)) {
      return false;
    }
    // Objects are equal when the superclass properties match and both hold an equal tile set and
    // model; hashCode combines the same two fields.
    if (!super.equals(aO)) {
      return false;
    }

    TileSetWithModel that = (TileSetWithModel) aO;

    if (tileSet != null ? !tileSet.equals(that.tileSet) : that.tileSet != null) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (tileSet != null ? tileSet.hashCode() : 0);
    return result;
  }
}
