package com.luciad.earth.imagetile;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;

import java.awt.Composite;
import java.awt.image.BufferedImageOp;

/**
 * <p>
 * An entry in a CompositeTileSet.
 * </p>
 *
 */
public class CompositeEntry {

  /**
   * The tile set and coverage are fixed, but composite and filter can change and are read again
   * for each composed tile.
   */
  final TileSet tileSet;
  final FeatureCoverage coverage;
  Composite composite;
  BufferedImageOp filter;
  /**
   * The index stays -1 until the entry is added. After that, CompositeTileSet keeps it equal to
   * the entry's position in its list.
   */
  private int fIndex = -1;

  /**
   * Entries are created only by CompositeTileSet, after their tile set and coverage have been
   * checked.
   */
  CompositeEntry(TileSet tileSet, FeatureCoverage coverage, Composite composite, BufferedImageOp filter) {
    this.tileSet = tileSet;
    this.coverage = coverage;
    this.composite = composite;
    this.filter = filter;
  }

  /**
   * Returns the TileSet in this entry.
   *
   * @return the TileSet in this entry
   */
  public TileSet getTileSet() {
    return tileSet;
  }

  /**
   * Returns the coverage of the tile set of this entry.
   *
   * @return the coverage of the tile set of this entry
   */
  public FeatureCoverage getCoverage() {
    return coverage;
  }

  /**
   * <p>
   * Returns the composite rule associated with this entry. This is the rule used
   * for composing this image with the other image entries of the
   * CompositeTileSet.
   * </p>
   * <p>
   * If the entry was created without a composite, a default composite of
   * <code>AlphaComposite.SrcOver</code> is used.
   * </p>
   * @return the composite rule associated with this entry.
   */
  public Composite getComposite() {
    return composite;
  }

  /**
   * Returns the filter in this entry.
   *
   * @return the filter in this entry
   */
  public BufferedImageOp getFilter() {
    return filter;
  }

  /**
   * Sets the composite of this entry.
   *
   * @param composite the composite rule associated with this entry.
   * @see #getComposite getComposite
   */
  public void setComposite(Composite composite) {
    // The AlphaComposite.SrcOver default is applied only at creation, not here.
    this.composite = composite;
  }

  /**
   * Sets the filter of this entry.
   *
   * @param filter the filter associated with this entry
   * @see #getFilter getFilter
   */
  public void setFilter(BufferedImageOp filter) {
    // A null filter removes the filtering step and allows an exact-size tile image to be reused
    // directly.
    this.filter = filter;
  }

  final int getIndex() {
    return fIndex;
  }

  final void setIndex(int index) {
    fIndex = index;
  }

}
