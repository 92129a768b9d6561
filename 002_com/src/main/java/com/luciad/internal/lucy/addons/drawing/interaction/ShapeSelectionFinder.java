/*
 * Searches the selections of all layers for exactly one object that can be converted into the
 * model of the supplier's current layer and adapted to a requested shape type. The matching
 * object, its layer and the adapted shape are kept in fields and read through the getters after
 * findSelectedShape returns true.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.Enumeration;

public class ShapeSelectionFinder<T extends ILcdShape> {

  private Object selectedObject;
  private T selectedShape;
  private ILcdLayer selectedLayer;

  private final TLcyDrawingAddOn addOn;
  private final com.luciad.lucy.gui.b.a layerSupplier;

  public ShapeSelectionFinder(TLcyDrawingAddOn aAddOn, com.luciad.lucy.gui.b.a aLayerSupplier) {
    addOn = aAddOn;
    layerSupplier = aLayerSupplier;
  }

  public ILcdLayer getLayer() {
    return selectedLayer;
  }

  public Object getSelectedObject() {
    return selectedObject;
  }

  public T getSelectedShape() {
    return selectedShape;
  }

  @SuppressWarnings("unchecked")
  public boolean findSelectedShape(ILcdLayered aViews, Class<T> aType) {
    // Only the shape is cleared here; the object and layer fields change only on a match, so the
    // getters are meaningful only after a true result.
    selectedShape = null;
    ILcdLayer layer = layerSupplier.getLayer();
    // if there is no active layer, false is returned right away.
    if (layer == null) {
      return false;
    }
    Object convertedObject = null;
    com.luciad.lucy.model.ALcyDomainObjectConverter converter = addOn.getDrawingFormat().getDomainObjectConverter();
    for (int i = 0; i < aViews.layerCount(); i++) {
      ILcdLayer view = aViews.getLayer(i);
      // Each layer's selection is enumerated under its read lock, and try-with-resources releases
      // the lock when the loop exits, including on an early return.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock suppressor = com.luciad.util.concurrent.TLcdLockUtil.readLock(view)) {
        Enumeration selectedObjects = view.selectedObjects();
        while (selectedObjects.hasMoreElements()) {
          Object candidate = selectedObjects.nextElement();
          // Objects selected on other layers must be converted into the current layer's model;
          // ones that can't be converted are skipped.
          if (view != layer) {
            if (!converter.canConvert(candidate, view.getModel(), layer.getModel())) {
              continue;
            }
            try {
              convertedObject = converter.convert(candidate, view.getModel(), layer.getModel());
            } catch (TLcdOutOfBoundsException e) {
              // the selected object can not be converted to the layer on which you intend to draw
              convertedObject = null;
            }
          } else {
            convertedObject = candidate;
          }
          // A failed conversion ends the whole search with false rather than just skipping that
          // candidate.
          if (convertedObject == null) {
            return false;
          }
          if (converter.canAdapt(convertedObject, layer.getModel(), aType)) {
            if (selectedShape == null) {
              selectedObject = candidate;
              selectedLayer = view;
              selectedShape = (T) converter.adapt(convertedObject, layer.getModel(), aType);
            } else {
              // A second adaptable candidate makes the selection ambiguous, so two selected
              // polylines give false rather than either one.
              return false;
            }
          }
        }
      }
    }
    return selectedShape != null;
  }

}
