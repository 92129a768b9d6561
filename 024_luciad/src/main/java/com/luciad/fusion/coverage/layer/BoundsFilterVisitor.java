/*
 * Filters the features of a tile index by size and, optionally, by 2D overlap with a query
 * rectangle. Each match is added to a shared counter and then passed to a feature visitor. Once
 * that visitor returns false, all later features are ignored. TileStoreModel creates one instance
 * per bounds query and reads the counter when the visit is done.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.internal.fusion.tilestore.cache.CachedDataObject;
import com.luciad.internal.fusion.tilestore.cache.TileFeature;
import com.luciad.internal.fusion.tilestore.cache.TileVisitor2;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.FeatureVisitor;

import org.apache.commons.lang3.mutable.MutableInt;

class BoundsFilterVisitor implements TileVisitor2 {

  final TileStoreModel owner;
  final MutableInt count;
  final FeatureVisitor modelFilter;
  final double minWidth;
  final double minHeight;
  final boolean applyOnEmpty;
  final boolean checkPointOverlap;
  final double locx;
  final double locy;
  final double width;
  final double height;
  /**
   * Starts true and is cleared when the model filter returns false; nothing sets it back, so an
   * instance serves one traversal only.
   */
  private boolean active = true;

  BoundsFilterVisitor(TileStoreModel owner, MutableInt count, FeatureVisitor modelFilter, double minWidth, double minHeight, boolean applyOnEmpty, boolean checkPointOverlap,
                      double locx, double locy, double width, double height) {
    this.owner = owner;
    this.count = count;
    this.modelFilter = modelFilter;
    this.minWidth = minWidth;
    this.minHeight = minHeight;
    this.applyOnEmpty = applyOnEmpty;
    this.checkPointOverlap = checkPointOverlap;
    this.locx = locx;
    this.locy = locy;
    this.width = width;
    this.height = height;
  }

  @Override
  public void visitFeature(TileFeature feature, CachedDataObject cdo) {
    if (active) {
      ILcdBounds bounds = feature.getBounds();
      if (matchesBounds(bounds)) {
        // handle this feature
        count.increment();
        // The count is raised before this call, so the feature whose visit returns false is still
        // counted.
        active = modelFilter.applyOn(feature);
      }
    }
  }

  private boolean matchesBounds(ILcdBounds bounds) {
    double wd = bounds.getWidth();
    double hd = bounds.getHeight();
    // One large enough side suffices: with minWidth 10 and minHeight 10, a 12 by 3 feature passes,
    // while a 0 by 0 feature passes only when applyOnEmpty is set.
    boolean correctSize = wd >= minWidth || hd >= minHeight || (applyOnEmpty && wd == 0.0 && hd == 0.0);
    // When checkPointOverlap is false the overlap test is skipped and the size test alone decides.
    return correctSize && (!checkPointOverlap || bounds.interacts2D(locx, locy, width, height));
  }

}
