/*
 * Node value of the KML contents tree, pairing a KML object with its view and layer. getModel
 * reads the layer's current model on each call, and toString gives String.valueOf of the object,
 * so "null" when it is null.
 */
package com.luciad.lucy.addons.kml22;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Objects;

/**
 * A node of the KML contents tree: a KML object (a dynamic model, a container, a placemark, an
 * overlay) with the layer that shows it, the model of that layer and its view. Two nodes are equal
 * when they hold the same object for the same layer.
 */
public class TLcyKML22TreeModelObject {

  private final ILcdView fView;
  private final ILcdLayer fLayer;
  private final Object fTreeModelObject;

  public TLcyKML22TreeModelObject(ILcdView aView, ILcdLayer aLayer, Object aTreeModelObject) {
    fView = aView;
    fLayer = aLayer;
    fTreeModelObject = aTreeModelObject;
  }

  public ILcdView getView() {
    return fView;
  }

  public ILcdLayer getLayer() {
    return fLayer;
  }

  public ILcdModel getModel() {
    return fLayer.getModel();
  }

  public Object getTreeModelObject() {
    return fTreeModelObject;
  }

  @Override
  public boolean equals(Object aObject) {
    // Equality is by identity of the layer and the object only; the view is ignored, so nodes for
    // the same layer and object in different views are equal.
    return aObject instanceof TLcyKML22TreeModelObject && ((TLcyKML22TreeModelObject) aObject).fLayer == fLayer &&
           ((TLcyKML22TreeModelObject) aObject).fTreeModelObject == fTreeModelObject;
  }

  @Override
  public int hashCode() {
    // Identity hash codes match the == tests in equals, so equal nodes hash alike even when the
    // object overrides hashCode.
    return Objects.hash(System.identityHashCode(fLayer), System.identityHashCode(fTreeModelObject));
  }

  @Override
  public String toString() {
    return String.valueOf(fTreeModelObject);
  }
}
