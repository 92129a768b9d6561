/*
 * Tests distance and height pairs against level-of-detail limits taken from the context's scale
 * range, each divided by the square of the effective view scale over the context scale. reset sets
 * the limits and clears both flags, and must run before accept. The flags that accept raises feed
 * isFullyInside and isFullyOutside, while add keeps a separate count and texel-size sum.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.internal.view.render.capture.ViewScaleUtils;

class LodSelector {
  private final LodContext context;
  private final double scale;
  private double maxDistance;
  private double maxArea;
  private double maxHeight;
  private double ratio;
  private boolean insideFound;
  private boolean outsideFound;
  private boolean useDistance;
  private boolean useArea;
  private int count;
  private int total;

  public LodSelector(LodContext aContext) {
    this.context = aContext;
    this.scale = ViewScaleUtils.getEffectiveScale(aContext.getViewport()) / aContext.getContext().getScale();
  }

  public void add(int aTexelSize) {
    ++count;
    total += aTexelSize;
  }

  public int getCount() {
    return count;
  }

  public int getTotal() {
    return total;
  }

  public void reset(double aRatio, boolean aUseDistance, boolean aUseArea) {
    this.insideFound = false;
    this.outsideFound = false;
    this.ratio = aRatio;
    this.useDistance = aUseDistance;
    this.useArea = aUseArea;
    // With distance use off, maxArea is 0, so only heights whose product with ratio is at most 0
    // can pass. The divisions below scale every limit, e.g. scale 2 divides a maximum of 40 by 4,
    // giving maxHeight 10.
    this.maxArea = useDistance ? context.getScaleRange().getMinimum() : 0;
    this.maxHeight = context.getScaleRange().getMaximum();
    this.maxDistance = useArea ? Math.min(16, maxHeight) : Double.MAX_VALUE;
    this.maxArea /= scale * scale;
    this.maxHeight /= scale * scale;
    this.maxDistance /= scale * scale;
  }

  public boolean isFullyInside() {
    return insideFound && useArea;
  }

  public boolean isFullyOutside() {
    return outsideFound && useDistance;
  }

  public boolean needsTest() {
    return useDistance || useArea || !context.isSphericalView();
  }

  public boolean accept(double aDistance, double aHeight) {
    // With both flags off in a spherical view, every pair passes and neither flag changes.
    if (!needsTest()) {
      return true;
    }

    final double ratio = aHeight * this.ratio;
    final boolean distanceTest = aDistance <= maxDistance;
    final boolean lodTest = aHeight <= maxHeight && ratio <= maxArea;
    // insideFound marks a pair that met the height and area limits but was too far; outsideFound
    // marks any pair failing those limits.
    insideFound |= !distanceTest && lodTest;
    outsideFound |= !lodTest;
    return distanceTest && lodTest;
  }
}
