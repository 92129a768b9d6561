package com.luciad.earth.tileset.async;

import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Combines several TileSets with identical tile structure, routing every call by coverage to the
 * TileSet registered for it.
 */
public class CompositeTileSet extends AbstractTileSet {

  // Every request for a coverage is relayed to the TileSet registered for that coverage
  private final ILcdBounds bounds;
  /**
   * Holds the registration order behind the index-based getTileSetCoverage; it is kept in step
   * with the map on every register and unregister.
   */
  private final Vector<TileSetCoverage> coverages = new Vector<TileSetCoverage>();
  /**
   * Plain HashMap, so registration must not run concurrently with requests; coverages need
   * consistent equals and hashCode.
   */
  private final HashMap<TileSetCoverage, TileSet> tileSetByCoverage = new HashMap<TileSetCoverage, TileSet>();

  public CompositeTileSet(ILcdBounds bounds, int levelCount) {
    // The default starts with a 2 by 2 grid of tiles at level 0.
    this(bounds, levelCount, 2, 2);
  }

  public CompositeTileSet(ILcdBounds bounds, int levelCount, long tileRowCountAtLevel0, long tileColumnCountAtLevel0) {
    super(levelCount, tileRowCountAtLevel0, tileColumnCountAtLevel0);
    this.bounds = bounds;
  }

