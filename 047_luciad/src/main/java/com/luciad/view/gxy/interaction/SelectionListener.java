/*
 * Mirrors a selection-change event into both of the controller's snap sets, using the event's
 * selection source, cast to a GXY layer, as the key. Each newly selected object is added to each
 * set that lacks it, and each deselected object is removed from each set that holds it.
 */
package com.luciad.view.gxy.interaction;

import java.util.Enumeration;

import com.luciad.util.SelectionChange;
import com.luciad.view.gxy.ILcdGXYLayer;

class SelectionListener implements com.luciad.util.SelectionListener {

  final GXYController2 controller;

  SelectionListener(GXYController2 controller) {
    this.controller = controller;
  }

  @Override
  public void selectionChanged(SelectionChange event) {

    Object object;
    for (Enumeration e = event.getSelectedObjects(); e.hasMoreElements();) {

      object = e.nextElement();

      // The contains check keeps an object from being stored twice, for example one already
      // recorded by addToSelection. The check ignores the layer, so an object held under another
      // layer is not added again.
      if (! controller.selection.contains(object)) {
        controller.selection.addElement(object, (ILcdGXYLayer) event.getSelection());
      }

      if (! controller.interactionSelection.contains(object)) {
        controller.interactionSelection.addElement(object, (ILcdGXYLayer) event.getSelection());
      }
    }

    for (Enumeration e = event.getDeselectedObjects(); e.hasMoreElements();) {

      object = e.nextElement();

      if (controller.selection.contains(object)) {
        controller.selection.removeElement(object, (ILcdGXYLayer) event.getSelection());
      }

      if (controller.interactionSelection.contains(object)) {
        controller.interactionSelection.removeElement(object, (ILcdGXYLayer) event.getSelection());
      }
    }
  }

}
