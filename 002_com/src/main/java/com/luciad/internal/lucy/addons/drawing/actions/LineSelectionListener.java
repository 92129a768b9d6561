/*
 * Handles the second pick of RotateLineAction. When the selection changes, it looks for exactly
 * one two-point line that is acceptable as the second line. It then assigns the reference and
 * rotated roles on the owner according to isFirstLineRef, rotates, and repaints the view. It
 * writes the owner's package-visible fields directly. It removes itself from the view after any
 * selection event that contains elements, so each activation handles one pick. Errors are reported
 * through the owner's showMessage.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.EditablePolyline;
import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;

class LineSelectionListener implements SelectionListener {
  final RotateLineAction owner;

  LineSelectionListener(RotateLineAction owner) {
    this.owner = owner;
  }

  @Override
  public void selectionChanged(SelectionChange event) {
    boolean selectionValid = false;
    try {
      // Cleared so that a pick from an earlier activation cannot be reused.
      owner.pickedSecond = null;
      for (Enumeration elements = event.selectedElements(); elements.hasMoreElements();) {
        Object lSelectedObject = elements.nextElement();
        ILcdLayer lSelectedLayer = (ILcdLayer) event.getSource();
        ILcdModel lSelectedModel = lSelectedLayer.getModel();
        Object lObj = null;

        if (owner.addOn.getDrawingFormat().getDomainObjectConverter().
            canAdapt(lSelectedObject, lSelectedModel, ILcdPolyline.class)) {
          lObj = owner.addOn.getDrawingFormat().getDomainObjectConverter().adapt(
              lSelectedObject, lSelectedModel, ILcdPolyline.class);
        }
        // Set for every selected element, including ones that are not lines. Any non-empty
        // selection therefore ends this pick, with either the error or the rotation below.
        selectionValid = true;

        // False marks this as the second pick. When firstLineRef is true, the pick must be a
        // LineSegment. Otherwise any two-point point list passes. A null lObj from a non-adaptable
        // element always fails.
        if (owner.isValidLine(lObj, false)) {
          if (owner.pickedSecond == null) {
            owner.pickedSecond = (ILcdPolyline) lObj;
            owner.pickedSecondObject = lSelectedObject;
            owner.pickedSecondLayer = lSelectedLayer;
          } else {
            // A second matching element aborts the pick, but the finally block still removes the
            // listener.
            throw new DrawingActionException(Language.getString("More than one line selected"));
          }
        }
      }

      if (selectionValid) {
        if (owner.pickedSecond == null) {
          throw new DrawingActionException(Language
              .translate("You did not select one simple line (a line with two points)."
                  + "  Restart the action from the beginning."));
        } else if (owner.isFirstLineRef()) {
          // The first pick is the reference and this pick is rotated, so the cast needs the second
          // pick to be an EditablePolyline.
          owner.firstLine = owner.pickedFirst;
          owner.firstObject = owner.pickedFirstObject;
          owner.firstLayer = owner.pickedFirstLayer;
          owner.secondLine = (EditablePolyline) owner.pickedSecond;
          owner.secondObject = owner.pickedSecondObject;
          owner.secondLayer = owner.pickedSecondLayer;
        } else {
          // Roles swap here: the first pick is rotated and this pick becomes the reference.
          owner.secondLine = (EditablePolyline) owner.pickedFirst;
          owner.secondObject = owner.pickedFirstObject;
          owner.secondLayer = owner.pickedFirstLayer;
          owner.firstLine = owner.pickedSecond;
          owner.firstObject = owner.pickedSecondObject;
          owner.firstLayer = owner.pickedSecondLayer;
        }

        // rotateSecondLine reads the first and second line, object and layer fields, so they must
        // all be assigned before this call.
        owner.rotateSecondLine();

        owner.getView().invalidate(true, this,
                          "Updating view to rotated line");

      }
    } catch (DrawingActionException ex) {
      owner.showMessage(ex.getMessage());
    } finally {
      // An empty selection event leaves the listener installed, so the user can still pick the
      // second line.
      if (selectionValid) {
        DrawingAddOnUtils.removePainter(owner.getView(), owner.selectionListener);
      }
    }
  }

}
