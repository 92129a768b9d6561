package com.luciad.view.gxy.interaction;

import com.luciad.internal.view.gxy.edit.EditSelection;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Holds the layer and elements involved in an edit.
 */
public class EditContext {

  private ILcdGXYLayer layer;
  private Object element;
  private Object secondElement;

  public EditContext(ILcdGXYLayer aLayer, Object aElement, Object aSecondElement) {
    layer = aLayer;
    element = aElement;
    secondElement = aSecondElement;
  }

  EditContext(EditSelection aPDU) {
    // Takes the first entry of each selection list, or null for an empty list, so a multi-element
    // selection loses the rest.
    this(aPDU.getLayers().size() > 0 ? (ILcdGXYLayer) aPDU.getLayers().get(0) : null,
         aPDU.getElements().size() > 0 ? aPDU.getElements().get(0) : null,
         aPDU.getSecondElements().size() > 0 ? aPDU.getSecondElements().get(0) : null);
  }

  /**
   * Returns the GXYLayer of the edited element.
   *
   * @return the GXYLayer, or null if there is none
   */
  public ILcdGXYLayer getGXYLayer() {
    return layer;
  }

  /**
    * Returns the primary element currently being edited.
    */
  public Object getElement() {
    return element;
  }

  /**
   * Returns a second element that is involved in this edit.
   */
  public Object getSecondElement() {
    return secondElement;
  }
}
