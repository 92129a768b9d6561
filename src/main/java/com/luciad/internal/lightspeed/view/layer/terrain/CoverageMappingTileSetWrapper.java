/*
 * Presents a delegate earth tile set under substitute coverages: each delegate coverage is
 * replaced by one that a subclass builds in wrapCoverage, and an identity map leads back from each
 * substitute to its delegate coverage. Requests that arrive with a substitute coverage are
 * translated to the delegate coverage before they are forwarded. Every tile coming back, whether
 * returned directly or passed to a callback, is wrapped so that it reports the substitute
 * coverage. Updates unwrap the tile first and reuse the existing wrapper when the delegate returns
 * the same tile. Subclasses must call initCoverages after construction and before any request.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinEarthTileWrapper;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.util.IdentityHashMap;

/**
 * Abstract superclass for tile set wrappers that replace each coverage of the
 * delegate tile set by a wrapped coverage.
 */
public abstract class CoverageMappingTileSetWrapper extends ALcdEarthTileSetWrapper {

  /**
   * Substitute coverages in delegate order; filled by initCoverages, so the entries stay null
   * until then.
   */
  private final ILcdEarthTileSetCoverage[] coverages;
  /**
   * Maps each substitute coverage back to the delegate coverage it wraps. Keys are compared by
   * reference, so only the exact instances stored in coverages are found.
   */
  private final IdentityHashMap<ILcdEarthTileSetCoverage, ILcdEarthTileSetCoverage> delegateCoverages;

  public CoverageMappingTileSetWrapper(ILcdEarthTileSet aDelegate) {
    super(aDelegate);
    this.coverages = new ILcdEarthTileSetCoverage[super.getTileSetCoverageCount()];
    this.delegateCoverages = new IdentityHashMap<ILcdEarthTileSetCoverage, ILcdEarthTileSetCoverage>();
  }

  /**
   * Subclasses must call this method when initializing the wrapper.
   */
  protected final void initCoverages() {
    // Fills both structures in one pass, so index i of coverages and its map entry refer to the
    // same delegate coverage.
    for (int i = 0; i < coverages.length; i++) {
      ILcdEarthTileSetCoverage delegateCoverage = super.getTileSetCoverage(i);
      coverages[i] = wrapCoverage(delegateCoverage);
      delegateCoverages.put(coverages[i], delegateCoverage);
    }
  }

  /**
   * Returns the substitute for one delegate coverage; initCoverages calls it once for each
   * delegate coverage.
   */
  protected abstract ILcdEarthTileSetCoverage wrapCoverage(ILcdEarthTileSetCoverage aCoverage);

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSetCoverage delegateCoverage = getDelegateCoverage(aCoverage);

    // Wrapping the callback makes the tiles and failures that the delegate reports carry the
    // substitute coverage aCoverage instead of the delegate one.
    ILcdEarthTileSetCallback callback = new CoverageCallback(aCallback, aCoverage);

