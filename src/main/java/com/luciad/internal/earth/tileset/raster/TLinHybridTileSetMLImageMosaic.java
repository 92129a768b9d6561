/*
 * Presents one object as both a multilevel image mosaic and an earth tile set. The constructor
 * builds the mosaic configuration from the image mosaic's semantics, image reference, level count
 * and level relationship, but takes its bounds from the tile set. Every ILcdEarthTileSet method is
 * forwarded unchanged to the tile set. getLevel and unWrapImage answer from the image mosaic, so
 * the two views share nothing beyond the two references held here.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.imaging.image.ALinMultilevelImageMosaic;
import com.luciad.internal.imaging.image.adapter.forward.ILinImageWrapper;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Multilevel image mosaic that delegates its levels to an image mosaic and all tile set calls to an earth tile set.
 */
public class TLinHybridTileSetMLImageMosaic extends ALinMultilevelImageMosaic implements ILcdEarthTileSet, ILinImageWrapper {

  /**
   * Source of the per-level image mosaics and the object returned by unWrapImage.
   */
  private ALcdMultilevelImageMosaic imageMosaic;
  /**
   * Target of every earth tile set call, dispose included.
   */
  private ILcdEarthTileSet tileSet;

  public TLinHybridTileSetMLImageMosaic(ALcdMultilevelImageMosaic aImageMosaic, ILcdEarthTileSet aEarthTileSet) {
    // Fields cannot be assigned before super runs, so the configuration is read straight from the
    // constructor arguments; the bounds come from the tile set rather than from the image mosaic.
    super(ALcdMultilevelImageMosaic.Configuration.newBuilder()
                                                 .semantics(aImageMosaic.getConfiguration().getSemantics())
                                                 .imageReference(aImageMosaic.getConfiguration().getImageReference())
                                                 .bounds(aEarthTileSet.getBounds())
                                                 .numberOfLevels(aImageMosaic.getConfiguration().getNumberOfLevels())
                                                 .levelRelationship(aImageMosaic.getConfiguration().getLevelRelationship()).build());
    imageMosaic = aImageMosaic;
    tileSet = aEarthTileSet;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aILcdEarthTileSetCoverage, int i, long l, long l2, ILcdGeoReference aILcdGeoReference, TLcdEarthTileFormat aTLcdEarthTileFormat, TLcdEarthTileOperationMode aTLcdEarthTileOperationMode, ILcdEarthTileSetCallback aILcdEarthTileSetCallback, Object o) {
    // Passes the call through unchanged, including the caller's callback and context, so results
    // arrive with whatever tiles the tile set creates.
    tileSet.produceTile(aILcdEarthTileSetCoverage, i, l, l2, aILcdGeoReference, aTLcdEarthTileFormat, aTLcdEarthTileOperationMode, aILcdEarthTileSetCallback, o);
  }

  @Override
  public void dispose() {
    // Only the tile set is disposed; the image mosaic is left untouched.
    tileSet.dispose();
  }

  @Override
  public int getLevelCount() {
    // Comes from the tile set, while the configuration's number of levels comes from the image
    // mosaic, so the two counts agree only if both sources do.
    return tileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount(int i) {
    return tileSet.getTileRowCount(i);
  }

  @Override
  public long getTileColumnCount(int i) {
    return tileSet.getTileColumnCount(i);
  }

  @Override
  public int getTileSetCoverageCount() {
    return tileSet.getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int i) {
    return tileSet.getTileSetCoverage(i);
  }

  @Override
  public boolean containsTileSetCoverage(String s) {
    return tileSet.containsTileSetCoverage(s);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String s) {
    return tileSet.getTileSetCoverage(s);
  }

  @Override
  public void updateTile(ALcdEarthTile aALcdEarthTile, TLcdEarthTileOperationMode aTLcdEarthTileOperationMode, ILcdEarthTileSetCallback aILcdEarthTileSetCallback, Object o) {
    tileSet.updateTile(aALcdEarthTile, aTLcdEarthTileOperationMode, aILcdEarthTileSetCallback, o);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aALcdEarthTile, Object o) throws IOException {
    return tileSet.updateTile(aALcdEarthTile, o);
  }

  @Override
  public void cancelTile(int i, long l, long l2, ILcdEarthTileSetCoverage aILcdEarthTileSetCoverage, ILcdGeoReference aILcdGeoReference, TLcdEarthTileFormat aTLcdEarthTileFormat, ILcdEarthTileSetCallback aILcdEarthTileSetCallback, Object o) {
    tileSet.cancelTile(i, l, l2, aILcdEarthTileSetCoverage, aILcdGeoReference, aTLcdEarthTileFormat, aILcdEarthTileSetCallback, o);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aILcdEarthTileSetCoverage, int i, long l, long l2, Object o) {
    return tileSet.containsTile(aILcdEarthTileSetCoverage, i, l, l2, o);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aILcdEarthTileSetCoverage, int i, long l, long l2, ILcdGeoReference aILcdGeoReference, TLcdEarthTileFormat aTLcdEarthTileFormat, Object o) throws IOException {
    return tileSet.produceTile(aILcdEarthTileSetCoverage, i, l, l2, aILcdGeoReference, aTLcdEarthTileFormat, o);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aILcdEarthTileSetCoverage, ILcdGeoReference aILcdGeoReference) {
    return tileSet.isGeoReferenceSupported(aILcdEarthTileSetCoverage, aILcdGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aILcdEarthTileSetCoverage, TLcdEarthTileFormat aTLcdEarthTileFormat) {
    return tileSet.isFormatSupported(aILcdEarthTileSetCoverage, aTLcdEarthTileFormat);
  }

  @Override
  public ALcdImageMosaic getLevel(int aLevel) {
    // Levels are served by the image mosaic, not derived from tiles of the tile set.
    return imageMosaic.getLevel(aLevel);
  }

  @Override
  public ALcdImage unWrapImage() {
    // Returns the wrapped image mosaic rather than this object, so unwrapping drops the tile set
    // view.
    return imageMosaic;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLinHybridTileSetMLImageMosaic)) return false;
    // The state compared by super must match, as well as both wrapped references.
    if (!super.equals(o)) return false;

    TLinHybridTileSetMLImageMosaic that = (TLinHybridTileSetMLImageMosaic) o;

    // Null-tolerant comparison: two null references are equal, one null and one set are not.
    if (tileSet != null ? !tileSet.equals(that.tileSet) : that.tileSet != null) return false;
    if (imageMosaic != null ? !imageMosaic.equals(that.imageMosaic) : that.imageMosaic != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Combines super's hash with both references using the multiplier 31, over the same fields
    // equals compares, so equal objects get equal hashes; a null reference contributes 0.
    result = 31 * result + (imageMosaic != null ? imageMosaic.hashCode() : 0);
    result = 31 * result + (tileSet != null ? tileSet.hashCode() : 0);
    return result;
  }
}