  public void registerAll(TileSet aTileSet) {
    // Stops at the first incompatible or duplicate coverage, leaving earlier ones registered.
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); ++i) {
      register(aTileSet, aTileSet.getTileSetCoverage(i));
    }
  }

  /**
   * Registers a coverage of this CompositeTileSet for one "base" TileSet. The coverage is registered on this
   * composite and can now be used. All request of this composite will act on this registered coverage by relaying
   * all method calls to that "base" TileSet.
   *
   * @param aTileSet  the TileSet to register on this composite TileSet
   * @param aCoverage a coverage you want to register this composite TileSet
   */
  public void register(TileSet aTileSet, TileSetCoverage aCoverage) {
    // The order of checks sets which exception a caller gets when several conditions fail at once.
    if (!isCompatible(aTileSet)) {
      throw new IllegalArgumentException("Tileset needs same tile structure (e.g. bounds, levels, #rows and #columns)");
    }
    if (aCoverage == null) {
      throw new NullPointerException();
    }
    // Each coverage maps to exactly one TileSet; duplicates are rejected, not replaced.
    if (tileSetByCoverage.containsKey(aCoverage)) {
      throw new IllegalArgumentException("Already have a registered tileset for coverage " + aCoverage.getName());
    }
    coverages.add(aCoverage);
    tileSetByCoverage.put(aCoverage, aTileSet);
  }

  /**
   * Returns whether the tileset has the same structure as this composite tileset (i.e. same bounds, #level and
   * same size at level 0).
   *
   * @param aTileSet a tileset
   * @return true if these tilesets have the same structure and can be registered on this composite tileset
   */
  private boolean isCompatible(TileSet aTileSet) {
    // Only level 0 is compared; deeper levels are assumed to follow the same subdivision.
    return aTileSet.getLevelCount() == getLevelCount() &&
           sameBounds(aTileSet.getBounds(), getBounds()) &&
           aTileSet.getTileRowCount(0) == getTileRowCount(0) &&
           aTileSet.getTileColumnCount(0) == getTileColumnCount(0);
  }

  /**
   * Returns whether the coverage can be registered on this composite tileset, without performing the registration.
   *
   * @param aTileSet the tileset to register
   * @param aCoverage the coverage of the tile set to register
   *
   * @return true if the coverage can be registered, false otherwise
   */
  public boolean canRegister(TileSet aTileSet, TileSetCoverage aCoverage){
    return isCompatible(aTileSet) &&
            aCoverage != null &&
            !tileSetByCoverage.containsKey(aCoverage);
  }

  /**
   * Unregisters a "base" TileSet with all its coverages on this composite TileSet.
   *
   * @param aTileSet the TileSet to unregister
   * @return true if aTileSet was indeed registered (and is now unregistered), false if aTileSet was not registered
   */
  public boolean unregisterAll(TileSet aTileSet) {
    boolean isUnregistered = false;
    Iterator<Map.Entry<TileSetCoverage, TileSet>> it = tileSetByCoverage.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<TileSetCoverage, TileSet> entrySet = it.next();
      TileSetCoverage coverage = entrySet.getKey();
      TileSet tileSet = entrySet.getValue();

      // Removes every coverage of aTileSet through the iterator, so the map is never modified
      // mid-iteration.
      if (tileSet.equals(aTileSet)) {
        coverages.remove(coverage);
        it.remove();
        isUnregistered = true;
      }
    }
    return isUnregistered;
  }

  /**
   * Unregisters a coverage of this composite TileSet for one "base" TileSet.
   *
   * @param aTileSet the TileSet to unregister
   * @param aCoverage the coverage to unregister
   * @return true if aTileSet.aCoverage was indeed registered to be unregistered, false if aTileSet.aCoverage was not registered
   */
  public boolean unregister(TileSet aTileSet, TileSetCoverage aCoverage) {
    TileSet registeredTileSet = tileSetByCoverage.get(aCoverage);
    if (registeredTileSet != null && registeredTileSet.equals(aTileSet)) {
      coverages.remove(aCoverage);
      tileSetByCoverage.remove(aCoverage);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true if the given TileSet aTileSet is registered for the specified aCoverage on this composite TileSet.
   *
   * @param aTileSet a TileSet
   * @param aCoverage a coverage
   * @return true if aTileSet is registered for aCoverage on this composite TileSet
   */
  public boolean isRegistered(TileSet aTileSet, TileSetCoverage aCoverage) {
    TileSet registeredTileSet = tileSetByCoverage.get(aCoverage);
    return registeredTileSet != null && registeredTileSet.equals(aTileSet);
  }

  /**
   * Returns the TileSet for which the coverage aCoverage was registered on this composite tileset.
   *
   * @param aCoverage a coverage
   * @return the tileset to which the coverage is registered, or null if the coverage was not registered on this composite tileset
   */
  public TileSet getTileSetFor(TileSetCoverage aCoverage){
    return tileSetByCoverage.get(aCoverage);
  }

  private static boolean sameBounds(ILcdBounds b1, ILcdBounds b2){
    // Exact floating point comparison; bounds computed differently may fail to match.
    return b1.getLocation().getX() == b2.getLocation().getX() &&
           b1.getLocation().getY() == b2.getLocation().getY() &&
           b1.getWidth() == b2.getWidth() &&
           b1.getHeight() == b2.getHeight();
  }

  //TileSet overrides

  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aRow, long aColumn, ILcdGeoReference aReference, TileDescriptor aDescriptor, ExecutionMode aExecutionMode, TileListener aListener, Object aUserObject) {
    // An unregistered coverage gives a null TileSet and a NullPointerException on the next line.
    TileSet tileSet = tileSetFor(aCoverage);
    tileSet.produceTile(aCoverage, aLevel, aRow, aColumn, aReference, aDescriptor, aExecutionMode, aListener, aUserObject);
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aRow, long aColumn, ILcdGeoReference aReference, TileDescriptor aDescriptor, Object aUserObject) throws IOException {
    TileSet tileSet = tileSetFor(aCoverage);
    return tileSet.produceTile(aCoverage, aLevel, aRow, aColumn,  aReference, aDescriptor, aUserObject);
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode aExecutionMode, TileListener aListener, Object aUserObject) {
    TileSet tileSet = tileSetFor(aTile.getCoverage());
    tileSet.updateTile(aTile, aExecutionMode, aListener, aUserObject);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    TileSet tileSet = tileSetFor(aTile.getCoverage());
    return tileSet.updateTile(aTile, aUserObject);
  }

  @Override
  public void cancelTile(int aLevel, long aRow, long aColumn, TileSetCoverage aCoverage, ILcdGeoReference aReference, TileDescriptor aDescriptor, TileListener aListener, Object aUserObject) {
    TileSet tileSet = tileSetFor(aCoverage);
    tileSet.cancelTile(aLevel, aRow, aColumn, aCoverage, aReference, aDescriptor, aListener, aUserObject);
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aRow, long aColumn, Object aUserObject) {
    TileSet tileSet = tileSetFor(aCoverage);
    return tileSet.containsTile(aCoverage, aLevel, aRow, aColumn, aUserObject);
  }

  @Override
  public void dispose() {
    // Disposes each registered TileSet once per coverage it holds, and keeps all registrations
    // afterwards.
    for (TileSet tileSet1 : tileSetByCoverage.values()) {
      tileSet1.dispose();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    // Equals coverages.size() while the two collections are kept in sync.
    return tileSetByCoverage.size();
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    return coverages.get(aIndex);
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aCoverage, ILcdGeoReference aReference) {
    TileSet tileSet = tileSetFor(aCoverage);
    return tileSet.isGeoReferenceSupported(aCoverage, aReference);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aCoverage, TileDescriptor aDescriptor) {
    TileSet tileSet = tileSetFor(aCoverage);
    return tileSet.isFormatSupported(aCoverage, aDescriptor);
  }

  private TileSet tileSetFor(TileSetCoverage aCoverage) {
    return tileSetByCoverage.get(aCoverage);
  }
}
