/*
 * Decides from a model change event whether the controller's label interaction must stop, and if
 * so calls stopLabelInteraction. The event code is tested as a bit set. Per-object change values
 * are compared with the controller's current labelObject by identity.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;

class InteractiveLabelModelListener implements ILcdModelListener {

  final InteractiveLabelController controller;

  InteractiveLabelModelListener(InteractiveLabelController controller) {
    this.controller = controller;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    //Decides whether the interactive label has to be stopped
    boolean bStop = false;
    // When bit 8 is set, the interaction stops by default. It survives only if bit 2 is also set
    // and the label object itself is reported with change value 2.
    if ((aEvent.getCode() & 8) != 0) {

      //stop, unless the label object itself is reported with change type 2
      bStop = true;
      if ((aEvent.getCode() & 2) != 0) {
        for (Enumeration changes = aEvent.elements();
             changes.hasMoreElements(); ) {
          Object object = changes.nextElement();
          if (aEvent.retrieveChange(object) == 2 &&
              object == controller.labelObject) {
            bStop = false;
            break;
          }
        }
      }
    } else if ((aEvent.getCode() & 4) != 0) {

      // Otherwise, with bit 4 set, the interaction stops only if the label object is reported with
      // change value 3. For example, code 4 with the label object at value 2 leaves the
      // interaction running.
      for (Enumeration changes = aEvent.elements();
           changes.hasMoreElements(); ) {
        Object object = changes.nextElement();
        if (aEvent.retrieveChange(object) == 3 &&
            object == controller.labelObject) {
          bStop = true;
          break;
        }
      }
    }

    // stopLabelInteraction returns early when no label is active, so this does nothing outside an
    // interaction.
    if (bStop) {
      controller.stopLabelInteraction();
    }
  }
}
