/*
 * Shows a delegate tile set under its own coverage objects. mapCoverage turns each delegate
 * coverage into a public one, and each request is translated back to the delegate coverage before
 * it is passed on. Results come back wrapped as CoverageAwareTile, either directly or through
 * CoverageRemappingTileListener, so callers see the public coverages. Subclasses must call
 * initCoverages before anything else uses coverages: until then getTileSetCoverage returns null
 * and toInternalCoverage throws.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDataType;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileResponseBuilder;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.support.DelegatingTileSet;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.util.IdentityHashMap;

public abstract class CoverageRemappingTileSet extends DelegatingTileSet {
  /**
   * Field initialisers run after super(aDelegate) returns, so this array is sized from the
   * coverage count of the tile set passed in.
   */
  private final ILcdEarthTileSetCoverage[] coverages = new ILcdEarthTileSetCoverage[super.getTileSetCoverageCount()];

  /**
   * Maps each public coverage back to the delegate coverage it came from. Identity keys mean that
   * a coverage which only equals a public one is rejected.
   */
  private final IdentityHashMap<ILcdEarthTileSetCoverage, ILcdEarthTileSetCoverage> coverageMapping = new IdentityHashMap<ILcdEarthTileSetCoverage, ILcdEarthTileSetCoverage>();

  public CoverageRemappingTileSet(ILcdEarthTileSet aDelegate) {
    super(aDelegate);
  }

  /**
   * Fills the array and the reverse map in index order. If mapCoverage returns the same object for
   * two delegate coverages, the map keeps only the later delegate coverage for it.
   */
  protected final void initCoverages() {
    for (int i = 0; i < coverages.length; i++) {
      ILcdEarthTileSetCoverage superCoverage = super.getTileSetCoverage(i);
      coverages[i] = mapCoverage(superCoverage);
      coverageMapping.put(coverages[i], superCoverage);
    }
  }

  /**
   * Called once per index by initCoverages; its result is what getTileSetCoverage returns for that
   * index.
   */
  protected abstract ILcdEarthTileSetCoverage mapCoverage(ILcdEarthTileSetCoverage aCoverage);

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aDepth, long aTileRow, long aTileCol, ILcdGeoReference aTileCRS, TileDataType aRequestedTileDataType, TileResponseBuilder aResponseBuilder, TileListener aTileListener, Object aRequestObject) {
    // The caller's coverage goes down as the delegate one, and the listener is wrapped so that
    // callbacks come back carrying the caller's coverage.
    super.produceTile(
        toInternalCoverage(aCoverage),
        aDepth,
        aTileRow,
        aTileCol,
        aTileCRS,
        aRequestedTileDataType,
        aResponseBuilder,
        new CoverageRemappingTileListener(aTileListener, aCoverage),
        aRequestObject);
  }

  @Override
  public Tile produceTile(ILcdEarthTileSetCoverage aCoverage, int aDepth, long aTileRow, long aTileCol, ILcdGeoReference aTileCRS, TileDataType aRequestedTileDataType, Object aRequestObject) throws IOException {
    Tile lDelegatedResult = super.produceTile(
        toInternalCoverage(aCoverage),
        aDepth,
        aTileRow,
        aTileCol,
        aTileCRS,
        aRequestedTileDataType,
        aRequestObject);

    if (lDelegatedResult != null) {
      // The tile and its inner tile are both wrapped with the caller's coverage; a null result
      // from the delegate is returned as null.
      lDelegatedResult = new CoverageAwareTile(aCoverage, lDelegatedResult, lDelegatedResult.getInnerTile());
    }

    return lDelegatedResult;
  }

  @Override
  public void updateTile(Tile aTile, TileResponseBuilder aResponseBuilder, TileListener aTileListener, Object aRequestObject) {
    // The tile must be a CoverageAwareTile, or the cast throws ClassCastException. The listener
    // holds this wrapper, so a callback for the same delegate tile hands back the caller's own
    // tile object.
    super.updateTile(
        ((CoverageAwareTile) aTile).getDelegateTile(),
        aResponseBuilder,
        new CoverageRemappingTileListener(aTileListener, (CoverageAwareTile) aTile),
        aRequestObject);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aRequestObject) throws IOException {
    Tile lInputDelegateTile = ((CoverageAwareTile) aTile).getDelegateTile();
    Tile lOutputDelegateTile = super.updateTile(lInputDelegateTile, aRequestObject);

    Tile lResult;
    // There are three outcomes: null stays null, an unchanged delegate tile returns the caller's
    // wrapper as is, and a new delegate tile gets a new wrapper that keeps the caller's coverage.
    if (lOutputDelegateTile == null) {
      lResult = null;
    } else if (lOutputDelegateTile == lInputDelegateTile) {
      lResult = aTile;
    } else {
      lResult = new CoverageAwareTile(aTile.getCoverage(), lOutputDelegateTile, lOutputDelegateTile.getInnerTile());
    }

    return lResult;
  }

  @Override
  public void cancelTile(int aDepth, long aTileRow, long aTileCol, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aTileCRS, TileDataType aRequestedTileDataType, TileListener aTileListener, Object aRequestObject) {
    // This listener equals the one made by the listener form of produceTile for the same caller
    // listener, because equality only compares delegates.
    super.cancelTile(
        aDepth,
        aTileRow,
        aTileCol,
        toInternalCoverage(aCoverage),
        aTileCRS,
        aRequestedTileDataType,
        new CoverageRemappingTileListener(aTileListener, aCoverage),
        aRequestObject
    );
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aDepth, long aTileRow, long aTileCol, Object aRequestObject) {
    return super.containsTile(toInternalCoverage(aCoverage), aDepth, aTileRow, aTileCol, aRequestObject);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // Reads from the public array directly, so an index outside 0 to count minus one throws
    // ArrayIndexOutOfBoundsException.
    return coverages[aIndex];
  }

  /**
   * Searches the public coverages by name in order; the first match wins, and null is returned
   * when none matches.
   */
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aName) {
    for (ILcdEarthTileSetCoverage coverage : coverages) {
      if (coverage.getName().equals(aName)) {
        return coverage;
      }
    }

    return null;
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TileDataType aType) {
    return super.isFormatSupported(toInternalCoverage(aCoverage), aType);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aReference) {
    return super.isGeoReferenceSupported(toInternalCoverage(aCoverage), aReference);
  }

  /**
   * The shared translation step for every coverage-taking override. A coverage missing from the
   * mapping makes the call throw IllegalArgumentException instead of reaching the delegate.
   */
  protected final ILcdEarthTileSetCoverage toInternalCoverage(ILcdEarthTileSetCoverage aCoverage) {
    ILcdEarthTileSetCoverage lInternalCoverage = coverageMapping.get(aCoverage);
    if (lInternalCoverage == null) {
      throw new IllegalArgumentException("Not a coverage of this tile set: " + aCoverage);
    }
    return lInternalCoverage;
  }

}
