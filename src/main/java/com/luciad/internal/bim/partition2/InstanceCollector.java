/*
 * Adds each geometry to a list owned by the caller, sums the geometries' dimensions as a weight,
 * and tracks whether they all share the first anchor. TileTreeBuilder catches the exception and
 * retries at a higher level.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.shape.ILcdBounds;

import java.util.List;
import java.util.function.Consumer;

class InstanceCollector implements Consumer<BimGeometry> {

  final List<BimGeometry> target;
  boolean allSameAnchor;
  ILcdBounds anchor;
  int totalWeight;

  InstanceCollector(List<BimGeometry> xResult){
    target = xResult;
    allSameAnchor = true;
    anchor = null;
    totalWeight = 0;
  }

  public void collect(BimGeometry geometry){
    target.add(geometry);
    totalWeight += geometry.getDimension();
    if (anchor == null) {
      anchor = geometry.getAnchorPoint();
    } else {
      allSameAnchor = allSameAnchor && anchor.equals(geometry.getAnchorPoint());
    }
    // The object is already added when this throws. For example, weights 600 and 500 with
    // different anchors give 1100, which throws, while the same weights with one shared anchor
    // never throw.
    if (totalWeight > 1000 && !allSameAnchor) {
      throw new IndexOutOfBoundsException("more than 1000 with different anchor points, tile should be split");
    }
  }

  @Override
  public void accept(BimGeometry bimGeometry) {
    collect(bimGeometry);
  }
}
