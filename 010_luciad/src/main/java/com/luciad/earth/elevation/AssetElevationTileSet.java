package com.luciad.earth.elevation;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.TerrainMetadataFormat;
import com.luciad.earth.model.ModelDecoderFactory;
import com.luciad.earth.tile2.AbstractTileSet;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.elevation.ElevationTileSet;
import com.luciad.internal.earth.tiles.TileIndex;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.elevation.HeightProviderFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * {@code AssetElevationTileSet} is an implementation of {@code TileSet} that computes the elevation from a model
 * of elevation assets.
 */
public class AssetElevationTileSet extends AbstractTileSet {

  /**
   * Shared by all instances and handed to every delegate, so each delegate logs under this class
   * name.
   */
  static Logger sLogger = LoggerFactory.getLogger(AssetElevationTileSet.class.getName());

  /**
   * Package-visible so AssetModelListener can lock on it and rebuild its assets. Every tile call
   * below takes the same lock.
   */
  final ElevationTileSet delegate;
  /**
   * Captured once from the delegate at construction. getBounds never asks the delegate again.
   */
  private final ILcdBounds bounds;
  final ILcdModel model;

  /**
   * Constructs an AssetElevationTileSet using the given parameters.
   *
   * @param referenceBounds    The reference bounds (the reference of these bounds is the specified {@code geoReference}.
   * @param level              The level for this {@code TileSet}.
   * @param x                  The {@code x} coordinate for the upper left tile in blocks of the given {@code referenceBounds}.
   * @param y                  The {@code y} coordinate for the upper left tile in blocks of the given {@code referenceBounds}.
   * @param columnCount        One dimension of the size of one block.
   * @param rowCount           The other dimension of the size of one block.
   * @param geoReference       The reference the given {@code referenceBounds} are in and which is the native reference
   *                           of the {@code AssetElevationTileSet}.
   * @param model              A model containing a set of elevation assets (see {@link com.luciad.earth.metadata.DatasetMetadata}), that
   *                           is used to build the elevation.
   */
  public AssetElevationTileSet(ILcdBounds referenceBounds, int level, long x, long y, int columnCount, int rowCount, ILcdGeoReference geoReference, ILcdModel model) {
    super(level, x, y);
    // The root tile starts with a null elevation provider. Heights come from the assets handed to
    // the delegate below.
    ElevationProviderTile tile = new ElevationProviderTile(referenceBounds, null, level, x, y, columnCount, rowCount, geoReference);
    // The delegate owns the root tile and produces the tiles. This class forwards to it and adds
    // locking.
    delegate = new ElevationTileSet<ElevationProviderTile>(tile, geoReference, new TileIndex(20), sLogger);
    bounds = delegate.getBounds();

    // Must be assigned before the listener is registered, since AssetModelListener reads
    // tileSet.model when rebuilding.
    this.model = model;

    //Verify if input model is of asset tilesets
    if (!(this.model.getModelDescriptor() instanceof TerrainMetadataFormat)) {
      // Thrown before any asset is added or any listener is registered, so a rejected model keeps
      // no reference to this tile set.
      throw new IllegalArgumentException("Not an asset model [" + this.model + "]");
    }

    // Every element must be a DatasetMetadata or the cast throws. Assets the delegate does not
    // support are skipped. An empty model yields a tile set without assets.
    for (Enumeration e = model.elements(); e.hasMoreElements(); ) {
      DatasetMetadata m = (DatasetMetadata) e.nextElement();
      if (delegate.isSupported(m)) {
        delegate.addAsset(m);
      }
    }
    //Model listener for keeping the elevation in sync with the changes in the asset list model
    model.addModelListener(new AssetModelListener(this));
  }

  /**
   * Sets the {@code ModelDecoderFactory} of the delegate tile set.
   *
   * @param source The desired {@code ModelDecoderFactory}.
   */
  public void setSource(ModelDecoderFactory source) {
    delegate.setSource(source);
  }

