/*
 * Replaces two or more selected drawing shapes in one layer with a single group object built by
 * the drawing format's "group" domain object supplier, and records each removal and the addition
 * in the composite undoable. apply clears every selection in the view before the base class runs.
 * applyOnObject removes one selected object from its model. applyOnLayer runs the base step and
 * then builds, adds and selects the group from that layer's selected elements. isSelectionValid
 * and showInvalidSelectionMessage use the same test: objects from exactly one layer, and at least
 * two of them.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdDialogManagerSW;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * An action that groups several shapes into a single top level shape.
 */
public class GroupAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractSelectionAction<S, T> {

  /**
   * Looked up by the ID "group" and passed to TLinCheck.checkNotNull right after lookup, so the
   * methods below use it without a null test.
   */
  private final ALcyDomainObjectSupplier groupSupplier;

  public GroupAction(S aView, TLcyDrawingAddOn aDrawingAddOn) {
    super(aView, DrawingUtil.createDrawingLayerFilter(aDrawingAddOn));
    groupSupplier = aDrawingAddOn.getDrawingFormat().getDomainObjectSupplierWithID("group");
    TLinCheck.checkNotNull(groupSupplier, "The group action depends on the group domain object supplier");
    setIcon(TLcdIconFactory.create("group")); //NOI18N
    setShortDescription(TLcyLang.getString("Group selected shapes")); //NOI18N
    setName(TLcyLang.getString("Group")); //NOI18N
  }

  @Override
  protected void apply(Map<T, List<Object>> aSelection, Frame aParent) {
    // Clears the selections of every layer before the base apply runs, so the group selected in
    // applyOnLayer is what stays selected afterwards.
    SelectionUtil.clearAllSelections((ILcdTreeLayered) getView());
    super.apply(aSelection, aParent);
  }

  @Override
  protected void applyOnObject(Object aObject, T aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame) {
    // The removal's model event is fired later rather than immediately, and its undoable joins the
    // composite so one undo step covers the whole grouping.
    aLayer.getModel().removeElement(aObject, ILcdFireEventMode.FIRE_LATER);
    aUndoable.addUndoable(new RemoveElementsUndoable("", aObject, aLayer));
  }

  @Override
  protected void applyOnLayer(TLcdCompositeUndoable aUndoable, T aLayer, List<Object> aSelectedElementsInLayer, Frame aParentFrame) {
    super.applyOnLayer(aUndoable, aLayer, aSelectedElementsInLayer, aParentFrame);
    // The group is made for this layer's model; its delegate shape must be an
    // ILcdEditableShapeList for the cast on the next line to succeed.
    TLcySLDDomainObject group = (TLcySLDDomainObject) groupSupplier.createDomainObject(aLayer.getModel());
    ILcdEditableShapeList shapelist = (ILcdEditableShapeList) group.getDelegateShape();
    // Each selected element is stored into an ILcdShape array, so an element that is not an
    // ILcdShape makes toArray throw ArrayStoreException.
    shapelist.addShapes(aSelectedElementsInLayer.toArray(new ILcdShape[aSelectedElementsInLayer.size()]));
    // Added and selected with deferred events; its add undoable is appended after the removal
    // undoables in the same composite.
    aLayer.getModel().addElement(group, ILcdFireEventMode.FIRE_LATER);
    aLayer.selectObject(group, true, ILcdFireEventMode.FIRE_LATER);
    aUndoable.addUndoable(new AddElementsUndoable("", group, aLayer));
  }

  @Override
  protected boolean isSelectionValid(Map<T, List<Object>> aSelectedObjectsPerLayer) {
    // A selection spread over several layers is rejected. Example: 3 objects in layer A and 1 in
    // layer B give a map of size 2, so the result is false.
    if (aSelectedObjectsPerLayer.size() > 1) {
      return false;
    }
    // An empty map means nothing is selected and is invalid; otherwise the one layer's list must
    // hold at least two objects.
    boolean result = !aSelectedObjectsPerLayer.isEmpty();
    if (result) {
      List<Object> selection = aSelectedObjectsPerLayer.values().iterator().next();
      result = selection.size() >= 2;
    }
    return result;
  }

  @Override
  protected void showInvalidSelectionMessage(Map<T, List<Object>> aSelectedObjectsPerLayer, Frame aParentFrame) {
    // Repeats the checks of isSelectionValid in the same order, so the message shown matches the
    // condition that failed: several layers first, then fewer than two objects.
    if (aSelectedObjectsPerLayer.size() > 1) {
      showError(TLcyLang.getString("Only objects from the same layer can be grouped.\nYou have selected objects that belong to at least two different layers."), aParentFrame);
      return;
    }
    boolean result = !aSelectedObjectsPerLayer.isEmpty();
    if (result) {
      List<Object> selection = aSelectedObjectsPerLayer.values().iterator().next();
      result = selection.size() >= 2;
    }

    if (!result) {
      showError(TLcyLang.getString("Please select at least two drawing objects to group."), aParentFrame); //NOI18N
    }
  }

  /**
   * Shows the message as an error dialog over aParent, with this action passed as the source.
   */
  private void showError(String aErrorMessage, Frame aParent) {
    new TLcdDialogManagerSW().message(aErrorMessage, JOptionPane.ERROR_MESSAGE, this, aParent);
  }
}
