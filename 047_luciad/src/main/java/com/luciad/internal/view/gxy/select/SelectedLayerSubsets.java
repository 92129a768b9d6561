/*
 * Read-only SnapSet over a GXY view's selection: layers from every category are collected once,
 * bottom to top, at construction, and each query reads their live selections. The mutators throw
 * UnsupportedOperationException.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.internal.view.overlay.LayerCategory;
import com.luciad.internal.view.overlay.LayerCollector;
import com.luciad.internal.view.overlay.LayerOrder;
import com.luciad.util.Association;
import com.luciad.util.MutableAssociation;
import com.luciad.util.Selection;
import com.luciad.util.enumeration.ConcatEnumeration;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A <code>SnapSet</code> that consists of all the selected objects
 * in all the GXY layers in the given <code>GXYView</code>.
 *
 */
class SelectedLayerSubsets implements SnapSet {

  /**
   * Fixed at construction: layers added to the view later are missed, but selection changes in
   * these layers show up.
   */
  private final List<ILcdGXYLayer> layers;

  SelectedLayerSubsets(ILcdGXYView aGXYView) {
    this.layers = LayerCollector.collectLayers(aGXYView, EnumSet.allOf(LayerCategory.class), LayerOrder.BottomToTop);
  }

  @Override
  public void addElement(Object aObject, ILcdGXYLayer aS) {
    throw new UnsupportedOperationException("Immutable ILcdGXYLayerSubsetList");
  }

  @Override
  public void removeElement(Object aObject, ILcdGXYLayer aS) {
    throw new UnsupportedOperationException("Immutable ILcdGXYLayerSubsetList");
  }

  @Override
  public void removeAllElements() {
    throw new UnsupportedOperationException("Immutable ILcdGXYLayerSubsetList");
  }


  @Override
  public Enumeration layerSubset(ILcdGXYLayer aS) {
    // Uses the given layer's selection even if that layer is not in the collected list.
    return aS.selectedObjects();
  }

  @Override
  public Enumeration layers() {
    return Collections.enumeration(layers);
  }

  @Override
  public ILcdGXYLayer retrieveGXYLayer(Object aObject) {
    // Returns the lowest layer in bottom-to-top order that has the object selected, or null;
    // contains depends on this.
    for (Object layer : layers) {
      if (((ILcdGXYLayer) layer).isSelected(aObject)) {
        return ((ILcdGXYLayer) layer);
      }
    }
    return null;
  }

  @Override
  public Association[] asAssocs() {
    List assocList = new ArrayList(layers.size());
    for (Object layer : layers) {
      // Layers with empty selections yield no association; each association holds a new list of
      // the layer's selected objects, taken at call time.
      if (((ILcdGXYLayer) layer).getSelectionCount() > 0) {
        assocList.add(new MutableAssociation(layer, new ArrayList(((Selection) layer).getSelectedObjects())));
      }
    }
    return (Association[]) assocList.toArray(new Association[0]);
  }

  @Override
  public Enumeration elements() {
    Vector enums = new Vector();
    for (Object layer : layers) {
      enums.add(((ILcdGXYLayer) layer).selectedObjects());
    }
    return new ConcatEnumeration(enums.elements());
  }

  @Override
  public int size() {
    // Sums per-layer counts, so an object selected in two layers counts twice, as it also appears
    // twice in elements.
    return layers.stream()
            .mapToInt((Selection::getSelectionCount))
            .sum();
  }

  @Override
  public boolean contains(Object aObject) {
    return retrieveGXYLayer(aObject) != null;
  }
}
