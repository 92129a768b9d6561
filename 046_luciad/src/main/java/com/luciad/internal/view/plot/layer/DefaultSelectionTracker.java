/*
 * Selection tracker whose groups hold their objects in an ObjectSet: a group already backed by an
 * ObjectSet gives up its inner set through getSet, so updates change it in place; any other
 * collection is wrapped in a new ObjectSet.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.util.collection.ObjectSet;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.util.Collection;
import java.util.Set;

class DefaultSelectionTracker extends SelectionTracker {
  DefaultSelectionTracker(PlotLayer aOwner, TLspPaintRepresentation aLayerType) {
    super(aOwner, aLayerType);
  }

  @Override
  protected Set<Object> getTrackedObjects(PaintGroup aPaintGroup) {
    Collection set = aPaintGroup.getObjects();
    if (set instanceof ObjectSet) {
      return ((ObjectSet) set).getSet();
    }
    return new ObjectSet(set);
  }
}
