/*
 * Identifies a cached tile by level, tile x and y, and coverage, with an optional reference
 * system, tile policy and request data. Equality is lenient: a null reference, policy or request
 * data on either side matches anything. Policies are compared only between a primary key, built
 * from a request, and a non-primary key made by withPolicy or toLooseKey, through
 * CoverageLookup.isCompatibleType with the primary key's policy first. The hash uses only level
 * and tile coordinates, so keys that compare equal under this leniency hash alike.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.reference.ILcdGeoReference;

/**
 * Internal helper class to associate tiles with an id.
 */
public class TileId {

  private final int level;
  private final long tileX;
  private final long tileY;
  private final TileSetCoverage coverage;
  private final ILcdGeoReference referenceSystem;
  private final TileDescriptor policy;
  private final Object requestData;
  /**
   * True for keys built from a request; false for the copies that TileCache stores in its maps.
   */
  private final boolean primaryKey;

  /**
   * Leaves reference and policy null, so in equals this key matches entries with any reference and
   * policy.
   */
  public TileId(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, Object aRequestData) {
    this(aLevel, aTileX, aTileY, aCoverage, null, null, aRequestData);
  }

  public TileId(Tile aTile, Object aRequestData) {
    this(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getCoverage(), aTile.getReference(),
        aTile.getTileGrid(), aRequestData);
  }

  public TileId(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aReferenceSystem, TileDescriptor aPolicy, Object aRequestData) {
    this(aLevel, aTileX, aTileY, aCoverage, aReferenceSystem, aPolicy, aRequestData, true);
  }

  public TileId(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aReferenceSystem, TileDescriptor aPolicy, Object aRequestData, boolean aPrimary) {
    level = aLevel;
    tileX = aTileX;
    tileY = aTileY;
    coverage = aCoverage;
    referenceSystem = aReferenceSystem;
    policy = aPolicy;
    requestData = aRequestData;
    primaryKey = aPrimary;
  }

  /**
   * Same fields and policy, but marked non-primary so its policy is checked against primary
   * lookups.
   */
  public TileId toLooseKey() {
    return withPolicy(policy);
  }

  public TileId withPolicy(TileDescriptor aTileDescriptor) {
    return new TileId(level, tileX, tileY, coverage, referenceSystem, aTileDescriptor, requestData, false);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (!(aObject instanceof TileId)) return false;

    TileId tileId = (TileId) aObject;

    if (level != tileId.level) return false;
    if (tileX != tileId.tileX) return false;
    if (tileY != tileId.tileY) return false;
    // The receiver's coverage must be non-null, or this throws NullPointerException.
    if (!(coverage.equals(tileId.coverage))) return false;
    // Two primary or two non-primary keys skip the policy check; for example, a request key with
    // policy A equals a stored key with policy B only if isCompatibleType(A, B) holds.
    if (policy != null && tileId.policy != null){
      if (primaryKey && !tileId.primaryKey){
        if(!CoverageLookup.isCompatibleType(policy, tileId.policy) ){
          return false;
        }
      } else if (!primaryKey && tileId.primaryKey){
        if( !CoverageLookup.isCompatibleType(tileId.policy, policy) ){
          return false;
        }
      }
    }
    if (referenceSystem != null && tileId.referenceSystem != null && !referenceSystem.equals(tileId.referenceSystem)) return false;
    if (requestData != null && tileId.requestData != null && !requestData.equals(tileId.requestData)) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    int result;
    result = level;
    result = 31 * result + (int) (tileX ^ (tileX >>> 32));
    result = 31 * result + (int) (tileY ^ (tileY >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TileId{" +
           "Level=" + level +
           ", TileX=" + tileX +
           ", TileY=" + tileY +
           ", Coverage=" + (coverage != null ? coverage.getName() : coverage) +
           '}';
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return tileX;
  }

  public long getTileY() {
    return tileY;
  }

  public TileSetCoverage getCoverage() {
    return coverage;
  }

  public ILcdGeoReference getReferenceSystem() {
    return referenceSystem;
  }

  public TileDescriptor getPolicy() {
    return policy;
  }
}
