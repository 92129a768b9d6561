/*
 * Counts tiles and pixels for one pass and decides, through accept, whether a tile's distance and
 * area fit the painter's limits. reset must run before accept, since it loads the limits from the
 * painter and divides them by the square of the view's pixel scale.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.view.render.capture.ViewScaleUtils;

class TileIterationState {
  private int tileCount;
  private int pixelTotal;
  private final RenderParams context;
  private final double pixelScale;
  private double maxDistance;
  private double maxArea;
  private double maxSize;
  private double ratio;
  private boolean hasPartial;
  private boolean hasCulled;
  private boolean useArea;
  private boolean useDistance;

  public TileIterationState(RenderParams aContext) {
    this.context = aContext;
    // Fixed at construction as the viewport's effective scale divided by the context's scale
    // factor.
    this.pixelScale = ViewScaleUtils.getEffectiveScale(this.context.getViewport())/aContext.getContext().getScaleFactor();
  }

  public void addTile(int aPixelCount) {
    tileCount++;
    pixelTotal += aPixelCount;
  }

  public int getTileCount() {
    return tileCount;
  }

  public int getPixelTotal() {
    return pixelTotal;
  }

  public void reset(double aFocusFactorFactor, boolean aUseArea, boolean aUseDistance) {
    this.hasPartial = false;
    this.hasCulled = false;
    this.ratio = aFocusFactorFactor;
    this.useArea = aUseArea;
    this.useDistance = aUseDistance;
    this.maxArea = this.useArea ? this.context.getPainter().getMaxArea() : 0;
    this.maxSize = this.context.getPainter().getMaxSize();
    // With distance checks on, the limit is maxSize capped at 16, so maxSize 9 gives 9; with them
    // off it is Double.MAX_VALUE before the scaling below.
    this.maxDistance = this.useDistance ? Math.min(16, this.maxSize) : Double.MAX_VALUE;
    // Adjust for view zoom
    this.maxArea /= pixelScale*pixelScale;
    this.maxSize /= pixelScale*pixelScale;
    this.maxDistance /= pixelScale*pixelScale;
  }

  public boolean isPartialInRange() {
    return hasPartial && this.useDistance;
  }

  public boolean isCulledByArea() {
    return hasCulled && this.useArea;
  }

  /**
   * In a perspective view with both checks off, accept returns true for every tile.
   */
  public boolean needsEvaluation() {
    return this.useArea || this.useDistance || !this.context.isPerspective();
  }

  public boolean accept(double aDistance, double aArea) {
    if (!needsEvaluation()) {
      return true;
    }
    // Compute total render size in pixels at this level
    final double size = aArea*ratio;
    // Example: area 100, ratio 0.5, maxSize 200 and maxArea 40 give size 50, so the area check
    // fails and hasCulled is set.
    boolean inRange = aDistance <= maxDistance;
    boolean areaInRange = (aArea <= maxSize && size <= maxArea);
    // hasPartial records a tile rejected only for distance while its area fits.
    hasPartial |= !inRange && areaInRange;
    hasCulled |= !areaInRange;
    return inRange && areaInRange;
  }
}
