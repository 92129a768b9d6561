/*
 * Supplies style targets for the tile-cell target types: each reached ShapeCollectionSource
 * contributes all of its shape groups to the output, while the tile itself and any other object
 * are not added.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.fusion.tilestore.model.shapes.ShapeCollectionSource;
import com.luciad.view.lightspeed.k.c.l;

import java.util.List;
import java.util.Set;

class TileCellTargetCollector extends GeometryTargetCollector {

  @Override
  public Set<l> getStyleTargetTypes() {
    return StyleTargets.tileCellTargetTypes;
  }

  @Override
  protected void collectTarget(Object aObject, List<Object> aTargetsOut) {
    if (aObject instanceof ShapeCollectionSource) {
      ShapeCollectionSource tile = (ShapeCollectionSource) aObject;
      aTargetsOut.addAll(tile.getShapeGroups());
    }
  }
}
