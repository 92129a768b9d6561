/*
 * Base controller model for creation that adds only createCopy, a shallow clone, so that each
 * controller can hold its own model. Choosing and creating the layer is left to the superclass,
 * which receives the layer action and the map component.
 */
package com.luciad.internal.samples.lucy.formatbar;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;

/**
 * Controller model of a format bar's create actions: creates objects in the format bar's current
 * layer, or in a layer made with the new layer action when there is none (see
 * {@link ALcyGXYNewControllerModel}), and can be copied for each controller that uses it.
 */
public abstract class AbstractCreateControllerModel extends ALcyGXYNewControllerModel {

  protected AbstractCreateControllerModel(TLcyCreateGXYLayerAction aCreateLayerAction, ILcyMapComponent aMapComponent) {
    super(aCreateLayerAction, aMapComponent);
  }

  /**
   * Returns a copy of this model with the same map component, new layer action and current layer.
   * Subclasses that are cloneable get a field by field copy.
   */
  public AbstractCreateControllerModel createCopy() {
    try {
      // A shallow copy: fields that refer to objects are shared between the copy and this model,
      // not duplicated.
      return (AbstractCreateControllerModel) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException("A copied create controller model must be Cloneable: " + getClass(), e);
    }
  }
}
