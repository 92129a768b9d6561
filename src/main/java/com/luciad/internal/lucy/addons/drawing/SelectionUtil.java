/*
 * Gathers the selected objects of a view's layers as layer/object pairs, skipping layers a filter
 * rejects and optionally flattening selected groups into their leaf shapes. A group is a
 * TLcySLDDomainObject whose delegate shape is an EditableShapeList. collectSelectedObjects walks
 * groups recursively and tags each leaf with the layer the top-level group was selected in.
 * getLayer and getObject read the pairs back.
 */
package com.luciad.internal.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.format.EditableShapeList;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdAssoc;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for dealing with the selection of the drawing layers.
 *
 */
public final class SelectionUtil {

  private SelectionUtil() {
  }

  /**
   * A null filter accepts every layer. Layers are visited by index from 0, and each layer's
   * selection in enumeration order, so the returned iterator follows that order. With
   * aTraverseGroups false, a group is returned as one object.
   */
  public static Iterator<TLcdAssoc> getSelectedObjects(ILcdLayered aView,
                                                       boolean aTraverseGroups,
                                                       ILcdFilter<ILcdLayer> aLayerFilter) {
    List<TLcdAssoc> selectedObjects = new ArrayList<TLcdAssoc>();

    for (int i = 0; i < aView.layerCount(); i++) {
      ILcdLayer layer = aView.getLayer(i);

      if (aLayerFilter != null && !aLayerFilter.accept(layer)) {
        continue;
      }

      Enumeration selection = layer.selectedObjects();
      while (selection.hasMoreElements()) {
        Object selected = selection.nextElement();

        // If we do nested selection, then handle the nested shapes as well
        if (aTraverseGroups && isGroup(selected)) {
          collectSelectedObjects(selected, selectedObjects, layer);
        } else {
          selectedObjects.add(new TLcdAssoc(layer, selected));
        }
      }
    }

    return selectedObjects.iterator();
  }

  /**
   * Expects aSelected to have passed isGroup. Example: a group holding one shape and a nested
   * group of two shapes yields three pairs, all tagged with aLayer. The nested group object itself
   * is not added.
   */
  private static void collectSelectedObjects(Object aSelected,
                                             List<TLcdAssoc> aSelectedObjects,
                                             ILcdLayer aLayer) {
    ILcdShapeList group = getGroup(aSelected);
    for (int j = 0; j < group.getShapeCount(); j++) {
      ILcdShape lcdShape = group.getShape(j);
      if (isGroup(lcdShape)) {
        collectSelectedObjects(lcdShape, aSelectedObjects, aLayer);
      } else {
        aSelectedObjects.add(new TLcdAssoc(aLayer, lcdShape));
      }
    }
  }

  public static ILcdLayer getLayer(TLcdAssoc aNext) {
    return (ILcdLayer) aNext.getKey();
  }

  public static Object getObject(TLcdAssoc aNext) {
    return aNext.getValue();
  }

  /**
   * Only valid after isGroup returned true; otherwise the casts fail.
   */
  private static ILcdShapeList getGroup(Object aDomainObject) {
    return (ILcdShapeList) ((TLcySLDDomainObject) aDomainObject).getDelegateShape();
  }

  private static boolean isGroup(Object aDomainObject) {
    if (aDomainObject instanceof TLcySLDDomainObject) {
      TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) aDomainObject;
      ILcdShape lcdShape = drawingShape.getDelegateShape();
      if (lcdShape instanceof EditableShapeList) {
        return true;
      }
    }
    return false;
  }
}
