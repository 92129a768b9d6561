/*
 * Holds the parameters of one tile request so that requests can be compared and used as hash keys.
 * Equality checks level, coordinates, coverage, geo reference, format, callback and context. The
 * hash is fixed at construction and covers only coverage, level and coordinates. The coverage is
 * held weakly, and matchesTile and matches give a looser test against a tile or against bare
 * coordinates.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Represents one tile request.
 * </p>
 *
 * <p>
 * Keeps track of all data of the request; two requests are equal when that data matches.
 * </p>
 */
public class TileRequest {

  protected final int level;
  protected final long fTileX;
  protected final long fTileY;
  /**
   * Weak, so a queued request does not keep its coverage alive; once the coverage is collected,
   * getCoverage returns null.
   */
  protected final WeakReference<ILcdEarthTileSetCoverage> coverageRef;
  protected final ILcdGeoReference fGeoReference;
  protected final TLcdEarthTileFormat format;
  protected final ILcdEarthTileSetCallback callback;
  protected final Object context;
  /**
   * Passed along with the format to the format matching used by equality; the flags of both
   * requests take part.
   */
  private final boolean matchSubFormats;
  /**
   * Computed from the coverage as passed in, so it does not change if the weak reference is
   * cleared later.
   */
  private final int hash;

  public TileRequest(ALcdEarthTile aTile, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Takes every field except the callback and context from the tile, with sub-format matching
    // off.
    this(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getTileSetCoverage(), aTile.getGeoReference(), aTile.getDataFormat(), aCallback, aContext);
  }

  public TileRequest(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    this(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext, false);
  }

  public TileRequest(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext, boolean aMatchSubFormats) {
    this.level = aLevel;
    this.fTileX = aTileX;
    this.fTileY = aTileY;
    this.coverageRef = new WeakReference<ILcdEarthTileSetCoverage>(aCoverage);
    this.fGeoReference = aGeoReference;
    this.format = aFormat;
    this.callback = aCallback;
    this.context = aContext;
    this.matchSubFormats = aMatchSubFormats;
    this.hash = computeHash(aCoverage, aLevel, aTileX, aTileY);
  }

  protected static int computeHash(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY) {
    int result = aCoverage != null ? aCoverage.hashCode() : 0;
    result = 31 * result + aLevel;
    // Each long is folded into an int by XOR of its two halves; for example, a null coverage with
    // level 2 and tile (3, 4) gives 2, then 65, then 2019.
    result = 31 * result + (int) (aTileX ^ (aTileX >>> 32));
    result = 31 * result + (int) (aTileY ^ (aTileY >>> 32));
    return result;
  }

  public ILcdEarthTileSetCoverage getCoverage() {
    return coverageRef.get();
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return fTileX;
  }

  public long getTileY() {
    return fTileY;
  }

  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  public TLcdEarthTileFormat getFormat() {
    return format;
  }

  public ILcdEarthTileSetCallback getCallback() {
    return callback;
  }

  public Object getContext() {
    return context;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }

    // Subclass instances also pass this test, and matchesRequest is final, so they share the same
    // comparison.
    if (o instanceof TileRequest) {
      return matchesRequest((TileRequest) o);
    }
    return false;
  }

  protected final boolean matchesRequest(TileRequest aRequest) {
    if (level != aRequest.level) {
      return false;
    }
    if (fTileX != aRequest.fTileX) {
      return false;
    }
    if (fTileY != aRequest.fTileY) {
      return false;
    }

    ILcdEarthTileSetCoverage coverage = coverageRef.get();
    ILcdEarthTileSetCoverage otherCoverage = aRequest.coverageRef.get();
    // Null-safe: a coverage that has been collected on both sides counts as equal.
    if (!((coverage != null) ? coverage.equals(otherCoverage) : otherCoverage == null)) {
      return false;
    }
    // The geo reference and the callback are dereferenced, so calling equals on a request that
    // holds null for either throws a NullPointerException once the earlier fields match.
    if (!fGeoReference.equals(aRequest.fGeoReference)) {
      return false;
    }

    if (!TLinEarthTileSetUtil.matchingFormats(format, matchSubFormats, aRequest.format, aRequest.matchSubFormats)) {
      return false;
    }
    if (!callback.equals(aRequest.callback)) {
      return false;
    }
    // The context may be null, and two null contexts match.
    if (!((context != null) ? context.equals(aRequest.context) : aRequest.context == null)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    // Only the level and the tile coordinates are printed.
    return "TLcdEarthTileRequest{" +
        "fLevel=" + level +
        ", fTileX=" + fTileX +
        ", fTileY=" + fTileY +
        '}';
  }

  public boolean matchesTile(ALcdEarthTile aTile) {
    // The coverage is compared by identity here, unlike the equals check in matchesRequest, and
    // the format, reference, callback and context are ignored.
    return level == aTile.getLevel() && fTileX == aTile.getTileX() && fTileY == aTile.getTileY() && coverageRef.get() == aTile.getTileSetCoverage();
  }

  public boolean matches(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage) {
    return level == aLevel && fTileX == aTileX && fTileY == aTileY && coverageRef.get() == aCoverage;
  }


}
