/*
 * Stores one computed polyline label position with the start and end point indices and the view
 * reference it was computed for; matches tells whether a later request has identical indices and
 * an equal reference, so the stored position can be reused.
 */
package com.luciad.view.graphics;

import com.luciad.view.ViewReference;

class LabelCacheEntry {

  private int startIndex;
  private int endIndex;
  private ViewReference viewScale;

  PolylinePosition cachedLabel;

  public LabelCacheEntry(PolylineLabelPainterFeatured owner, int startIndex, int endIndex, ViewReference reference, PolylinePosition cachedLabel) {
    this.owner = owner;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.viewScale = reference;
    this.cachedLabel = cachedLabel;
  }

  public boolean matches(int startIndex, int endIndex, ViewReference viewScale) {
    return this.startIndex == startIndex && this.endIndex == endIndex && this.viewScale.equals(viewScale);
  }

  public PolylinePosition getCachedLabel() {
    return cachedLabel;
  }

  final PolylineLabelPainterFeatured owner;
}
