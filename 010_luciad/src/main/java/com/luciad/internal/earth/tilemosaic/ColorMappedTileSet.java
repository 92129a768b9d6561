/*
 * Adds a derived image coverage to a delegated tile set: image tiles are made by fetching the
 * wrapped coverage as parameter grids and painting each grid cell through a ColorMap. Requests on
 * the image coverage are redirected to the source coverage with the parameter-grid format. The
 * grid tile that comes back is wrapped in a DerivableWrapperTile that keeps it as the original,
 * directly for synchronous calls and through ImageTileListener for asynchronous ones. Other
 * coverages pass straight to the delegate, and the image coverage is listed first at index 0.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.earth.tile.data.ParameterGrid;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.DerivableWrapperTile;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ColorMap;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public class ColorMappedTileSet extends DelegatingTileSet {

  private final FeatureCoverage coverage;
  /**
   * Package-visible so that ImageTileListener can stamp rendered tiles with this coverage and its
   * native format.
   */
  final FeatureCoverage imageCoverage;

  /**
   * Passed as the first argument to ParameterGrid.valueAt when rendering; starts at 0 and is read
   * each time an image is rendered.
   */
  private int level;
  /**
   * Null until setColorMap is called, yet renderImage calls getColor for every cell, so a map must
   * be set before any image tile is rendered.
   */
  private ColorMap colorMap;

  public ColorMappedTileSet(TileSet aTileSet, FeatureCoverage aCoverage) {
    super(aTileSet);
    coverage = aCoverage;
    colorMap = null;
    imageCoverage = new ImageCoverage(coverage);

    // Construction is refused when the delegate cannot deliver this coverage as a parameter grid,
    // because every image tile is rendered from one.
    if (!aTileSet.isFormatSupported(aCoverage, CoverageLookup.PARAMETER_GRID_TYPE)) {
      throw new IllegalArgumentException("Tileset [" + aTileSet + "] with coverage [" + aCoverage + "] does not support format [" + CoverageLookup.PARAMETER_GRID_TYPE + "]");
    }

    level = 0;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setColorMap(ColorMap colorMap) {
    this.colorMap = colorMap;
  }

  public ColorMap getColorMap() {
    return colorMap;
  }

  public FeatureCoverage getCoverage() {
    return coverage;
  }

  public FeatureCoverage getImageCoverage() {
    return imageCoverage;
  }

  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileColumn, long aTileRow, ILcdGeoReference aGeoReference, TileDescriptor aFormat, ExecutionMode aMode, TileListener aListener, Object aUserObject) {
    // The wrapping listener turns the grid tile into an image tile before the caller's listener
    // receives it.
    if (aCoverage.equals(imageCoverage)) {
      super.produceTile(coverage, aLevel, aTileColumn, aTileRow, aGeoReference, CoverageLookup.PARAMETER_GRID_TYPE, aMode, new ImageTileListener(this, aListener), aUserObject);
    } else {
      super.produceTile(aCoverage, aLevel, aTileColumn, aTileRow, aGeoReference, aFormat, aMode, aListener, aUserObject);
    }
  }

  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileColumn, long aTileRow, ILcdGeoReference aGeoReference, TileDescriptor aFormat, Object aUserObject) throws IOException {
    if (aCoverage.equals(imageCoverage)) {
      Tile tile = super.produceTile(coverage, aLevel, aTileColumn, aTileRow, aGeoReference, CoverageLookup.PARAMETER_GRID_TYPE, aUserObject);
      return tile != null ? toColorMappedTile(tile) : null;
    } else {
      return super.produceTile(aCoverage, aLevel, aTileColumn, aTileRow, aGeoReference, aFormat, aUserObject);
    }
  }

  public void updateTile(Tile aTile, ExecutionMode aMode, TileListener aListener, Object aUserObject) {
    if (aTile.getCoverage().equals(imageCoverage)) {
      // The cast relies on image-coverage tiles coming from toColorMappedTile or
      // ImageTileListener, which both create DerivableWrapperTile.
      DerivableWrapperTile wrapperTile = (DerivableWrapperTile) aTile;
      Tile coverageTile = wrapperTile.getOriginalTile();
      if (coverageTile != null) {
        // ReplacingTileListener hands back the existing wrapper when the delegate returns the same
        // original, so unchanged tiles are not rendered again.
        super.updateTile(coverageTile, aMode, new ReplacingTileListener(this, aListener, wrapperTile), aUserObject);
      } else {
        // With no original grid tile to update, the image tile is produced again from scratch.
        produceTile(imageCoverage, aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getReference(), aTile.getTileGrid(), aMode, aListener, aUserObject);
      }
    } else {
      super.updateTile(aTile, aMode, aListener, aUserObject);
    }
  }

  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    if (aTile.getCoverage().equals(imageCoverage)) {
      DerivableWrapperTile wrapperTile = (DerivableWrapperTile) aTile;
      Tile coverageTile = wrapperTile.getOriginalTile();
      if (coverageTile != null) {
        Tile tile = super.updateTile(coverageTile, aUserObject);
        // An identical original means nothing changed, so the existing image tile is returned
        // without rendering again.
        if (tile == coverageTile) {
          return aTile;
        }
        return tile != null ? toColorMappedTile(tile) : null;
      } else {
        return produceTile(imageCoverage, aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getReference(), aTile.getTileGrid(), aUserObject);
      }
    } else {
      return super.updateTile(aTile, aUserObject);
    }
  }

  public void cancelTile(int aForwardLevel, long aForwardTileX, long aForwardTileY,
                         TileSetCoverage aTileSetCoverage,
                         ILcdGeoReference aGeoReference,
                         TileDescriptor aDescriptor,
                         TileListener aListener,
                         Object aUserObject) {

    if (aTileSetCoverage.equals(imageCoverage)) {
      // ImageTileListener compares equal by its delegate alone, so the fresh wrapper built here
      // equals the one passed in when the tile was requested.
      super.cancelTile(aForwardLevel, aForwardTileX, aForwardTileY, coverage, aGeoReference, CoverageLookup.PARAMETER_GRID_TYPE, new ImageTileListener(this, aListener), aUserObject);
    } else {
      super.cancelTile(aForwardLevel, aForwardTileX, aForwardTileY, aTileSetCoverage, aGeoReference, aDescriptor, aListener, aUserObject);
    }
  }

  public boolean isGeoReferenceSupported(TileSetCoverage aTileSetCoverage, ILcdGeoReference aGeoReference) {
    if (aTileSetCoverage.equals(imageCoverage)) {
      return super.isGeoReferenceSupported(coverage, aGeoReference);
    } else {
      return super.isGeoReferenceSupported(aTileSetCoverage, aGeoReference);
    }
  }

  public boolean isFormatSupported(TileSetCoverage aTileSetCoverage, TileDescriptor aTileDescriptor) {
    if (aTileSetCoverage.equals(imageCoverage)) {
      // The image coverage accepts only its own native format, not the parameter-grid format it is
      // built from.
      return aTileDescriptor.equals(imageCoverage.getNativeFormat());
    } else {
      return super.isFormatSupported(aTileSetCoverage, aTileDescriptor);
    }
  }

  public boolean containsTile(TileSetCoverage aTileSetCoverage, int aLevel, long aTileX, long aTileY, Object aLevelReference) {
    if (aTileSetCoverage.equals(imageCoverage)) {
      return super.containsTile(coverage, aLevel, aTileX, aTileY, aLevelReference);
    } else {
      return super.containsTile(aTileSetCoverage, aLevel, aTileX, aTileY, aLevelReference);
    }
  }

  public boolean containsTileSetCoverage(String aName) {
    return imageCoverage.getName().equals(aName) || super.containsTileSetCoverage(aName);
  }

  public TileSetCoverage getTileSetCoverage(String aName) {
    return imageCoverage.getName().equals(aName) ? imageCoverage : super.getTileSetCoverage(aName);
  }

  public TileSetCoverage getTileSetCoverage(int aIndex) {
    // The image coverage takes index 0 and the delegate's coverages shift up by one; for example,
    // index 2 maps to the delegate's index 1.
    return aIndex == 0 ? imageCoverage : super.getTileSetCoverage(aIndex - 1);
  }

  public int getTileSetCoverageCount() {
    return super.getTileSetCoverageCount() + 1;
  }

  private Tile toColorMappedTile(Tile coverageTile) {
    // The cast relies on the tile having been requested in PARAMETER_GRID_TYPE format.
    ParameterGrid grid = (ParameterGrid) coverageTile.getUserObject();

    BufferedImage image = renderImage(grid);

    DerivableWrapperTile self = new DerivableWrapperTile(
        coverageTile.getBounds(),
        image,
        coverageTile.getLevel(),
        coverageTile.getTileX(),
        coverageTile.getTileY(),
        imageCoverage,
        coverageTile.getReference(),
        imageCoverage.getNativeFormat(),
        coverageTile.getTimestamp());

    self.setOriginalTile(coverageTile);
    return self;
  }

  final BufferedImage renderImage(ParameterGrid grid) {
    int tileWidth = grid.getWidth();
    int tileHeight = grid.getHeight();
    BufferedImage image = new BufferedImage(tileWidth, tileHeight, BufferedImage.TYPE_INT_ARGB);

    // A TYPE_INT_ARGB image is backed by a DataBufferInt, so pixels are written straight into its
    // int array, one packed ARGB value per pixel, as Color.getRGB returns.
    DataBuffer dataBuffer = ((DataBufferInt) image.getRaster().getDataBuffer());
    int[] rgbData = ((DataBufferInt) dataBuffer).getData();

    // Rows are written bottom-up
    int offset = 0;
    // The array is filled in row-major order from the image's top row, so with a height of 4, grid
    // row 3 fills image row 0 and grid row 0 fills image row 3.
    for (int y = tileHeight - 1; y >= 0; y--) {
      for (int x = 0; x < tileWidth; x++) {
        double v = grid.valueAt(level, x, y);
        Color color = colorMap.getColor(v);
        rgbData[offset++] = color.getRGB();
      }
    }
    return image;
  }
}
