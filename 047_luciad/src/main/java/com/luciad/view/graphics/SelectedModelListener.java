/*
 * Ends the label controller's interaction, passing 0, when a model change event's code and its
 * per-object change values call for it.
 */
package com.luciad.view.graphics;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;

/**
 * Ends the current interaction when a model change affects the edited object.
 */
class SelectedModelListener implements ILcdModelListener {

  final InteractiveLabelController controller;

  SelectedModelListener(InteractiveLabelController interactiveLabelController) {
    controller = interactiveLabelController;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent modelchangeevent) {
    boolean flag = false;
    // With bit 8 in the code, the interaction ends unless bit 2 is also set and the edited object
    // is listed with change value 2.
    if ((modelchangeevent.getCode() & 8) != 0) {
      flag = true;
      if ((modelchangeevent.getCode() & 2) != 0) {
        Enumeration enumeration = modelchangeevent.elements();
        Object obj;
        do {
          if (!enumeration.hasMoreElements()) {
            break;
          }
          obj = enumeration.nextElement();
          // Comparison is by identity, so only the exact instance being edited matches.
          if (modelchangeevent.retrieveChange(obj) == 2 && obj == controller.editedObject) {
            flag = false;
            break;
          }
        } while (true);
      }
    } else
    if ((modelchangeevent.getCode() & 4) != 0) {
      // Otherwise, with bit 4 set, it ends only if the edited object is listed with change value
      // 3.
      Enumeration enumeration1 = modelchangeevent.elements();
      Object obj1;
      do {
        if (!enumeration1.hasMoreElements()) {
          break;
        }
        obj1 = enumeration1.nextElement();
        if (modelchangeevent.retrieveChange(obj1) == 3 && obj1 == controller.editedObject) {
          flag = true;
          break;
        }
      } while (true);
    }
    if (flag) {
      controller.endInteraction(0);
    }
  }
}
