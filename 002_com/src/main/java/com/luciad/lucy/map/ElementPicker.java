package com.luciad.lucy.map;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * <p>A picker which collects a fixed number of visible objects interesting for snapping.
 * The picker is used by applying it on a view through the GXYLayer.applyOnInteract
 * method.
 */
class ElementPicker implements ILcdFunction {

  /**
   * The target layer on which the action is applied.
   */
  public ILcdGXYLayer target;
  /**
   * The number of picked objects.
   */
  public int count;
  final AutoLayerSubsetManager manager;

  ElementPicker(AutoLayerSubsetManager aManager) {
    manager = aManager;
  }

  @Override
  public boolean applyOn(Object element) throws IllegalArgumentException {
    // target must have been set by rebuildCache. The element is added before the cap check, so
    // count runs 1 to 10 and the tenth element is still kept before false is returned.
    manager.layerSubset.addElement(element, target);
    // return true IFF the count is still lower than the maximum of 10
    return ++count < 10;
  }
}