    super.produceTile(delegateCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, callback, aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    ILcdEarthTileSetCoverage delegateCoverage = getDelegateCoverage(aCoverage);

    ALcdEarthTile tile = super.produceTile(delegateCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    if (tile != null) {
      // A null result is passed through unwrapped; otherwise both the tile and its minimal tile
      // are wrapped with aCoverage.
      tile = new CoverageEarthTile(aCoverage, tile, tile.getMinimalTile());
    }
    return tile;
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Tiles passed in must be wrappers made by this class; any other tile fails the cast with a
    // ClassCastException.
    ALcdEarthTile originalTile = ((CoverageEarthTile) aTile).getOriginalTile();

    // Built with the tile itself, so that if the delegate reports the same original tile, the
    // caller receives this existing wrapper rather than a new one.
    ILcdEarthTileSetCallback callback = new CoverageCallback(aCallback, (CoverageEarthTile) aTile);

    super.updateTile(originalTile, aMode, callback, aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    ALcdEarthTile originalTile = ((CoverageEarthTile) aEarthTile).getOriginalTile();
    ALcdEarthTile tile = super.updateTile(originalTile, aContext);
    if (tile != null) {
      // If we get the same tile, just keep the original wrapper instance
      if (tile == originalTile) {
        tile = aEarthTile;
      } else {
        // A new tile from the delegate keeps the substitute coverage of the tile being updated.
        tile = new CoverageEarthTile(aEarthTile.getTileSetCoverage(), tile, tile.getMinimalTile());
      }
    }
    return tile;
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSetCoverage delegateCoverage = getDelegateCoverage(aCoverage);
    // Wrapped as in produceTile: the delegate matches it with the CoverageCallback it was given,
    // which wraps the same callback.
    ILcdEarthTileSetCallback callback = new CoverageCallback(aCallback, aCoverage);
    super.cancelTile(aLevel, aTileX, aTileY, delegateCoverage, aGeoReference, aFormat, callback, aContext);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return coverages[aIndex];
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    // Linear search by name among the substitutes; returns the first match, or null when no
    // substitute has that name.
    for (ILcdEarthTileSetCoverage coverage : coverages) {
      if (coverage.getName().equals(aCoverageName)) {
        return coverage;
      }
    }
    return null;
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return super.isFormatSupported(getDelegateCoverage(aCoverage), aFormat);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return super.isGeoReferenceSupported(getDelegateCoverage(aCoverage), aGeoReference);
  }

  /**
   * Fails with IllegalArgumentException for null, for a coverage of another tile set, and for
   * every coverage before initCoverages has run.
   */
  protected final ILcdEarthTileSetCoverage getDelegateCoverage(ILcdEarthTileSetCoverage aCoverage) {
    ILcdEarthTileSetCoverage cov = delegateCoverages.get(aCoverage);
    if (cov == null) {
      throw new IllegalArgumentException("Not a coverage of this tile set: " + aCoverage);
    }
    return cov;
  }

  /**
   * Forwards delegate callbacks to the caller's callback, replacing the delegate coverage with the
   * substitute coverage in everything it reports.
   */
  public static class CoverageCallback implements ILcdEarthTileSetCallback {
    private final ILcdEarthTileSetCallback callback;
    private final ILcdEarthTileSetCoverage coverage;
    private final CoverageEarthTile tileToUpdate;

    /**
     * Update variant: remembers the wrapper whose original tile is being refreshed and takes the
     * coverage from it.
     */
    public CoverageCallback(ILcdEarthTileSetCallback aCallback, CoverageEarthTile aTileToUpdate) {
      callback = aCallback;
      tileToUpdate = aTileToUpdate;
      coverage = aTileToUpdate.getTileSetCoverage();
    }

    public CoverageCallback(ILcdEarthTileSetCallback aCallback, ILcdEarthTileSetCoverage aCoverage) {
      callback = aCallback;
      coverage = aCoverage;
      tileToUpdate = null;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // Reference comparison: only the very same original tile maps back to the existing wrapper;
      // any other tile gets a fresh wrapper.
      if (tileToUpdate != null && aEarthTile == tileToUpdate.getOriginalTile()) {
        callback.tileAvailable(tileToUpdate, aContext);
      } else {
        callback.tileAvailable(new CoverageEarthTile(coverage, aEarthTile, aEarthTile.getMinimalTile()), aContext);
      }
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // The aCoverage argument from the delegate is dropped in favour of the stored substitute
      // coverage.
      callback.tileNotAvailable(aLevel, aTileX, aTileY, coverage, aGeoReference, aFormat, aContext, aReason, aException);
    }

    public ILcdEarthTileSetCallback getDelegateCallback() {
      return callback;
    }

    @Override
    public boolean equals(Object aObject) {
      // Equality and hash code depend only on the wrapped callback, so two instances over the same
      // callback are equal whatever coverage or tile they hold.
      return aObject instanceof CoverageCallback && callback.equals(((CoverageCallback) aObject).callback);
    }

    @Override
    public int hashCode() {
      return callback.hashCode();
    }
  }

  private static class CoverageEarthTile extends TLinEarthTileWrapper {
    private final ILcdEarthTileSetCoverage coverage;

    public CoverageEarthTile(ILcdEarthTileSetCoverage aCoverage, ALcdEarthTile aEarthTile, ALcdEarthTile aMinimalTile) {
      // The minimal tile is wrapped too, through the private constructor, so it also reports the
      // substitute coverage.
      super(aEarthTile, new CoverageEarthTile(aCoverage, aMinimalTile));
      this.coverage = aCoverage;
    }

    private CoverageEarthTile(ILcdEarthTileSetCoverage aCoverage, ALcdEarthTile aMinimalTile) {
      super(aMinimalTile);
      this.coverage = aCoverage;
    }

    @Override
    public ILcdEarthTileSetCoverage getTileSetCoverage() {
      return coverage;
    }
  }
}
