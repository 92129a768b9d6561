package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;

import java.util.ArrayList;

/**
 * Abstract base implementation of {@link com.luciad.earth.tileset.ILcdEarthTileSet} that delegates
 * everything to another tile set, except for coverages that are filtered using the
 * <code>accept(ILcdEarthTileSetCoverage aCoverage)</code> method.
 * <p/>
 * Subclasses must implement the abstract method <code>accept</code> to indicate which coverages
 * will be filtered.
 */
public abstract class ALcdEarthCoverageFilterTileSet
    extends ALcdEarthTileSetWrapper {

  /**
   * Filled once in the constructor and never changed, so coverages the delegate adds or removes
   * later are not seen by this wrapper.
   */
  private final ILcdEarthTileSetCoverage[] acceptedCoverages;


  /**
   * accept is called from this constructor before any subclass fields are assigned, so a subclass
   * accept must not rely on its own instance state.
   */
  public ALcdEarthCoverageFilterTileSet(ILcdEarthTileSet aDelegate) {
    super(aDelegate);

    ArrayList<ILcdEarthTileSetCoverage> tmpCoverages = new ArrayList<ILcdEarthTileSetCoverage>();
    for (int i = 0; i < aDelegate.getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage currCoverage = aDelegate.getTileSetCoverage(i);
      if (accept(currCoverage)) {
        tmpCoverages.add(currCoverage);
      }
    }
    // Keeps the delegate's order; an index past the accepted count throws
    // ArrayIndexOutOfBoundsException instead of reaching the delegate.
    acceptedCoverages = tmpCoverages.toArray(new ILcdEarthTileSetCoverage[tmpCoverages.size()]);
  }

  /**
   * Indicates whether the given coverage should be passed on, or filtered out. This method is
   * applied to all coverages of the delegate tile set to determine which coverages will be
   * returned by {@link #getTileSetCoverage(int)} and {@link #getTileSetCoverageCount}.
   *
   * @param aCoverage The coverage to filter or not
   * @return true if the coverage should be passed on, false if it should be filtered out
   */
  protected abstract boolean accept(ILcdEarthTileSetCoverage aCoverage);

  @Override
  public int getTileSetCoverageCount() {
    return acceptedCoverages.length;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return acceptedCoverages[aIndex];
  }

}