  /**
   * Returns the {@code ModelDecoderFactory} of the delegate tile set.
   *
   * @return The current source.
   */
  public ModelDecoderFactory getSource() {
    return delegate.getSource();
  }

  /**
   * Sets the {@link HeightProviderFactory HeightProviderFactory} to be used by this {@code AssetElevationTileSet}.
   *
   * @param factory The desired {@code HeightProviderFactory}.
   */
  public void setFactory(HeightProviderFactory factory) {
    delegate.setFactory(factory);
  }

  /**
   * Returns the {@code HeightProviderFactory}
   *
   * @return The {@code HeightProviderFactory}.
   */
  public HeightProviderFactory getFactory() {
    return delegate.getFactory();
  }

  /**
   * Returns the level 0 elevation tile of the quadtree representing this tile set.
   */
  public ElevationProviderTile getElevationTile() {
    // The cast holds because the constructor always builds the delegate around an
    // ElevationProviderTile root.
    return (ElevationProviderTile) delegate.getRootTile();
  }

  // delegate methods

  @Override
  public void dispose() {
    // Locked like the tile calls, so disposal cannot interleave with tile production or with an
    // asset rebuild by the model listener.
    synchronized (delegate) {
      delegate.dispose();
    }
  }

  @Override
  public void produceTile(TileSetCoverage coverage, int level, long x, long y, ILcdGeoReference reference, TileDescriptor descriptor, ExecutionMode executionMode, TileListener listener, Object hint) {
    synchronized (delegate) {
      // Tile requests are serialized on the delegate, the same lock the model listener holds while
      // it clears and re-adds assets.
      delegate.produceTile(coverage, level, x, y, reference, descriptor, executionMode, listener, hint);
    }
  }

  @Override
  public Tile produceTile(TileSetCoverage coverage, int level, long x, long y, ILcdGeoReference reference, TileDescriptor descriptor, Object hint) throws IOException {
    synchronized (delegate) {
      return delegate.produceTile(coverage, level, x, y, reference, descriptor, hint);
    }
  }

  @Override
  public void updateTile(Tile tile, ExecutionMode executionMode, TileListener listener, Object hint) {
    synchronized (delegate) {
      delegate.updateTile(tile, executionMode, listener, hint);
    }
  }

  @Override
  public Tile updateTile(Tile tile, Object hint) throws IOException {
    synchronized (delegate) {
      return delegate.updateTile(tile, hint);
    }
  }

  @Override
  public boolean containsTile(TileSetCoverage coverage, int level, long x, long y, Object hint) {
    synchronized (delegate) {
      return delegate.containsTile(coverage, level, x, y, hint);
    }
  }

  @Override
  public void cancelTile(int level, long x, long y, TileSetCoverage coverage, ILcdGeoReference reference, TileDescriptor descriptor, TileListener listener, Object hint) {
    synchronized (delegate) {
      delegate.cancelTile(level, x, y, coverage, reference, descriptor, listener, hint);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage coverage, ILcdGeoReference reference) {
    // Coverage, format and reference queries forward without taking the delegate lock, unlike the
    // tile calls above.
    return delegate.isGeoReferenceSupported(coverage, reference);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage coverage, TileDescriptor descriptor) {
    return delegate.isFormatSupported(coverage, descriptor);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String coverageName) {
    return delegate.getTileSetCoverage(coverageName);
  }

  @Override
  public boolean containsTileSetCoverage(String coverageName) {
    return delegate.containsTileSetCoverage(coverageName);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int coverageIndex) {
    return delegate.getTileSetCoverage(coverageIndex);
  }

  @Override
  public int getTileSetCoverageCount() {
    return delegate.getTileSetCoverageCount();
  }

  @Override
  public ILcdBounds getBounds() {
    // Returns the bounds captured at construction, not a fresh value from the delegate.
    return bounds;
  }
}
