/*
 * Visits cached tile features for a model interaction. Each feature that is large enough and, when
 * asked, touches the query bounds is passed to a visitor function and counted, and visiting stops
 * once that function returns false.
 */
package com.luciad.fusion.painter.style;

import com.luciad.internal.fusion.tilestore.cache.CachedDataObject;
import com.luciad.internal.fusion.tilestore.cache.TileFeature;
import com.luciad.internal.fusion.tilestore.cache.TileVisitor2;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Function;

import org.apache.commons.lang3.mutable.MutableInt;

class InteractionVisitor implements TileVisitor2 {
    final ModelAdapter owner;
    /**
     * Starts true; once the visitor returns false it stays false, and every later feature is
     * ignored.
     */
    private boolean pending;
    final MutableInt count;

    final Function visitor;
    final double minWidth;
    final double minHeight;
    final boolean includePoints;
    final boolean checkInteraction;
    final ILcdBounds bounds;

    InteractionVisitor(ModelAdapter owner, MutableInt count, Function visitor, double minWidth, double minHeight, boolean includePoints,
                       boolean checkInteraction, ILcdBounds bounds) {
      this.owner = owner;
      this.count = count;
      this.visitor = visitor;
      this.minWidth = minWidth;
      this.minHeight = minHeight;
      this.includePoints = includePoints;
      this.checkInteraction = checkInteraction;
      this.bounds = bounds;
      pending = true;
    }

    @Override
    public void visitFeature(TileFeature feature, CachedDataObject graphicRep) {
      if (pending && isInView(feature.getBounds())) {
        // The count includes the feature on which the visitor returns false.
        count.increment();
        pending = visitor.applyOn(feature);
      }
    }

    private boolean isInView(ILcdBounds bounds) {
      double width = bounds.getWidth();
      double height = bounds.getHeight();
      // Example: with a 5 by 5 minimum, 3 by 7 bounds pass on height, while 0 by 0 bounds pass
      // only when includePoints is set; the interaction test runs only if checkInteraction is set.
      return (width >= minWidth || height >= minHeight || includePoints && width == 0 && height == 0) && (!checkInteraction
              || bounds.interacts2D(this.bounds));
    }
  }
